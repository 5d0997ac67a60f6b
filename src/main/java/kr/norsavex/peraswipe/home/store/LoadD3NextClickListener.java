package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;

class LoadD3NextClickListener implements View.OnClickListener {
    final CPSStore_Load_D3 d3Store;
    LoadD3NextClickListener(CPSStore_Load_D3 s){  d3Store = s;  }

    @Override
    public void onClick(View v) {
        // Reads the entered number from the D3 input field.
        TextView phoneField = (TextView) d3Store.contentView.findViewById(R.id.etStoreD3_userinputL1_2);
        String redeemNumber = phoneField.getText().toString();
        // Check whether new phone number is valid.
        boolean result = d3Store.isValidPhone(d3Store.getPhoneNumber());
        // Only a number that passes isValidPhone moves on to D4, with pointItem carrying it in the
        // intent.
        if(result){
            Intent intent = new Intent(d3Store.getApplicationContext(), CPSStore_Load_D4.class);
            d3Store.pointItem.setRedeemNumber(redeemNumber);
            intent.putExtra("pointItem", d3Store.pointItem);
            d3Store.startActivity(intent);
        }
    }
}
