/*
 * Translucent, untitled dialog that, once created, sends a request carrying the user's stored id
 * and phone plus the given date, then shows a popup image loaded with Glide unless the image URL
 * is "-". The server response goes to a PopupResponseHandler built around this dialog. Clicks on
 * the image and on the close area go to listeners that are also given the dialog.
 * getTomorrowDateText turns today's month and day into the next day's "MM-dd" text and parses
 * endDateText in the same pattern into endDate.
 */
package kr.norsavex.peraswipe.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.home.HomeFragment;

public class PopupDialog extends Dialog {

    String clickUrl;

    ProgressBar progressBar;
    CheckBox showAgainCheck;
    android.support.v4.app.Fragment contentFragment;

    /**
     * Created with the dialog and passed to the ApiClient in onCreate, so the response to that
     * request is delivered here and not to onCreate.
     */
    ResultCallback listener = new PopupResponseHandler(this);

    /**
     * date is sent as the "date" request parameter; endDateText must be "MM-dd" text, because
     * getTomorrowDateText parses it with that pattern.
     */
    String date, endDateText;

    public PopupDialog(Context context, String date, String endDateText, String clickUrl, String imgUrl) {
        // Theme_Translucent_NoTitleBar gives the window no title bar and lets what lies behind the
        // content layout show through.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.date = date;
        this.endDateText = endDateText;
        this.clickUrl = clickUrl;
        this.imageUrl = imgUrl;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        // The same params object is applied twice: here with the flag and dim amount, and again
        // below once the API-level-dependent width, height and gravity are filled in.
        localLayoutParams.flags = 2;
        localLayoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(localLayoutParams);
        if (Build.VERSION.SDK_INT > 10) {
            localLayoutParams.width = -2;
            localLayoutParams.height = -2;
        } else {
            localLayoutParams.width = -1;
            localLayoutParams.height = -1;
        }
        localLayoutParams.gravity = 17;
        getWindow().setAttributes(localLayoutParams);

        // The request goes out before the content view exists; its result is handled by listener,
        // so nothing in this method waits for it.
        ApiClient client = new ApiClient(getContext(), listener);
        CPSCommon_JNI jni_manager = CPSCommon_JNI.getInstance();
        String url = jni_manager.getWebURL(60);
        Map<String, String> params = getRequestParams();
        client.sendRequest(url, params);

        CommonUtils utils = new CommonUtils();
        contentFragment = new HomeFragment();
        // The findViewById calls below need this layout set first; before setContentView they
        // would return null.
        setContentView(R.layout.cpscommon_popup_dialog);
        progressBar = findViewById(R.id.popupProgress);
        showAgainCheck = findViewById(R.id.chkShow);
        RelativeLayout closeButton = findViewById(R.id.rlClose);
        closeButton.setOnClickListener(new PopupConfirmClickListener(this));

        ImageView image = findViewById(R.id.ivPopupImg);
        image.setOnClickListener(new PopupLinkClickListener(this));

        // "-" means there is no image to show
        if (!"-".equals(imageUrl)) {
            // The options become the request manager's defaults before load is called, so this
            // request shows failed_to_load_image on error and caches the decoded resource on disk.
            RequestOptions options = new RequestOptions();
            options.error(R.drawable.failed_to_load_image);
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            RequestManager requestManager = Glide.with(this.getContext());
            requestManager.applyDefaultRequestOptions(options);
            RequestBuilder<Drawable> drawableRequestBuilder = requestManager.load(this.imageUrl);
            // Glide calls this listener when the load finishes or fails, and the listener is given
            // this dialog.
            drawableRequestBuilder.listener(new PopupImageLoadListener(this));
            drawableRequestBuilder.into(image);
        }
    }

    private String imageUrl;

    /**
     * Reads the "userInfo" string list preference, which must hold at least 13 entries: index 12
     * becomes "id" and index 5 becomes "phone", and a shorter list makes get throw
     * IndexOutOfBoundsException.
     */
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        CommonUtils utils = new CommonUtils();
        ArrayList<String> userInfo = utils.getStringListPreference(this.getContext(), "userInfo");

        params.put("id", userInfo.get(12));
        params.put("phone", userInfo.get(5));
        params.put("date", date);

        return params;
    }

    private Date endDate;

    /**
     * Zero-pads today's month and day into "MM-dd", parses that, adds one day and formats it back.
     * For example, December 31 gives "12-31" and returns "01-01". It also parses endDateText into
     * endDate, and text not in "MM-dd" form throws ParseException before anything is returned.
     */
    public String getTomorrowDateText() throws ParseException {
        Date currentDate;
        Calendar rightNow = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January reads 0 and becomes 1 here.
        int month = rightNow.get(Calendar.MONTH) + 1;
        int day = rightNow.get(Calendar.DAY_OF_MONTH);
        String monthStr = "";
        String dayStr = "";
        if(month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = String.valueOf(month);
        }
        if(day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = String.valueOf(day);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        currentDate = simpleDateFormat.parse(monthStr + "-" + dayStr);
        endDate = simpleDateFormat.parse(endDateText);

        Calendar convertedEndDateCal = Calendar.getInstance();
        convertedEndDateCal.setTime(currentDate);
        convertedEndDateCal.add(Calendar.DATE, 1);
        return simpleDateFormat.format(convertedEndDateCal.getTime());
    }
}
