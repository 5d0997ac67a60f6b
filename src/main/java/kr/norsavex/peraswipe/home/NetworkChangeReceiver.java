/*
 * Broadcast receiver that reacts to connectivity changes for CPSHome_Activity. It shows or hides
 * the tvHomeNetErr banner and refreshes the Refreshable fragments tied to the activity's
 * currentPage. It also starts the lock service when the saved isLock flag is on and the service is
 * not running. The page it reads is the value HomePageChangeListener stores on each page
 * selection.
 */
package kr.norsavex.peraswipe.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;

class NetworkChangeReceiver extends BroadcastReceiver {
    final CPSHome_Activity homeActivity;
    final ConnectivityManager connectivityManager;

    /**
     * 생성자
     * @param homeActivity Main 스크린 (CPSHome_Activity)
     * @param cm switches about connectivity's state
     */
    NetworkChangeReceiver(CPSHome_Activity homeActivity, ConnectivityManager cm) {
        this.homeActivity = homeActivity;
        this.connectivityManager = cm;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CommonUtils utils = new CommonUtils();

        // From API 23 every network is checked. The banner is hidden when any mobile or Wi-Fi
        // network is connected.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Network[] networks = connectivityManager.getAllNetworks();
                boolean connected = false;
                // showErr starts true only for an empty list, so having no networks at all shows
                // the banner.
                boolean showErr = networks.length == 0;

                for(Network mNetwork : networks) {
                    // If this returns null, the calls below throw NullPointerException. The catch
                    // turns that into a log line and skips the rest of the loop.
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(mNetwork);
                    if((networkInfo.getType() == ConnectivityManager.TYPE_MOBILE || networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                            && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        // Network is now connected
                        connected = true;
                        homeActivity.findViewById(R.id.tvHomeNetErr).setVisibility(View.INVISIBLE);
                        // Page 0 refreshes home and store, page 1 store, page 2 station and store,
                        // and page 3 store only. The work runs once for each connected network, so
                        // two connected networks refresh twice.
                        if(homeActivity.homeFragment != null && homeActivity.currentPage == 0) {
                            ((Refreshable)homeActivity.homeFragment).refresh();
                            ((Refreshable)homeActivity.storeFragment).refresh();
                        } else if(homeActivity.storeFragment != null && homeActivity.currentPage == 1) {
                            ((Refreshable)homeActivity.storeFragment).refresh();
                        } else if(homeActivity.stnFragment != null && homeActivity.currentPage == 2) {
                            ((Refreshable)homeActivity.stnFragment).refresh();
                            ((Refreshable)homeActivity.storeFragment).refresh();
                        } else if(homeActivity.stnFragment != null && homeActivity.currentPage == 3) {
                            ((Refreshable)homeActivity.storeFragment).refresh();
                        }

                        // The service is started with "start" only when it is not already running
                        // and the isLock value read by getBoolean2 is true.
                        if(!utils.isLockServiceRunning(CPSHome_Activity.currentActivity) && utils.getBoolean2(context, "isLock")) {
                            utils.startLockService(context, "start");
                        }
                    } else if(networkInfo.getType() != 11) {
                        showErr = true;
                    }
                } // end of for
                // When the only networks are of type 11, neither flag is set and the banner keeps
                // its current visibility.
                if(!connected && showErr) {
                    homeActivity.findViewById(R.id.tvHomeNetErr).setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
                Logger.logDebug("CPSHome_Activity", "It occurs NullPointerException when getting networkInfo.");
            }
        } else {
            // Below API 23 only CONNECTIVITY_ACTION broadcasts are handled, and other actions do
            // nothing. Each lookup below may return null, which counts as not connected.
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
                    // Network is now connected
                    homeActivity.findViewById(R.id.tvHomeNetErr).setVisibility(View.INVISIBLE);
                    // Unlike the API 23 branch, page 3 triggers no refresh here.
                    if(homeActivity.homeFragment != null && homeActivity.currentPage == 0) {
                        ((Refreshable)homeActivity.homeFragment).refresh();
                        ((Refreshable)homeActivity.storeFragment).refresh();
                    } else if(homeActivity.storeFragment != null && homeActivity.currentPage == 1) {
                        ((Refreshable)homeActivity.storeFragment).refresh();
                    } else if(homeActivity.stnFragment != null && homeActivity.currentPage == 2) {
                        ((Refreshable)homeActivity.stnFragment).refresh();
                        ((Refreshable)homeActivity.storeFragment).refresh();
                    }

                    // Same lock-service rule as the API 23 branch, run once per broadcast.
                    if(!utils.isLockServiceRunning(CPSHome_Activity.currentActivity) && utils.getBoolean2(context, "isLock")) {
                        utils.startLockService(context, "start");
                    }
                } else {
                    homeActivity.findViewById(R.id.tvHomeNetErr).setVisibility(View.VISIBLE);
                } // end of if(connectivityManager.getNetworkInfo(TYPE_WIFI).isConnected() || connectivityManager.getNetworkInfo(TYPE_MOBILE).isConnected())
            } // end of if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
        } // end of if (Build.VERSION.SDK_INT >= 23)...else
    }
}
