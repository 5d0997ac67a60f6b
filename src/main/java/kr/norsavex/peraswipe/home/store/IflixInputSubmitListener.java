/*
 * Reads the number typed into the D3 input field. Only when the owner's validatePhone accepts it
 * does the listener store it as user input on the owner's pointItem and open the D4 confirmation
 * screen with that item attached as an extra.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;

class IflixInputSubmitListener implements View.OnClickListener {
    private final CPSStore_Iflix_D3 owner;

    IflixInputSubmitListener(CPSStore_Iflix_D3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // get entered id
        String enteredId = ((TextView) owner.d3Layout.findViewById(R.id.etStoreD3_userinputL1_2))
                .getText().toString();

        // When validatePhone returns false, the click has no further effect in this listener.
        if (owner.validatePhone(enteredId)) {
            Intent confirmIntent = new Intent(owner.getApplicationContext(), CPSStore_Iflix_D4.class);
            owner.pointItem.setUserInput(enteredId);
            confirmIntent.putExtra("pointItem", owner.pointItem);
            owner.startActivity(confirmIntent);
        }
    }
}
