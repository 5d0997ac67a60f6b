/*
 * Stand-in for the missing native library jniCommon (the native side of
 * kr.norsavex.peraswipe.common.CPSCommon_JNI).
 *
 * It holds no original value and decodes nothing: every answer is built from two settings, read
 * through JNI from Java system properties on each call (so they may be set before or after the
 * library loads):
 *   peraswipe.server  host:port of the backend stand-in (default localhost:8443)
 *   peraswipe.aeskey  the AES key text (default below; the backend stand-in uses the same default)
 * See shared/NATIVE.md for what each method returns.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o target/lib/libjniCommon.so stubs/jni/jniCommon.c
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <stdint.h>

#define DEFAULT_SERVER "localhost:8443"
#define DEFAULT_AESKEY "StandInAesKey-16"

/* start and length of the one-time code inside the seed, set by setOTPIndex */
static jint otpStart = 0;
static jint otpLength = 6;

/* System.getProperty(name, def) as a Java string */
static jstring getProp(JNIEnv *env, const char *name, const char *def)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    if (sys == NULL) return NULL;
    jmethodID mid = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (mid == NULL) return NULL;
    jstring jname = (*env)->NewStringUTF(env, name);
    jstring jdef = (*env)->NewStringUTF(env, def);
    jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, mid, jname, jdef);
    (*env)->DeleteLocalRef(env, jname);
    (*env)->DeleteLocalRef(env, jdef);
    (*env)->DeleteLocalRef(env, sys);
    return val;
}

/* copies the property into buf (modified UTF-8, NUL-terminated, cut at size-1) */
static void getPropC(JNIEnv *env, const char *name, const char *def, char *buf, size_t size)
{
    jstring val = getProp(env, name, def);
    const char *s = def;
    const char *utf = NULL;
    if (val != NULL) {
        utf = (*env)->GetStringUTFChars(env, val, NULL);
        if (utf != NULL) s = utf;
    }
    snprintf(buf, size, "%s", s);
    if (utf != NULL) (*env)->ReleaseStringUTFChars(env, val, utf);
    if (val != NULL) (*env)->DeleteLocalRef(env, val);
}

static jobjectArray newStringArray(JNIEnv *env, const char **items, int n)
{
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    if (strCls == NULL) return NULL;
    jobjectArray arr = (*env)->NewObjectArray(env, n, strCls, NULL);
    if (arr == NULL) return NULL;
    for (int i = 0; i < n; i++) {
        jstring s = (*env)->NewStringUTF(env, items[i]);
        (*env)->SetObjectArrayElement(env, arr, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return arr;
}

JNIEXPORT jobjectArray JNICALL
Java_kr_norsavex_peraswipe_common_CPSCommon_1JNI_getArrayRootPath(JNIEnv *env, jobject thiz)
{
    static const char *paths[] = {
        "/su/bin/su", "/sbin/su", "/system/bin/su", "/system/xbin/su",
        "/system/app/Superuser.apk", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"
    };
    return newStringArray(env, paths, (int) (sizeof(paths) / sizeof(paths[0])));
}

/* the host part of peraswipe.server (host:port) */
JNIEXPORT jobjectArray JNICALL
Java_kr_norsavex_peraswipe_common_CPSCommon_1JNI_getArraySvrUrls(JNIEnv *env, jobject thiz)
{
    char server[512];
    getPropC(env, "peraswipe.server", DEFAULT_SERVER, server, sizeof server);
    char *port = strrchr(server, ':');
    if (port != NULL) *port = '\0';
    const char *hosts[] = { server };
    return newStringArray(env, hosts, 1);
}

JNIEXPORT jstring JNICALL
Java_kr_norsavex_peraswipe_common_CPSCommon_1JNI_getWebURL(JNIEnv *env, jobject thiz, jint nIdx)
{
    char server[512], url[640];
    getPropC(env, "peraswipe.server", DEFAULT_SERVER, server, sizeof server);
    /* callers append a file name to 1 and an event number to 29 */
    snprintf(url, sizeof url, "https://%s/web/%d%s", server, (int) nIdx,
             (nIdx == 1 || nIdx == 29) ? "/" : "");
    return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL
Java_kr_norsavex_peraswipe_common_CPSCommon_1JNI_getAdURL(JNIEnv *env, jobject thiz, jint nIdx)
{
    char server[512], url[640];
    getPropC(env, "peraswipe.server", DEFAULT_SERVER, server, sizeof server);
    snprintf(url, sizeof url, "https://%s/ad/%d", server, (int) nIdx);
    return (*env)->NewStringUTF(env, url);
}

/* the ad list already carries the bonus id */
JNIEXPORT jint JNICALL
Java_kr_norsavex_peraswipe_common_CPSCommon_1JNI_getBonusId(JNIEnv *env, jobject thiz, jint nIdx)
{
    return nIdx;
}

/* keeps where the one-time code starts in the seed and how long it is (sent by the server) */
JNIEXPORT void JNICALL
Java_kr_norsavex_peraswipe_common_CPSCommon_1JNI_setOTPIndex(JNIEnv *env, jobject thiz, jint nIdx, jint nDigit)
{
    otpStart = nIdx;
    otpLength = nDigit;
}

JNIEXPORT jint JNICALL
Java_kr_norsavex_peraswipe_common_CPSCommon_1JNI_getOTPLength(JNIEnv *env, jobject thiz)
{
    return otpLength;
}

/* the otpLength characters of seed from index otpStart (what is left when seed is shorter) */
JNIEXPORT jstring JNICALL
Java_kr_norsavex_peraswipe_common_CPSCommon_1JNI_getOTP(JNIEnv *env, jobject thiz, jstring seed)
{
    if (seed == NULL) return NULL;
    jsize len = (*env)->GetStringLength(env, seed);
    jsize start = otpStart < 0 ? 0 : otpStart;
    jsize count = otpLength < 0 ? 0 : otpLength;
    if (start > len) start = len;
    if (count > len - start) count = len - start;
    jchar buf[count > 0 ? count : 1];
    (*env)->GetStringRegion(env, seed, start, count, buf);
    return (*env)->NewString(env, buf, count);
}

/* a large limit: CommonConfig uses it only until the server's limits arrive */
JNIEXPORT jint JNICALL
Java_kr_norsavex_peraswipe_common_CPSCommon_1JNI_getMaxPeriodPoint(JNIEnv *env, jobject thiz)
{
    return 100000;
}

JNIEXPORT jstring JNICALL
Java_kr_norsavex_peraswipe_common_CPSCommon_1JNI_getAesKey(JNIEnv *env, jobject thiz)
{
    return getProp(env, "peraswipe.aeskey", DEFAULT_AESKEY);
}

/* header name (first 4 characters) and value prefix (the app appends its version code) */
JNIEXPORT jstring JNICALL
Java_kr_norsavex_peraswipe_common_CPSCommon_1JNI_getHeaderAPPs(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "Appsandroid-");
}

/* 64-bit FNV-1a over s.getBytes("UTF-8"), as 16 lowercase hex digits */
JNIEXPORT jstring JNICALL
Java_kr_norsavex_peraswipe_common_CPSCommon_1JNI_getSavePtsEncrypt(JNIEnv *env, jobject thiz, jstring str)
{
    if (str == NULL) return NULL;
    jclass strCls = (*env)->GetObjectClass(env, str);
    jmethodID getBytes = (*env)->GetMethodID(env, strCls, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, str, getBytes, charset);
    if (bytes == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, bytes);
    jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
    if (b == NULL) return NULL;
    uint64_t h = 0xcbf29ce484222325ULL;
    for (jsize i = 0; i < len; i++) {
        h ^= (unsigned char) b[i];
        h *= 0x100000001b3ULL;
    }
    (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
    char out[17];
    snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, out);
}
