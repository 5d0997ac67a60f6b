// Stand-in for a logging helper library's LogTags: the shared debug log tag.
package base.lib.log;

public final class LogTags {
    public static final String TAG = "AppLog";

    private LogTags() { }
}
