// Stand-in for the Fabric kit starter: with(context, kits) starts crash-report kits;
// no report is ever sent, so the call is accepted and does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() { }

    public static void with(Context context, Object... kits) { }
}
