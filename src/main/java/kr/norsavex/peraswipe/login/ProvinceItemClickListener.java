/*
 * Records a tapped province row in ProvinceDialog: selectedIndex gets the row's code parsed as an
 * int, so a non-numeric code throws NumberFormatException, and selectedProvince gets the row's
 * name.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;
import android.widget.AdapterView;

class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
    final ProvinceDialog dialog;

    ProvinceItemClickListener(ProvinceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.selectedIndex = Integer.parseInt(dialog.provinceCodes.get(position));
        dialog.selectedProvince = dialog.provinceNames.get(position);
    }
}
