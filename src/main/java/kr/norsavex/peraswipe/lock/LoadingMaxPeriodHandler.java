/*
 * Parses the reply that carries the point limits and stores them in the static CommonConfig fields
 * maxPeriodPoint through maxYearlyPoint. Null, empty and "ErrServer" replies change nothing. A
 * JSON failure is logged as a "nok" response.
 */
package kr.norsavex.peraswipe.lock;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadingMaxPeriodHandler implements ResultCallback {
    final CPSLock_Loading loading;

    LoadingMaxPeriodHandler(CPSLock_Loading instance) {
        loading = instance;
    }

    @Override
    public void onResult(String result) {
        // A null or empty reply falls through silently, while "ErrServer" at least writes a log
        // line.
        if (result != null && result.length() > 0) {
            if (result.equals("ErrServer")) {
                Logger.logDebug("CPSLock_Loading", "[maxPeriodCB] ErrServer");
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // If "result" is missing, getString throws JSONException, which the outer
                    // catch logs.
                    String maxPoints = jsonObject.getString("result");
                    try {
                        // "result" is colon-separated as period:daily:weekly:monthly:yearly, e.g.
                        // "500:100:300:1000:5000". With fewer than five fields nothing changes,
                        // and extra fields are ignored. If any field fails to parse, no field
                        // is assigned.
                        String [] arrMaxPoints = maxPoints.split(":");
                        if (arrMaxPoints.length >= 5) {
                            int maxPeriod = Integer.parseInt(arrMaxPoints[0]);
                            int maxDaily = Integer.parseInt(arrMaxPoints[1]);
                            int maxWeekly = Integer.parseInt(arrMaxPoints[2]);
                            int maxMonthly = Integer.parseInt(arrMaxPoints[3]);
                            int maxYearly = Integer.parseInt(arrMaxPoints[4]);
                            CommonConfig.maxPeriodPoint = maxPeriod;
                            CommonConfig.maxDailyPoint = maxDaily;
                            CommonConfig.maxWeeklyPoint = maxWeekly;
                            CommonConfig.maxMonthlyPoint = maxMonthly;
                            CommonConfig.maxYearlyPoint = maxYearly;
                        }
                    } catch (IndexOutOfBoundsException e) {
                        Logger.logDebug("CPSLock_Loading", "IndexOutOfBoundException by arrMaxPoints!!");
                    } catch (NumberFormatException e) {
                        Logger.logDebug("CPSLock_Loading", "NumberFormatException by arrMaxPoints!!");
                    }
                } catch (JSONException e) {
                    Logger.logDebug("CPSLock_Loading", "response : nok");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Nothing happens on finish; all work is in onResult.
     */
    @Override
    public void onFinished() {

    }
}
