/*
 * Click handler that reads the card number and PIN from the D3 form. When validateInput accepts
 * both, it writes them onto pointItem and opens the D4 screen with that item under the "pointItem"
 * extra. On rejection nothing further happens here.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;

class SodexoD3NextClickListener implements View.OnClickListener {
    final CPSStore_Sodexo_D3 sodexoD3;
    SodexoD3NextClickListener(CPSStore_Sodexo_D3 sodexoD3) {
        this.sodexoD3 = sodexoD3;
    }
    @Override
    public void onClick(View view) {
        String cardNumber = ((TextView) sodexoD3.contentView.findViewById(R.id.etStoreD3_userinputL1_2)).getText().toString();
        String cardPin = ((EditText) sodexoD3.contentView.findViewById(R.id.etStoreD3_userinputL2_2)).getText().toString();
        if (sodexoD3.validateInput(cardNumber, cardPin)) {
            Intent iStore_Sod4 = new Intent(sodexoD3.getApplicationContext(), CPSStore_Sodexo_D4.class);
            // pointItem is updated before it is put into the Intent, so the extra carries both new
            // values.
            sodexoD3.pointItem.setCardNumber(cardNumber);
            sodexoD3.pointItem.setCardPin(cardPin);
            iStore_Sod4.putExtra("pointItem", sodexoD3.pointItem);
            sodexoD3.startActivity(iStore_Sod4);
        }
    }
}
