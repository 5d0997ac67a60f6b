/*
 * Fragment that shows a list of ad offers, plus rows of a second type, loaded from the server.
 * onCreateView and refresh request the ad list with profile fields from the userInfo preference,
 * handled by StnListResponseHandler; onCreateView and onWindowFocusChanged also request web URL 8
 * with encrypted id, device id and version, handled by StnResponseHandler. Rows live in the static
 * items list shared with StationAdapter, and removeSkippedAds drops ads whose target URL is stored
 * under SkippedAdUrl. Row taps go to StnItemClickListener, and showMechanicsDialog opens one of
 * four confirm dialogs for the selected ad's action code.
 */
package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.ResultCallback;

public class StationFragment extends Fragment
    implements Refreshable {
    /**
     * These hold the same key names that buildBirthdayParams writes as literals.
     */
    private final String keyUserId = "user_id";
    private final String keyUserTelco = "user_telco";
    private final String keyUserBirthday = "user_birthday";
    private final String keyUserSex = "user_sex";
    private final String keyUserStatus = "user_status";
    /**
     * Filled by getView with each rendered row's action code, once per call, so it grows with
     * scrolling and holds duplicates.
     */
    ArrayList<String> types;
    private ListView listView;
    StationAdapter adapter;
    /**
     * Static, so every StationFragment and StationAdapter share one list; the adapter constructor
     * replaces it with the list it is given, and setUserVisibleHint and onWindowFocusChanged check
     * it for null before use.
     */
    static ArrayList<StationItem> items;
    CpsCommonDialog messageDialog;
    public CpsCommonDialog likeDialog;
    public CpsCommonDialog followDialog;
    public CpsCommonDialog installDialog;
    public CpsCommonDialog installActivateDialog;
    /**
     * Index into items that showMechanicsDialog reads; starts at 0.
     */
    int selectedIndex = 0;
    /**
     * Read once when the fragment object is built, so it is whatever
     * CPSHome_Activity.currentActivity held at that moment.
     */
    CPSHome_Activity activity = (CPSHome_Activity) CPSHome_Activity.currentActivity;
    LoadingDialog loadingDialog;
    View rootView;
    private ResultCallback adUrlCallback;
    private View.OnClickListener dismissListener;
    private View.OnClickListener likeCallback;
    private View.OnClickListener followCallback;
    private View.OnClickListener installCallback;
    private View.OnClickListener installActivateCallback;

    /**
     * Each listener and callback is built once here with this fragment, and the same instances are
     * reused by every dialog and request.
     */
    public StationFragment() {

        this.types = new ArrayList();

        this.adUrlCallback = new StnListResponseHandler(this);
        this.dismissListener = (new DialogDismissAllClickListener(this));
        this.likeCallback = (new FacebookLockClickListener(this));
        this.followCallback = (new AdOpenClickListener(this));
        this.installCallback = (new AdInstallClickListener(this));
        this.installActivateCallback = (new AdUsageAccessClickListener(this));
        this.cardClickListener = (new UsageRequestClickListener(this));
        this.footerClickListener = (new PermissionDeniedClickListener(this));

        this.webUrlCallback = new StnResponseHandler(this);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The loading dialog is dismissed and dropped so a dialog from a destroyed fragment is not
        // left open.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reset on every visibility change, whether the fragment is shown or hidden.
        CommonConfig.popupShown = false;

        // When visible with items, skipped ads are pruned; with no items, liStnImgLayout is shown
        // and rlStnListLayout hidden, once the view exists.
        if (isVisibleToUser)
            if ((items != null) && (items.size() > 0)) {
                removeSkippedAds();
            } else if (this.rootView != null) {
                ((LinearLayout) this.rootView.findViewById(R.id.liStnImgLayout)).setVisibility(View.VISIBLE);
                ((RelativeLayout) this.rootView.findViewById(R.id.rlStnListLayout)).setVisibility(View.GONE);
            }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Focus loss does nothing; on focus gain with items, the list is pruned and web URL 8 is
        // requested again.
        if (!hasFocus) {
            return;
        }

        if ((items != null) && (items.size() > 0)) {
            removeSkippedAds();
            ApiClient runnable = new ApiClient(this.activity, this.webUrlCallback);
            runnable.sendRequest(CPSCommon_JNI.getInstance().getWebURL(8), buildUserParams());
        } else if (this.rootView != null) {
            ((LinearLayout) this.rootView.findViewById(R.id.liStnImgLayout)).setVisibility(View.VISIBLE);
            ((RelativeLayout) this.rootView.findViewById(R.id.rlStnListLayout)).setVisibility(View.GONE);
        }
    }

    protected Map<String, String> buildUserParams()
    {
        // Each value is encrypted with AesCrypto and hex-encoded: userInfo entries 12 and 14 as id
        // and devId, and the app version code as version; userInfo must hold at least 15 entries
        // for get(14).
        Map result = new HashMap();

        CommonUtils commonUtils = new CommonUtils();
        AesCrypto aes = new AesCrypto();

        ArrayList userInfo = commonUtils.getStringListPreference(this.activity, "userInfo");
        result.put("id", aes.toHexString(aes.encryptString((String) userInfo.get(12))));
        result.put("devId", aes.toHexString(aes.encryptString((String) userInfo.get(14))));
        result.put("version", aes.toHexString(aes.encryptString(commonUtils.getAppVersionCode(getContext()))));

        return result;
    }

    protected Map<String, String> buildBirthdayParams()
    {
        CommonUtils commonUtils = new CommonUtils();
        ArrayList userInfo = commonUtils.getStringListPreference(getContext(), "userInfo");

        Map map = new HashMap();
        // With 12 or fewer userInfo entries the map is returned empty. Entry 3 must split on '/'
        // into at least three parts, which are reordered 2-0-1 with single digits zero-padded,
        // e.g. 3/7/1990 becomes 1990-03-07.
        if (userInfo.size() > 12) {
            String[] split = ((String)userInfo.get(3)).split("/");
            if (split[0].length() == 1)
                split[0] = ("0" + split[0]);
            if (split[1].length() == 1) {
                split[1] = ("0" + split[1]);
            }
            String userId = (String) userInfo.get(12);
            // Only the first four characters of entry 5 are sent, so that entry needs at least
            // four.
            String userTelco = ((String) userInfo.get(5)).substring(0, 4);
            String userBirthday = split[2] + "-" + split[0] + "-" + split[1];
            String userSex = (String) userInfo.get(4);
            String userStatus = (String) userInfo.get(7);

            map.put("user_id", userId);
            map.put("user_telco", userTelco);
            map.put("user_birthday", userBirthday);
            map.put("user_sex", userSex);
            map.put("user_status", userStatus);
        }

        return map;
    }




    /**
     * Ads whose targetUrl equals any entry of the SkippedAdUrl list are removed from items in
     * place; rows of type 1 are never removed. For items A(type 0, u1), B(type 1, u2), C(type 0,
     * u2) and skipped [u2], only C is removed.
     */
    public void removeSkippedAds() {
        CommonUtils commonUtils = new CommonUtils();
        int i = 0;
        // Removal runs only while the activity is set and isAdded() returns true.
        if ((this.activity != null) && (isAdded())) {
            ArrayList url = commonUtils.getStringListPreference(this.activity, "SkippedAdUrl");
            if (url == null) {
                return;
            }
            for (i = 0; i < items.size(); i++) {
                if (items.get(i).type == 1)
                    continue;
                for (int j = 0; j < url.size(); j++) {
                    String urlStr = (String)url.get(j);
                    if ((urlStr != null) && (urlStr.equals(items.get(i).targetUrl))) {
                        items.remove(i);
                        // the next item has moved into this index
                        i--;
                        break;
                    }
                }
            }
        }
        // Notified even when removal was skipped because the activity was null or isAdded() was false.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the dialog by type: l like, i install, f follow, a install-and-activate; any other
     * type shows nothing. All four dialogs are built anew on every call, each with dismissListener
     * and the type's own callback and labelled Cancel and OK, so the public dialog fields hold
     * those from the latest call.
     */
    public void showMechanicsDialog(String type)
    {
        // selectedIndex must be a valid index into items, or get throws.
        StationItem adItem = items.get(this.selectedIndex);

        this.likeDialog = new CpsCommonDialog(this.activity, "MECHANICS", "", this.dismissListener, this.likeCallback, "Cancel", "OK");
        this.followDialog = new CpsCommonDialog(this.activity, "MECHANICS", "", this.dismissListener, this.followCallback, "Cancel", "OK");
        this.installDialog = new CpsCommonDialog(this.activity, "MECHANICS", "", this.dismissListener, this.installCallback, "Cancel", "OK");
        this.installActivateDialog = new CpsCommonDialog(this.activity, "MECHANICS", "", this.dismissListener, this.installActivateCallback, "Cancel", "OK");

        // The guide text follows the first '&'; further '&' mark line breaks.
        String guideMessage = null;
        if (type.equals("l")) {
            guideMessage = adItem.message;
            if (guideMessage != null) {
                // indexOf returns -1 when there is no '&', so substring(0) keeps the whole
                // message. "Head&Step one&Step two" becomes "Step one", a line separator, "Step
                // two"; the first '&' the loop meets makes replace convert all of them, so later
                // passes find none.
                guideMessage = guideMessage.substring(guideMessage.indexOf('&') + 1);
                for (int i = 0; i < guideMessage.length(); i++)
                {
                    if (guideMessage.charAt(i) == '&')
                        guideMessage = guideMessage.replace("&", System.getProperty("line.separator"));
                }
            }
            // The dialog is shown before its text line is added, and neither happens while the
            // activity is finishing.
            if (!this.activity.isFinishing()) {
                this.likeDialog.show();
                this.likeDialog.addTextLine(guideMessage);
            }
        } else if (type.equals("i")) {
            guideMessage = adItem.message;
            if (guideMessage != null) {
                // Same trimming as in the l branch.
                guideMessage = guideMessage.substring(guideMessage.indexOf('&') + 1);
                for (int i = 0; i < guideMessage.length(); i++)
                {
                    if (guideMessage.charAt(i) == '&')
                        guideMessage = guideMessage.replace("&", System.getProperty("line.separator"));
                }
            }
            if (!this.activity.isFinishing()) {
                this.installDialog.show();
                this.installDialog.addTextLine(guideMessage);
            }
        } else if (type.equals("f")) {
            guideMessage = adItem.message;
            if (guideMessage != null) {
                guideMessage = guideMessage.substring(guideMessage.indexOf('&') + 1);
                for (int i = 0; i < guideMessage.length(); i++)
                {
                    if (guideMessage.charAt(i) == '&')
                        guideMessage = guideMessage.replace("&", System.getProperty("line.separator"));
                }
            }
            if (!this.activity.isFinishing()) {
                this.followDialog.show();
                this.followDialog.addTextLine(guideMessage);
            }
        } else if (type.equals("a")) {
            guideMessage = adItem.message;
            if (guideMessage != null) {
                guideMessage = guideMessage.substring(guideMessage.indexOf('&') + 1);
                for (int i = 0; i < guideMessage.length(); i++)
                {
                    if (guideMessage.charAt(i) == '&')
                        guideMessage = guideMessage.replace("&", System.getProperty("line.separator"));
                }
            }
            if (!this.activity.isFinishing()) {
                this.installActivateDialog.show();
                this.installActivateDialog.addTextLine(guideMessage);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void refresh()
    {
        // A loading dialog is created only when none is held, so repeated refreshes create at most
        // one.
        if (this.loadingDialog == null) {
            this.loadingDialog = LoadingDialog.createProgressDialog(getContext(), "", "", true, true, null);
        }
        ApiClient runnable = new ApiClient(this.activity, this.adUrlCallback);
        // Same ad-list request as onCreateView but without its network check; the reply goes to
        // adUrlCallback.
        runnable.sendRequest(CPSCommon_JNI.getInstance().getAdURL(3), buildBirthdayParams());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching; the container attaches the returned view.
        this.rootView = inflater.inflate(R.layout.cpshome_stn, container, false);

        ImageView imageViewStnbottom = (ImageView)this.rootView.findViewById(R.id.imageViewStnbottom);
        imageViewStnbottom.setImageResource(R.drawable.ps_stn_ad);

        TextView textViewStnbottom = (TextView)this.rootView.findViewById(R.id.textViewStnbottom);
        textViewStnbottom.setText(getText(R.string.stn_bottom_title));

        // Requests go out only when getNetworkType reports above 0; otherwise the view is built
        // with no data loaded.
        if (new CommonUtils().getNetworkType(getContext()) > 0) {
            // The loading dialog is skipped while getActivity() is finishing, but the requests still go out.
            if (!getActivity().isFinishing()) {
                this.loadingDialog = LoadingDialog.createProgressDialog(getContext(), "", "", true, true, null);
            }

            // Two requests: the ad list with buildBirthdayParams to adUrlCallback, and web URL 8
            // with buildUserParams to webUrlCallback.
            ApiClient runnable = new ApiClient(this.activity, this.adUrlCallback);
            runnable.sendRequest(CPSCommon_JNI.getInstance().getAdURL(3), buildBirthdayParams());

            ApiClient runnable1 = new ApiClient(this.activity, this.webUrlCallback);
            runnable1.sendRequest(CPSCommon_JNI.getInstance().getWebURL(8), buildUserParams());
        }

        this.listView = ((ListView)this.rootView.findViewById(R.id.lvStn));
        // Row taps go to StnItemClickListener, built with this fragment.
        this.listView.setOnItemClickListener(new StnItemClickListener(this));

        return this.rootView;
    }

    /**
     * Receives the web URL 8 replies sent from onCreateView and onWindowFocusChanged.
     */
    private ResultCallback webUrlCallback;
    View.OnClickListener cardClickListener;
    View.OnClickListener footerClickListener;
    /**
     * One list row: type 0 is an ad row bound in getView, other types use the settings_list_top
     * layout and are not bound; message carries text whose part after the first '&' is shown by
     * showMechanicsDialog.
     */
    class StationItem
    {
        int type;
        String imageUrl;
        String title;
        String actionCode;
        String points;
        String label;
        String targetUrl;
        String subtitle;
        String message;

        StationItem(int type, String imageUrl, String title, String actionCode, String points, String label, String targetUrl, String subtitle, String message)
        {
            this.type = type;
            this.imageUrl = imageUrl;
            this.title = title;
            this.actionCode = actionCode;
            this.points = points;
            this.label = label;
            this.targetUrl = targetUrl;
            this.subtitle = subtitle;
            this.message = message;
        }
    }

    public class StationAdapter extends BaseAdapter
    {
        LayoutInflater inflater;

        /**
         * The list passed in replaces the static items, so the adapter and the fragment read and
         * change the same list.
         */
        public StationAdapter(Context context, ArrayList<StationFragment.StationItem> arrayList)
        {
            this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

            StationFragment.items = arrayList;
        }

        @Override
        public int getCount() {
            return StationFragment.items.size();
        }

        /**
         * Returns the row's type directly, so every type must be 0 or 1 to stay below
         * getViewTypeCount's 2, as BaseAdapter requires.
         */
        @Override
        public int getItemViewType(int position) {
            return StationFragment.items.get(position).type;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // Called for every visible row, so each call also appends to types.
            int adType = StationFragment.items.get(i).type;
            String adImgUrl = StationFragment.items.get(i).imageUrl;
            String adTitle = StationFragment.items.get(i).title;
            String adActionCode = StationFragment.items.get(i).actionCode;
            String adPoints = StationFragment.items.get(i).points;
            StationFragment.this.types.add(adActionCode);
            // A recycled view is reused as is; because getItemViewType returns type, ListView
            // passes back only a view built for the same type.
            if (view == null) {
                int id = 0;
                if (StationFragment.items.get(i).type == 0)
                    id = R.layout.cpshome_stn_list;
                else {
                    id = R.layout.cpshome_settings_list_top;
                }
                view = this.inflater.inflate(id, viewgroup, false);
            }
            // Only type 0 rows are filled; other rows keep their layout as inflated.
            if (StationFragment.items.get(i).type == 0)
            {
                ImageView imageView1 = (ImageView)view.findViewById(R.id.ivSTNtable);
                // Glide shows failed_to_load_image if loading fails and caches the decoded
                // resource on disk; the options are applied as defaults to this context's
                // RequestManager.
                RequestOptions options = new RequestOptions();
                options.error(R.drawable.failed_to_load_image);
                options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                RequestManager requestManager = Glide.with(StationFragment.this.getContext());
                requestManager.applyDefaultRequestOptions(options);
                requestManager.load(adImgUrl).into(imageView1);

                TextView textView = (TextView)view.findViewById(R.id.tvSTNTitle);
                textView.setText(adTitle);

                TextView textView1 = (TextView)view.findViewById(R.id.tvSTNadType);
                // Codes l, f, i and a map to labels; any other code sets no text.
                if (adActionCode.equals("l")) {
                    textView1.setText("Like");
                } else if (adActionCode.equals("f")) {
                    textView1.setText("Follow");
                } else if (adActionCode.equals("i")) {
                    textView1.setText("Install");
                } else if (adActionCode.equals("a")) {
                    textView1.setText("Install & Activate");
                }

                TextView textView2 = (TextView)view.findViewById(R.id.tvSTNPoint);
                textView2.setText(adPoints);
            }
            return view;
        }

        @Override
        public StationFragment.StationItem getItem(int i) {
            return StationFragment.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }
}
