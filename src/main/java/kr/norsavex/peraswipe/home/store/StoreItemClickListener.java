/*
 * Card click handler for the store list. It checks connectivity through the adapter's display
 * helper and drops repeated taps. It then maps the card's service code to a store activity and
 * starts that activity from the adapter's activity.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookSdk;

import kr.norsavex.peraswipe.R;

/**
 * Opens the store screen for a card's service code. The StoreUserInfo singleton goes along as the
 * "pointItem" extra.
 */
class StoreItemClickListener implements View.OnClickListener {

    final RewardsAdapter adapter;
    // The card's service code
    final int position;

    StoreItemClickListener(RewardsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A network type of zero or less counts as no connection; the toast uses the application
        // context taken from FacebookSdk.
        int i = adapter.display.getNetworkType(adapter.activity);
        if (i <= 0) {
            Toast.makeText(FacebookSdk.getApplicationContext(), adapter.activity.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
        } else if (!adapter.display.isRepeatedTap()) {
            Intent intent;
            // Any unlisted service code falls to the default case, which opens the same SMS
            // screen as 4.
            switch (position) {
                case 0:
                    intent = new Intent(adapter.activity, CPSStore_Sodexo.class);
                    break;
                case 1:
                    intent = new Intent(adapter.activity, CPSStore_Seven.class);
                    break;
                case 2:
                    intent = new Intent(adapter.activity, CPSStore_Steam.class);
                    break;
                case 3:
                    intent = new Intent(adapter.activity, CPSStore_Garena.class);
                    break;
                case 4:
                    intent = new Intent(adapter.activity, CPSStore_SMS.class);
                    break;
                case 9:
                    intent = new Intent(adapter.activity, CPSStore_Iflix.class);
                    break;
                case 10:
                    intent = new Intent(adapter.activity, CPSStore_Buy.class);
                    break;
                case 11:
                    intent = new Intent(adapter.activity, CPSStore_Beep.class);
                    break;
                case 12:
                    intent = new Intent(adapter.activity, CPSStore_Lazada.class);
                    break;
                case 13:
                    intent = new Intent(adapter.activity, CPSStore_Load.class);
                    break;
                default:
                    intent = new Intent(adapter.activity, CPSStore_SMS.class);
                    break;
            }

            // The same StoreUserInfo singleton goes with every click; putExtra accepts it only
            // because the type is Serializable or Parcelable.
            StoreUserInfo storeUserInfo = StoreUserInfo.getInstance();
            intent.putExtra("pointItem", storeUserInfo);
            adapter.activity.startActivity(intent);
        }
    }
}
