// Stand-in for the Crashlytics kit: setUserIdentifier(id) / setUserEmail(email) set the user on
// crash reports; no report is ever sent, so the calls are accepted and dropped.
package com.crashlytics.android;

public class Crashlytics {
    public static void setUserIdentifier(String userIdentifier) { }

    public static void setUserEmail(String userEmail) { }
}
