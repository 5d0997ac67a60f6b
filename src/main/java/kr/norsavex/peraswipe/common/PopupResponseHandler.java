/*
 * Handles the server's reply to a popup report. The ErrServer marker from the error listeners
 * shows the E1 error toast. Otherwise the JSON result array is read, and the first element's
 * result field, compared with ok, decides only which debug line is logged.
 */
package kr.norsavex.peraswipe.common;

import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class PopupResponseHandler implements ResultCallback
{
    final PopupDialog dialog;

    PopupResponseHandler(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onResult(String result) {
        try {
            if (result.contains("ErrServer")) {
                if(dialog.getContext() != null)
                    Toast.makeText(dialog.getContext(),
                            ErrorMessages.getInstance().getErrorMessage(dialog.getContext(), "E1"),
                            Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                JSONObject jsonResult = new JSONObject(result);
                JSONArray  jsonArray  = jsonResult.getJSONArray("result");

                // Only element 0 is checked; a missing array, element or field throws, and the
                // inner catch prints it.
                Boolean resultBool = (jsonArray.getJSONObject(0).getString("result").equals("ok"));

                if (resultBool) {
                    Logger.logDebug("CPSCommon_Popup_Dialog", "popup view/click ok");

                } else {
                    Logger.logDebug("CPSCommon_Popup_Dialog", "popup view/click error");
                }

            } catch (Exception e0) {
                e0.printStackTrace();
            }

            return;

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
