/*
 * When the server cannot be reached during loading, this opens the home activity, shows the
 * unable-to-connect toast, and finishes the loading activity reached through the
 * LoginResponseHandler.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

class ConnectionFailedRunnable implements Runnable {
    final LoginResponseHandler holder;

    ConnectionFailedRunnable(LoginResponseHandler callback) {
        this.holder = callback;
    }

    @Override
    public void run() {
        this.holder.loading.startActivity(new Intent(this.holder.loading.getApplicationContext(), CPSHome_Activity.class));
        Toast.makeText(this.holder.loading.getApplicationContext(), this.holder.loading.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
        this.holder.loading.finish();
    }
}
