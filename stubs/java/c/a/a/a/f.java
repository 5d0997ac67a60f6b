// Stand-in for the Fabric kit starter (short name f): a(context, kits) starts crash-report kits;
// no report is ever sent, so the call is accepted and does nothing.
package c.a.a.a;

import android.content.Context;

public final class f {
    private f() { }

    public static void a(Context context, Object... kits) { }
}
