/*
 * Handles a reply whose first JSON array element carries result as three colon-separated numbers
 * and default as a point value. default is stored as defaultPoint, and the three numbers go into
 * the activity's LockSlotManager and are copied to currentDay, currentHour and currentMinute. The
 * lock screen's point texts and bottom arrow are then refreshed. A reply without "result", or any
 * exception on the way, ends in owner.restartLock().
 */
package kr.norsavex.peraswipe.lock;

import android.content.Context;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*--------------------------------------------------
@Ad, ddhhmm callback for default point
@ポイント管理
--------------------------------------------------*/
class UnlockResultListener implements ResultCallback {

    final LockTimeReceiver owner;
    final Context context;

    UnlockResultListener(LockTimeReceiver owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResult(String response) {

        try{
            // エラーレスポンスの場合
            if(!response.contains("result")) {
                owner.restartLock();
            }
            else {
                // result値は「:」区切り
                final JSONArray jObject = new JSONArray(response);
                // Only element 0 of the array is read.
                final JSONObject obj = jObject.getJSONObject(0);

                String resultString = obj.getString("result");
                String defaultString = obj.getString("default");

                // For example, result 3:14:27 gives slotIndex 3, slotCount 14 and slotTotal 27;
                // fewer than three parts throws IndexOutOfBoundsException, which is caught below.
                String[] s = resultString.split(":");

                // Stored before result is parsed, so defaultPoint keeps the new value even if a
                // later step throws and restartLock runs.
                owner.activity.lockHelper.putInt(context, "defaultPoint", Integer.valueOf(defaultString));

                if(owner.activity.slotManager.getSlotIndex() == Integer.parseInt(s[0])) {
                    int currentCount = owner.activity.slotManager.getSlotCount();
                    int newCount = Integer.parseInt(s[1]);
                }
                owner.activity.slotManager.setSlotIndex(Integer.parseInt(s[0]));
                owner.activity.slotManager.setSlotCount(Integer.parseInt(s[1]));
                owner.activity.slotManager.setSlotTotal(Integer.parseInt(s[2]));
                // Read back from the slot manager, so currentDay, currentHour and currentMinute
                // equal s[0], s[1] and s[2].
                owner.activity.currentDay = owner.activity.slotManager.getSlotIndex();
                owner.activity.currentHour = owner.activity.slotManager.getSlotCount();
                owner.activity.currentMinute = owner.activity.slotManager.getSlotTotal();

                // The point texts are refreshed only when getNetworkType reports a value above 0.
                if(owner.activity.lockHelper.getNetworkType(owner.activity.getApplicationContext()) > 0) {
                    // Both size checks guard queue.get(selectedIndex): with a valid index the
                    // selected ad's ptAddition and adType are shown, otherwise 0 points and type
                    // dummy. A queue that was never built is null here, and the exception is
                    // caught and restarts the lock.
                    if ((owner.activity.slotManager.queue.size() > 0)
                            && (owner.activity.slotManager.queue.size() > owner.activity.slotManager.selectedIndex)) {
                        String mmtStr = owner.activity.getString(R.string.com_plus)
                                + owner.activity.pointManager.formatPointWithBase(owner.activity.getApplicationContext(),
                                owner.activity.slotManager.queue.get(owner.activity.slotManager.selectedIndex).ptAddition, owner.activity.isPeriodExpired(), owner.activity.isPointLimitReached(), Integer.valueOf(defaultString));
                        if (mmtStr.length() > 1)
                            owner.activity.updateLockVisuals(mmtStr, owner.activity.slotManager.queue.get(owner.activity.slotManager.selectedIndex).adType, false);
                    } else {
                        String mmtStr = owner.activity.getString(R.string.com_plus)
                                + owner.activity.pointManager.formatPointWithBase(owner.activity.getApplicationContext(),
                                0, owner.activity.isPeriodExpired(), owner.activity.isPointLimitReached(), Integer.valueOf(defaultString));
                        if (mmtStr.length() > 1)
                            owner.activity.updateLockVisuals(mmtStr, "dummy", false);
                    }

                    if (!owner.activity.isPointLimitReached()) {
                        // The check below does not bound selectedIndex, so an index past the queue
                        // end throws IndexOutOfBoundsException and the lock is restarted.
                        String completedMsg = owner.activity.getString(R.string.com_plus)
                                + owner.activity.pointManager.formatPoint(owner.activity.getApplicationContext(), 0, owner.activity.isPeriodExpired(), owner.activity.isPointLimitReached());
                        // The summary text is set only with more than one queued ad and a selected
                        // ad with an id.
                        if ((owner.activity.slotManager.queue.size() > 1)
                                && (owner.activity.slotManager.queue.get(owner.activity.slotManager.selectedIndex).id > 0))
                            owner.activity.releasePointText.setText(completedMsg);
                    }
                }

                // Runs after every successful parse, whether or not the network check passed.
                owner.activity.updateBottomArrow();
            }
        }catch (NumberFormatException e) {
            // Each catch logs the exception kind and calls restartLock, the same outcome as a
            // reply without result.
            Logger.logError("CPSLock_Activity", "[ddhhmmCB] NumberFormatException");
            owner.restartLock();
        } catch (JSONException e) {
            Logger.logError("CPSLock_Activity", "[ddhhmmCB] JSONException");
            owner.restartLock();
        } catch (IndexOutOfBoundsException e) {
            Logger.logError("CPSLock_Activity", "[ddhhmmCB] IndexOutOfBoundsException");
            owner.restartLock();
        } catch (Exception e) {
            Logger.logError("CPSLock_Activity", "[ddhhmmCB] Exception");
            owner.restartLock();
        }
    }

    /**
     * All work happens in onResult; nothing is done on completion.
     */
    @Override
    public void onFinished() { }
}
