/*
 * Click handler for the Steam D3 next button. It reads the typed phone number and checks it with
 * CPSStore_Steam_D3.checkPhoneNumber. It starts CPSStore_Steam_D4 only when that check passes.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;

class SteamNextClickListener implements View.OnClickListener {
    final CPSStore_Steam_D3 store;

    SteamNextClickListener(CPSStore_Steam_D3 steamD3) {
        store = steamD3;
    }

    @Override
    public void onClick(View v) {
        String phoneNumber;
        phoneNumber = ((TextView) store.contentView.findViewById(R.id.etStoreD3_userinputL1_2)).getText().toString();

        if (CPSStore_Steam_D3.checkPhoneNumber(store, phoneNumber)) {
            Intent newIntent = new Intent(store.getApplicationContext(), CPSStore_Steam_D4.class);
            // The number is stored on pointItem before pointItem is added to the intent, so D4
            // receives it under the key pointItem.
            store.pointItem.setUserInput(phoneNumber);
            newIntent.putExtra("pointItem", store.pointItem);
            store.startActivity(newIntent);
        }
    }
}
