/*
 * Click handler for the Garena D3 next button. It reads the phone number typed into the redeem
 * view and checks it with the store's isValidPhone. It opens CPSStore_Garena_D4 only when that
 * check passes.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;

class GarenaNextClickListener implements View.OnClickListener {
    final CPSStore_Garena_D3 store;

    GarenaNextClickListener(CPSStore_Garena_D3 garenaD3) {
        store = garenaD3;
    }

    @Override
    public void onClick(View v) {
        String phoneNumber = ((TextView) store.redeemView.findViewById(R.id.etStoreD3_userinputL1_2)).getText().toString();
        if (store.isValidPhone(phoneNumber)) {
            Intent newIntent = new Intent(store.getApplicationContext(), CPSStore_Garena_D4.class);
            // The number is saved on pointItem before pointItem goes into the intent, so the D4
            // screen gets it under the key pointItem.
            store.pointItem.setUserInput(phoneNumber);
            newIntent.putExtra("pointItem", store.pointItem);
            store.startActivity(newIntent);
        }
    }
}
