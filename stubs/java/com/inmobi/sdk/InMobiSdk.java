// Stand-in for the InMobi SDK entry class: init accepts the call; no ad network is reached.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    private InMobiSdk() { }

    public static void init(Context context, String accountId) { }
}
