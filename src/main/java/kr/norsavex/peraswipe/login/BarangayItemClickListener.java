/*
 * Records the tapped list row as the barangay picker's current choice.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;
import android.widget.AdapterView;

class BarangayItemClickListener implements AdapterView.OnItemClickListener {
    final BarangayPickerDialog dialog;

    BarangayItemClickListener(BarangayPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Both lists are read at the same position; the id text must parse as an int, or parseInt
        // throws NumberFormatException.
        dialog.selectedId = Integer.parseInt(dialog.provinceIds.get(position));
        dialog.selectedName = dialog.provinceNames.get(position);
    }
}
