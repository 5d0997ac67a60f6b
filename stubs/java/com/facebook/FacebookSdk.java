// Stand-in for the Facebook SDK entry class: answers the application context of the running app.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() { }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
