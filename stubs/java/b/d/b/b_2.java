// Stand-in for a library that the code knows only by this short name and starts once from
// Application.onCreate with b_2.a(application); nothing in the app asks it for anything later, so the
// start is accepted and does nothing.
package b.d.b;

import android.content.Context;

public class b_2 {
    public static void a(Context context) { }
}
