// Stand-in for the app's backend server: the server side of the field encryption and of the values the
// native library stand-in (stubs/jni/jniCommon.c) computes, with the same key and the same rules
// (see shared/NATIVE.md). The hex form is exactly the app's common/AesCrypto form, signed BigInteger
// text.
package kr.norsavex.peraswipe.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {

    /** Same default as DEFAULT_AESKEY in stubs/jni/jniCommon.c. */
    public static final String DEFAULT_AES_KEY = "StandInAesKey-16";

    private Crypto() {
    }

    /** The key text: system property peraswipe.aeskey, read on each call. */
    public static String aesKey() {
        return System.getProperty("peraswipe.aeskey", DEFAULT_AES_KEY);
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = Arrays.copyOf(aesKey().getBytes(StandardCharsets.UTF_8), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    /** hex text of AES(value), as AesCrypto.toHexString(encryptString(value)) writes it; null stays null. */
    public static String encrypt(String value) {
        if (value == null) return null;
        try {
            byte[] enc = cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(enc).toString(16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of a field written by the app (AesCrypto form); null when it does not decrypt. */
    public static String decrypt(String hex) {
        if (hex == null) return null;
        try {
            // The signed hex text drops the ciphertext's leading 0x00 (or 0xff of a negative value)
            // bytes: sign-extend them back to the cipher's block length.
            byte[] signed = new BigInteger(hex, 16).toByteArray();
            byte[] bytes = new byte[(signed.length + 15) / 16 * 16];
            Arrays.fill(bytes, signed[0] < 0 ? (byte) 0xff : 0);
            System.arraycopy(signed, 0, bytes, bytes.length - signed.length, signed.length);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** What the native getSavePtsEncrypt(s) gives: 64-bit FNV-1a of the UTF-8 bytes, 16 lowercase hex digits. */
    public static String savePtsKey(String s) {
        long h = 0xcbf29ce484222325L;
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            h ^= (b & 0xff);
            h *= 0x100000001b3L;
        }
        return String.format("%016x", h);
    }

    /** What the native getOTP(seed) gives after setOTPIndex(si, li): li characters of seed from si. */
    public static String otp(String seed, int si, int li) {
        int start = Math.min(Math.max(si, 0), seed.length());
        int end = start + Math.min(Math.max(li, 0), seed.length() - start);
        return seed.substring(start, end);
    }

    /** The header the point requests carry: name and value prefix as in the native getHeaderAPPs(). */
    public static final String HEADER_APPS = "Appsandroid-";

    public static String headerName() {
        return HEADER_APPS.substring(0, 4);
    }

    public static String headerValuePrefix() {
        return HEADER_APPS.substring(4);
    }
}
