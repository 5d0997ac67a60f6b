/*
 * Routes taps on the main settings list to their screens. A 1000 ms check drops repeat taps, and
 * positions 0 and 7 do nothing. Positions 6, 8 and 9 need a network connection and otherwise show
 * a network error toast. Before opening, the notices entry resets the stored notice count and
 * redraws its row. Positions not handled by name, such as 1, 2, 3, 5, 12 and 13, also need the
 * network and open the second-level settings screen with the position passed along.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.login.CPSLogin_USG;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    
    final SettingsFragment settings;
    
    SettingsItemClickListener(SettingsFragment fragment) {
        settings = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommonUtils utils = new CommonUtils();
        
        // depth is reset to 0 on every tap, even one the timing check below drops.
        settings.depth = 0;
        // When the 1000 ms check is true the tap returns early, before it is logged or routed.
        if (utils.isWithinMillisSinceLast(1000)) {
            return;
        }
        
        Logger.logDebug("CPSHome_Settings", "onItemClick : " + position);
        
        if (position == 0 || position == 7) {
            // do nothing
        } else if (position == 4) {
            Intent intent = new Intent(settings.getActivity(), CPSHome_Tones.class);
            intent.putExtra("tonesName", settings.toneName);
            settings.startActivity(intent);
        } else if (position == 6) { // version, network check
            // A network type above 0 counts as connected; 0 or below shows the error toast
            // instead.
            if (utils.getNetworkType(settings.getActivity()) > 0) {
                Intent intent = new Intent(settings.getActivity(), CPSHome_Version.class);
                intent.putExtra("version", settings.versionName);
                settings.startActivity(intent);
            } else {
                Toast.makeText(settings.getActivity(),
                        settings.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
            }
        } else if (position == 14) {
            // bCheckHome is passed as false when the login screen is opened from settings.
            Intent intent = new Intent(settings.getActivity(), CPSLogin_USG.class);
            intent.putExtra("bCheckHome", false);
            settings.startActivity(intent);
        } else if (position == 8) { // notices, network check
            if (utils.getNetworkType(settings.getActivity()) > 0) {
                utils.putInt(settings.getActivity(), "noticeCnt",
                        Integer.parseInt(CommonConfig.defaultValue));
                utils.putBoolean(settings.getActivity(), "noticeB", false);
                // Row 8 is replaced with a fresh notices item, so items must hold at least nine
                // entries; notifyDataSetChanged then redraws the list.
                settings.items.set(8, settings.new SettingItem(1, "Notices", "", false, false,
                        false, false, true, false));
                settings.adapter.notifyDataSetChanged();
                Intent intent = new Intent(settings.getActivity(), CPSHome_Settings_Not.class);
                settings.startActivity(intent);
            } else {
                Toast.makeText(settings.getActivity(),
                        settings.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
            }
        } else if (position == 9) { // FAQ, network check
            if (utils.getNetworkType(settings.getActivity()) > 0) {
                Intent intent = new Intent(settings.getActivity(), CPSHome_Settings_FAQ.class);
                settings.startActivity(intent);
            } else {
                Toast.makeText(settings.getActivity(),
                        settings.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
            }
        } else if (position == 10) { // help
            Intent intent = new Intent(settings.getActivity(), CPSHome_Help.class);
            settings.startActivity(intent);
        } else if (position == 11) { // advertisements
            Intent intent = new Intent(settings.getActivity(), CPSHome_ADV.class);
            settings.startActivity(intent);
        } else { // network check, second setting
            if (utils.getNetworkType(settings.getActivity()) > 0) {
                Intent intent = new Intent(settings.getActivity(), CPSHome_Setting_second.class);
                // The tapped position goes out as the position extra for the second-level settings
                // screen.
                intent.putExtra("position", position);
                settings.startActivity(intent);
            } else {
                Toast.makeText(settings.getActivity(),
                        settings.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
