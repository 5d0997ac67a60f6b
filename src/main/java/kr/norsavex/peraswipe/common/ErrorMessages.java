/*
 * Turns server error strings such as "E<number>" or "E<number>_<cause>" into user-facing text that
 * starts with the numeric code in brackets, followed by a localized string resource chosen by that
 * code. One shared instance is held in a static field and returned by getInstance. The methods
 * keep no state between calls, so each result depends only on the arguments and on the Context
 * used for resource lookups. parseErrorCode and getServiceName are the helpers behind the
 * service-aware formatter and the generic one.
 */
package kr.norsavex.peraswipe.common;

import android.app.Activity;
import android.content.Context;

import kr.norsavex.peraswipe.R;

public class ErrorMessages extends Activity {

    /**
     * Created directly with new when the class loads. The methods use only the Context passed to
     * them, never this object's own Context.
     */
    private static ErrorMessages instance = new ErrorMessages();

    public static ErrorMessages getInstance() {
        return instance;
    }

    /**
     * Drops one leading "E" and splits at the first underscore into a code and a cause. For
     * example, "E8_abc" gives code 8 and cause "abc", so the result is "[8] abc" followed by the
     * missing-parameter string. The input must contain an underscore: without one, indexOf returns
     * -1 and substring(0, -1) throws StringIndexOutOfBoundsException, which nothing here catches.
     */
    public String formatServerError(Context c, String err) {

        String errorMsg = "";

        err = err.startsWith("E") ? err.substring(1) : err;
        int underscore = err.indexOf("_");
        String errCode = err.substring(0, underscore);
        String errCause = err.substring(underscore + 1);
        int errCode_parsed;

        // A non-numeric code becomes -1, so "Ex_abc" yields "[-1] abc" with no extra text.
        try {
            errCode_parsed = Integer.parseInt(errCode);
        } catch (NumberFormatException nfe) {
            errCode_parsed = -1;
            nfe.printStackTrace();
        } catch (Exception e) {
            errCode_parsed = -1;
            e.printStackTrace();
        }

        try {
            errorMsg = "[" + errCode_parsed + "] " + errCause;
            if (errCode_parsed == 8) {
                errorMsg = errorMsg.concat(c.getString(R.string.error_not_received_param));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return errorMsg;
    }

    /**
     * Builds "[code]" followed directly by the service name, with no space between them. Only code
     * 309 adds a message: the load maintenance text for service 13 and the store maintenance text
     * for every other service. For example, "E309" with service 13 gives "[309]Load" plus the load
     * text. An unknown service adds an empty name.
     */
    public String getErrorMessageWithService(Context c, String err, int service_code) {
        String serviceName = getServiceName(service_code);
        String errorMsg;
        String parsedErr;

        int err_code = parseErrorCode(err);
        parsedErr = "[" + err_code + "]";

        errorMsg = parsedErr.concat(serviceName);

        switch (err_code) {
            case 309:
                if (service_code == 13) {
                    errorMsg = errorMsg.concat(c.getString(R.string.load_err_under_maintenance));

                } else {
                    errorMsg = errorMsg.concat(c.getString(R.string.store_err_under_maintenance));
                }
                break;
        }

        return errorMsg;
    }

    /**
     * Uses the same "[code]" prefix and appends the message for that code. Codes that only break,
     * codes not listed and unparseable input (code -1) return the bracketed code alone. Several
     * codes share one message: 0 and 3, 306 and 307, 9 and 504, and 403 and 407.
     */
    public String getErrorMessage(Context c, String err) {
        String errorMsg;
        String parsedErr;
        int err_code = parseErrorCode(err);
        parsedErr = "[" + err_code + "]";
        errorMsg = parsedErr;

        switch (err_code) {
            case 10: errorMsg = errorMsg.concat(c.getString(R.string.fb_share_not_receive_info)); break;
            case 12: errorMsg = errorMsg.concat(c.getString(R.string.share_time_error_msg)); break;
            case 503 : errorMsg = errorMsg.concat(c.getString(R.string.fb_share_wait_day)); break;
            case 502 : errorMsg = errorMsg.concat(c.getString(R.string.fb_share_already)); break;
            case 506 : errorMsg = errorMsg.concat(c.getString(R.string.fb_share_not_correct_points)); break;
            case 504 : errorMsg = errorMsg.concat(c.getString(R.string.fb_share_try_again)); break;
            case 9 : errorMsg = errorMsg.concat(c.getString(R.string.fb_share_try_again)); break;

            case 13: errorMsg = errorMsg.concat(c.getString(R.string.closed_error_msg)); break;

            case 1:  errorMsg = errorMsg.concat(c.getString(R.string.com_err_networks)); break;
            case 7:  errorMsg = errorMsg.concat(c.getString(R.string.exception_error_msg)); break;
            case 5:  errorMsg = errorMsg.concat(c.getString(R.string.not_supported_error_msg)); break;
            case 0:  errorMsg = errorMsg.concat(c.getString(R.string.com_the_other_device)); break;
            case 3:  errorMsg = errorMsg.concat(c.getString(R.string.com_the_other_device)); break;
            case 2:  errorMsg = errorMsg.concat(c.getString(R.string.com_remove_user)); break;
            case 11: errorMsg = errorMsg.concat(c.getString(R.string.login_once_account)); break;

            case 302: errorMsg = errorMsg.concat(c.getString(R.string.load_err_exceed_points)); break;
            case 103: errorMsg = errorMsg.concat(c.getString(R.string.phone_error_Already)); break;
            case 104: errorMsg = errorMsg.concat(c.getString(R.string.load_err_can_not_number)); break;
            case 305: errorMsg = errorMsg.concat(c.getString(R.string.load_err_invalid_phone)); break;
            case 306: errorMsg = errorMsg.concat(c.getString(R.string.load_err_invalid_account)); break;
            case 307: errorMsg = errorMsg.concat(c.getString(R.string.load_err_invalid_account)); break;
            case 102: errorMsg = errorMsg.concat(c.getString(R.string.exist_error_msg)); break;
            case 310: errorMsg = errorMsg.concat(c.getString(R.string.load_err_create_account)); break;
            case 303: errorMsg = errorMsg.concat(c.getString(R.string.load_err_on_going)); break;
            case 308: errorMsg = errorMsg.concat(c.getString(R.string.load_err_redeem_nextday)); break;
            case 309: errorMsg = errorMsg.concat(c.getString(R.string.load_err_under_maintenance)); break;
            case 8:  break;
            case 301: break;

            case 406: break;
            case 407: errorMsg = errorMsg.concat(c.getString(R.string.pn_change_limited_once)); break;
            case 408: break;
            case 509: errorMsg = errorMsg.concat(c.getString(R.string.server_error_param)); break;

            case 401: errorMsg = errorMsg.concat(c.getString(R.string.id_Not_Exist)); break;
            case 403: errorMsg = errorMsg.concat(c.getString(R.string.pn_change_limited_once)); break;

            case 204: break;
            case 201: break;
            case 202: break;
            case 203: break;
            case 207: break;
            case 206: break;
            case 205: break;


            case 4: errorMsg = errorMsg.concat(c.getString(R.string.lock_noti_old_version)); break;

        }

        return errorMsg;
    }

    /**
     * Removes every "E", not only a leading one, and then parses the rest. "E12" gives 12, while
     * "E8_abc" becomes "8_abc" and gives -1, so underscore forms need formatServerError. A null
     * string throws before the try is reached.
     */
    private int parseErrorCode(String err) {
        int err_code;
        err = err.replace("E", "");
        try {
            err_code = Integer.parseInt(err);
        } catch (NumberFormatException e) {
            err_code = -1;
            e.printStackTrace();
        } catch (Exception e) {
            err_code = -1;
            e.printStackTrace();
        }

        return err_code;
    }

    /**
     * Maps a service code to its display name. Unlisted codes give the empty string, which leaves
     * only the bracketed code in front of any appended text.
     */
    private String getServiceName(int code) {

        String serviceName = "";

        switch (code) {
            case 1: serviceName = "7-Eleven CLiQQ"; break;
            case 2: serviceName = "Steam"; break;
            case 3: serviceName = "Garena"; break;
            case 0: serviceName = "Sodexo"; break;
            case 13: serviceName = "Load"; break;
            case 12: serviceName = "Lazada Wallet"; break;
            case 11: serviceName = "Beep"; break;
            case 4: serviceName = "Bilis Text"; break;
            case 9: serviceName = "Iflix"; break;
            case 10: serviceName = "Buy Load from LAZADA"; break;
            default: serviceName = "";
        }

        return  serviceName;
    }
}
