/*
 * On click, reads the typed redeem number and a provider name from stored user data. Only when
 * validatePhone accepts the number does it copy both into pointItem and open the D4 screen with
 * that item.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;

class SevenD3NextClickListener implements View.OnClickListener {
    final CPSStore_Seven_D3 sevenD3Store;
    SevenD3NextClickListener(CPSStore_Seven_D3 s) { sevenD3Store = s; }

    @Override
    public void onClick(View v) {
        ArrayList<String> userInfo = sevenD3Store.userInfoStore.getStringListPreference(sevenD3Store.getApplicationContext(), "userInfo");

        TextView field = (TextView) sevenD3Store.contentView.findViewById(R.id.etStoreD3_userinputL1_2);
        String redeemNumber = field.getText().toString();
        // Index 6 of the stored list is used as the provider name, so the list needs at least
        // seven entries.
        String providerName = userInfo.get(6);

        // Check whether redeem phone number was valid.
        boolean result = sevenD3Store.validatePhone(redeemNumber);
        if(result){
            Intent intent = new Intent(sevenD3Store.getApplicationContext() , CPSStore_Seven_D4.class);
            // pointItem is changed in place, so the D3 screen's own item keeps these values as
            // well.
            sevenD3Store.pointItem.setRedeemNumber(redeemNumber);
            sevenD3Store.pointItem.setProviderName(providerName);
            intent.putExtra("pointItem", sevenD3Store.pointItem);
            sevenD3Store.startActivity(intent);
        }
    }
}
