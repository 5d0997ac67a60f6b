// Stand-in for a library that the code knows only by this short name and starts once from
// Application.onCreate with b_2.a(application): it keeps the application context for the process.
package b.d.b;

import android.content.Context;

public class b_2 {
    private static Context appContext;

    public static void a(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
