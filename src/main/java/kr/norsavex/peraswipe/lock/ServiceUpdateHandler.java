/*
 * Handles the schedule reply for ServiceLoopRunnable and decides whether the service downloads the
 * ad list and loads cached slot ads. The colon-separated "result" gives lastAdCount in its second
 * field and retryCount in its third, and the loop reads both to choose its sleep. When lastAdCount
 * is a multiple of 4 and the stored lockADReceiveTime is not today, fetchAdList is called; values
 * of 6 or more also require that the lock screen was used today. The static isRunning flag limits
 * the skippedAD reset to once per run of such values. A cached slot file is then loaded when
 * lastAdCount falls in range.
 */
package kr.norsavex.peraswipe.lock;

import java.io.IOException;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.FileCache;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServiceUpdateHandler implements ResultCallback {
    final ServiceLoopRunnable owner;

    ServiceUpdateHandler(ServiceLoopRunnable instance) {
        owner = instance;
    }

    @Override
    public void onResult(String result) {
        // On "ErrServer", lastAdCount and retryCount keep their previous values, so the loop
        // sleeps based on the last good reply.
        if (result.equals("ErrServer")) {
            // Frame 1 of a new Throwable's stack is the caller of onResult, so the logged number
            // is the line that called onResult.
            Logger.logDebug("CPSLock_Service", "[" + new Throwable().getStackTrace()[1].getLineNumber() + "L] couldn't connect server.");
        } else {
            try {
                JSONArray jsonArray = new JSONArray(result);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String scheduleTemp = jsonObject.getString("result");
                // For example, "x:8:3" sets lastAdCount 8 and retryCount 3. The first field is not
                // read.
                String[] schedule = scheduleTemp.split(":");
                owner.service.lastAdCount = Integer.parseInt(schedule[1]);
                owner.service.retryCount = Integer.parseInt(schedule[2]);
                String lockUpdateDate = owner.service.prefsHelper.getStringPreference(owner.service.getApplicationContext(), "lockADReceiveTime");
                String todayDate = owner.service.prefsHelper.getTodayDate();
                Logger.logDebug("CPSLock_Service", "curHour : " + owner.service.lastAdCount);
                // The values 0, 4, 8, 12, 16 and 20 qualify. For example, 6 goes to the else
                // branch and clears isRunning.
                if (owner.service.lastAdCount == 0 || owner.service.lastAdCount % 4 == 0) {
                    if (lockUpdateDate != null && lockUpdateDate.length() > 0) {
                        // If the stored receive date equals today, both the download and the
                        // skippedAD reset are skipped.
                        if (!todayDate.equals(lockUpdateDate)) {
                            String lockUseDate = owner.service.prefsHelper.getLockScreenUseDate(owner.service.getApplicationContext());
                            if (owner.service.lastAdCount != 0) {
                                Logger.logDebug("CPSLock_Service", "=== download schedule : " + owner.service.lastAdCount + " useData : " + lockUseDate + " curData : " + todayDate);
                                // From 6 upward, the download also needs lockUseDate to equal
                                // todayDate. For example, 4 downloads at once, but 8 downloads
                                // only if the lock screen was used today.
                                if (owner.service.lastAdCount >= 6) {
                                    if ((lockUseDate != null && lockUseDate.length() > 0) && todayDate.equals(lockUseDate)) {
                                        Logger.logDebug("CPSLock_Service", "=== download schedule : " + owner.service.lastAdCount);
                                        owner.service.fetchAdList(CPSCommon_JNI.getInstance().getAdURL(0));
                                    }
                                } else {
                                    Logger.logDebug("CPSLock_Service", "=== download schedule : " + owner.service.lastAdCount);
                                    owner.service.fetchAdList(CPSCommon_JNI.getInstance().getAdURL(0));
                                }
                            } else {
                                Logger.logDebug("CPSLock_Service", "=== 0 download schedule : " + owner.service.lastAdCount + " useData : " + lockUseDate + " curData : " + todayDate);
                                owner.service.fetchAdList(CPSCommon_JNI.getInstance().getAdURL(0));
                            }
                            // isRunning becomes true on the first qualifying pass and false on the
                            // next non-qualifying one. skippedAD is therefore cleared at 4, not
                            // again on a repeated 4, and again at 8 if a non-qualifying value came
                            // in between.
                            if (!CPSLock_Service.isRunning) {
                                CPSLock_Service.isRunning = true;
                                owner.service.prefsHelper.putString(owner.service.getApplicationContext(), "skippedAD", (String)null);
                                Logger.logDebug("CPSLock_Service", "Reset Skip AD!!!");
                            }
                        }
                    } else {
                        // With no receive date stored yet, 0 downloads at once. Other qualifying
                        // values follow the same lock-use rule as above, but here the date is read
                        // straight from the lockScreenUseDate preference.
                        if (owner.service.lastAdCount == 0) {
                            owner.service.fetchAdList(CPSCommon_JNI.getInstance().getAdURL(0));
                        } else {
                            String lockUseDate = owner.service.prefsHelper.getStringPreference(owner.service.getApplicationContext(), "lockScreenUseDate");
                            if (owner.service.lastAdCount >= 6) {
                                if ((lockUseDate != null && lockUseDate.length() > 0) && todayDate.equals(lockUseDate)) {
                                    Logger.logDebug("CPSLock_Service", "=== download schedule : " + owner.service.lastAdCount);
                                    owner.service.fetchAdList(CPSCommon_JNI.getInstance().getAdURL(0));
                                }
                            } else {
                                Logger.logDebug("CPSLock_Service", "=== download schedule : " + owner.service.lastAdCount);
                                owner.service.fetchAdList(CPSCommon_JNI.getInstance().getAdURL(0));
                            }
                        }
                        if (!CPSLock_Service.isRunning) {
                            CPSLock_Service.isRunning = true;
                            owner.service.prefsHelper.putString(owner.service.getApplicationContext(), "skippedAD", (String)null);
                            Logger.logDebug("CPSLock_Service", "Reset Skip AD!!!");
                        }
                    }
                } else {
                    // Any non-qualifying value clears isRunning, so the next qualifying value
                    // resets skippedAD again.
                    CPSLock_Service.isRunning = false;
                }
                int prefCacheTime = owner.service.prefsHelper.getIntPreference(owner.service.getApplicationContext(), "lockImgCacheTime");
                Logger.logDebug("CPSLock_Service", "[Service] prefCacheTime : " + prefCacheTime);
                // Cached slots load when prefCacheTime <= lastAdCount < 23. After a successful
                // load, lockImgCacheTime becomes lastAdCount + 1, so the same value is not loaded
                // twice. For example, lastAdCount 7 with cache time 7 reads slot9_ and stores 8.
                if (owner.service.lastAdCount < 23 && owner.service.lastAdCount >= prefCacheTime) {
                    String imgDir = "slot" + (owner.service.lastAdCount + 2) + "_";
                    FileCache fileCache = new FileCache(imgDir);
                    try {
                        // The file is looked up under the ciphered, hex-encoded form of
                        // "<dir>Cache.txt". Its hex content is turned back into bytes, run through
                        // encryptBytes, and read as UTF-8 text for scheduleAdsFromJson.
                        byte[] cipheredMiniCache = owner.service.cipher.encryptString(imgDir + "Cache.txt");
                        boolean fileExist = fileCache.cacheExists(owner.service.cipher.toHexString(cipheredMiniCache));
                        if (fileExist) {
                            byte[] decryptedBytes = owner.service.cipher.encryptBytes(owner.service.cipher.fromHexString(fileCache.readCache()));
                            String decryptedCache = new String(decryptedBytes, "UTF-8");
                            Logger.logDebug("CPSLock_Service", "[Service] #start# download image to " + imgDir + "Cache.txt");
                            owner.service.scheduleAdsFromJson(decryptedCache);
                            owner.service.prefsHelper.putInt(owner.service.getApplicationContext(), "lockImgCacheTime", owner.service.lastAdCount + 1);
                            Logger.logDebug("CPSLock_Service", "[Service] #end# download image to " + imgDir + "Cache.txt");
                        }
                    } catch (NullPointerException e) {
                        Logger.logError("CPSLock_Service", "occured NullPointExcepion!!!");
                    } catch (NumberFormatException e) {
                        Logger.logError("CPSLock_Service", "occured NumberFormatException!!!");
                    } catch (IOException e) {
                        Logger.logError("CPSLock_Service", "occured IOException!!!");
                    }
                }

            } catch (JSONException e) {
                // If the JSON is malformed, nothing is updated and the loop keeps its previous
                // counts.
                e.printStackTrace();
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
