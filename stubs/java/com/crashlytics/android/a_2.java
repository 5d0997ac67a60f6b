// Stand-in for the Crashlytics kit (short name a_2): b(id) / a(email) set the user on crash reports;
// no report is ever sent, so the calls are accepted and dropped.
package com.crashlytics.android;

public class a_2 {
    public static void b(String userIdentifier) { }

    public static void a(String userEmail) { }
}
