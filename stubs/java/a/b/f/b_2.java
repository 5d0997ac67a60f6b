// Stand-in for the application base class that the code knows only by this short name (extended by
// CPSLock_InstallPkg; a multidex-style Application): a plain android.app.Application, since the host loads
// every class from one class path.
package a.b.f;

import android.app.Application;

public class b_2 extends Application {
}
