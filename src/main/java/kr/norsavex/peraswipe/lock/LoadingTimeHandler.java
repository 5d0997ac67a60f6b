/*
 * Handles the slot-time reply on the loading screen and then leaves that screen. It stores the
 * default point value and gives the three colon-separated numbers of "result" to lockHelper as the
 * slot index, count and total. If the isLock preference is set, it opens CPSLock_Activity and
 * passes screenOff on. Any of the caught parse failures skips the remaining stores but still opens
 * the lock screen under the same condition and finishes, so each handled failure still closes the
 * loading screen.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Intent;

import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadingTimeHandler implements ResultCallback {
    /**
     * screenOff is fixed at construction and forwarded unchanged as the "screenOff" extra.
     */
    final boolean screenOff;
    final CPSLock_Loading loading;
    LoadingTimeHandler(CPSLock_Loading loading, boolean screenOff) {
        this.loading = loading;
        this.screenOff = screenOff;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            String timeTemp = jsonObject.getString("result");
            String defaultPoint = jsonObject.getString("default");
            // For example, "3:2:6" sets slot index 3, count 2 and total 6. With fewer than three
            // fields, ArrayIndexOutOfBoundsException is caught below after the earlier stores have
            // already run.
            String[] time = timeTemp.split(":");
            // A non-numeric default throws NumberFormatException before any slot value is set.
            loading.prefs.putInt(loading.getApplicationContext(), "defaultPoint", Integer.valueOf(defaultPoint));
            loading.lockHelper.setSlotIndex(Integer.parseInt(time[0]));
            loading.lockHelper.setSlotCount(Integer.parseInt(time[1]));
            loading.lockHelper.setSlotTotal(Integer.parseInt(time[2]));
            if (loading.prefs.getBoolean2(loading.getApplicationContext(), "isLock")) {
                Intent goLockAct = new Intent(loading.getApplicationContext(), CPSLock_Activity.class);
                goLockAct.putExtra("screenOff", screenOff);
                loading.startActivity(goLockAct);
            }
            loading.finish();
        } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            Logger.logDebug("CPSLock_Loading", "[ddhhmmCB] fail to get time from server.");
            if (loading.prefs.getBoolean2(loading.getApplicationContext(), "isLock")) {
                Intent goLockAct = new Intent(loading.getApplicationContext(), CPSLock_Activity.class);
                goLockAct.putExtra("screenOff", screenOff);
                loading.startActivity(goLockAct);
            }
            loading.finish();
        }
    }

    @Override
    public void onFinished() {

    }
}
