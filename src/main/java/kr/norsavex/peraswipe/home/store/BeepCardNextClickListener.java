/*
 * Handles the Next tap on the card-number dialog. It reads the typed number and hands the stored
 * country code to the item. It opens the next step screen only when the owning activity accepts
 * the number.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import kr.norsavex.peraswipe.R;

/**
 * Next button click listener
 */
class BeepCardNextClickListener implements View.OnClickListener {
    final CPSStore_Beep_D3 store;

    BeepCardNextClickListener(CPSStore_Beep_D3 store) {
        this.store = store;
    }

    @Override
    public void onClick(View v) {
        EditText etCardNumber = (EditText) store.dialogView.findViewById(R.id.etStoreD3_user_card);
        String cardNumber = etCardNumber.getText().toString();

        // retrieve user's country code
        final String countryCode = store.commonUtils.getStringListPreference(store.getApplicationContext(), "userInfo").get(5);
        // This runs before validation, so the item gets the country code even when the card number
        // is rejected.
        store.pointItem.j(countryCode);

        if (store.isCardValid(cardNumber)) {
            Intent pintent = new Intent(store.getApplicationContext(), CPSStore_Beep_D4.class);
            pintent.putExtra("beepCardNum", cardNumber);
            pintent.putExtra("pointItem", store.pointItem);
            store.startActivity(pintent);
        }
    }
}
