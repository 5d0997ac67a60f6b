/*
 * Records the tapped row of the city dialog as its selected city.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final CityDialog dialog;

    CityItemClickListener(CityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // cityCodes and cityNames are read at the same position; a code that isn't a decimal int
        // makes parseInt throw NumberFormatException.
        dialog.selectedIndex = Integer.parseInt(dialog.cityCodes.get(position));
        dialog.selectedCity = dialog.cityNames.get(position);
    }
}
