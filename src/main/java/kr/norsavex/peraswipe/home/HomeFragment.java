/*
 * Builds the home screen and fills it from server replies, with a fallback to stored values when
 * there is no network. onCreateView inflates the layout, reads the stored "userInfo" profile and
 * wires the header listeners. It then drops stored popups whose expiry day has passed. If a
 * network is present and the profile has more than 12 entries, it sends several ApiClient requests
 * whose listener fields fill the screen. Without a network it shows the cached point and grade
 * instead. refresh() and onWindowFocusChanged re-send a subset of those requests. ContentAdapter
 * turns Row objects into two-slot list items, loading images through Glide or banners through the
 * ad managers. onResult collects popup ids and points into static fields that the next fragment
 * instance reads. onDestroy dismisses every stored dialog and destroys the banners.
 */
package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.ads.DoubleClickAdManager;
import kr.norsavex.peraswipe.ads.InMobiAdManager;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.AttendDialog;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.FirebaseUserTracker;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.PopupCallback;
import kr.norsavex.peraswipe.common.PopupDialog;
import kr.norsavex.peraswipe.common.PopupInfoStore;
import kr.norsavex.peraswipe.common.ResultCallback;

/**
 * Refreshable supplies refresh() and the imported common PopupCallback supplies onResult(int,
 * String). The home-package class of the same simple name, used for popupListener, is a different
 * type, which is why it is written fully qualified there.
 */
public class HomeFragment extends Fragment implements Refreshable, PopupCallback
{
    /**
     * Set once in onCreateView. bindViews, the response listeners and the adapter look views up
     * through it, so they must only run after the layout is inflated.
     */
    View rootView;

    // header
    ImageView alarmIcon;
    /**
     * Starts with the peragon icon in bindViews. It is then replaced by the grade-based icon,
     * either from preferences when offline or in userInfoListener.
     */
    ImageView characterIcon;
    ImageView eventNewIcon;

    /**
     * At most the first 10 characters of profile entry 0. It stays empty when the profile is empty
     * or entry 0 is null.
     */
    String userName = "";
    /**
     * Set only when the stored grade is "1" to "8". Any other grade leaves it at its previous
     * value, null at first.
     */
    String characterType;

    /**
     * Written by getDateOneWeekLater. It holds only month and day, so its year is the
     * SimpleDateFormat default. Popup expiry days parsed with the same "MM-dd" pattern share that
     * year, which makes the comparison in onCreateView month-and-day only.
     */
    Date todayDate;
    String pendingTitle;

    /**
     * Each dialog kept in these fields is dismissed and cleared in onDestroy, so any dialog
     * created later must be stored here to be closed with the fragment.
     */
    LoadingDialog attendDialog;
    LoadingDialog eventDialog = null;
    LoadingDialog noticeDialog = null;
    public CpsCommonDialog popupDialog = null;
    public CpsCommonDialog ratingDialog = null;
    AttendDialog  loadingDialog = null;
    PopupDialog progressDialog = null;
    /**
     * Uptime in milliseconds of the previous isDoubleTap call. It is 0 until the first call.
     */
    private long lastTapTime = 0;
    Row selectedRow;
    Cell selectedCell;
    ArrayList<Row> rowList = new ArrayList<>();
    ArrayList<Cell> cellList = new ArrayList<>();
    /**
     * Copies of cellList in display order, produced by buildDisplayCells. Insertions in the middle
     * are the common case, which a linked list handles without shifting an array.
     */
    LinkedList<Cell> displayCells = new LinkedList<>();

    /**
     * Indices 0 to 7, that is eight cells, keep their server order in buildDisplayCells. Only
     * cells after them get random positions.
     */
    private final int leadingCount = 7;
    String dateOffset = "0";
    String dateListText = "";
    boolean firstLoad = true;

    /**
     * Read once, when the fragment object is constructed, from the activity's static field, and
     * cast. It does not follow later changes to that field.
     */
    CPSHome_Activity mainActivity = (CPSHome_Activity)CPSHome_Activity.currentActivity;
    FirebaseUserTracker appConfig = FirebaseUserTracker.getInstance();

    PublisherAdView doubleAdView = null;
    /**
     * Every DoubleClick banner the adapter creates is added here, so onDestroy can destroy all of
     * them. doubleAdView holds only the most recent one.
     */
    ArrayList<PublisherAdView> doubleAdViews = new ArrayList<>();
    AdView facebookAdView = null;

    /**
     * Static sum of the type values passed to onResult. bindViews hides the alarm icon while it is
     * zero or negative.
     */
    public static int popupPoints;
    /**
     * Static comma-terminated list of popup ids, for example "3,7,". When it is non-empty,
     * onCreateView requests URL 62 and sends this list as "dateList"; when it is empty, it
     * requests URL 59.
     */
    public static String popupIds = "";

    /**
     * Expects displayCells to be empty, for example after clearCells. Cell i is added at index i
     * while i ≤ 7, which only works when the list size equals i. Each later cell takes the next
     * entry of locations: a value at or past the current size appends, and a smaller one inserts
     * there and shifts the following cells back.
     */
    final void buildDisplayCells()
    {
        CommonUtils helper = new CommonUtils();
        // random positions for the cells after the leading ones
        int[] locations = helper.randomUniqueNumbers(leadingCount + 1, cellList.size());
        // Index into locations. It advances only for cells after the leading ones, so the ninth
        // cell (i = 8) uses locations[0].
        int adLoc = 0;

        for (int i=0; i < cellList.size(); i++)
        {
            // With 10 cells, cells 0–7 fill indices 0–7. Cell 8 then goes to locations[0], for
            // example index 3, which pushes the earlier cells 3–7 to indices 4–8. Cell 9 goes to
            // locations[1].
            if (i > leadingCount)
            {
                // Appending instead of inserting keeps a position beyond the end from throwing
                // IndexOutOfBoundsException.
                if (locations[adLoc] >= displayCells.size())
                    displayCells.addLast(new Cell(cellList.get(i)));
                else
                    displayCells.add(locations[adLoc], new Cell(cellList.get(i)));
                adLoc++;
            }
            else
                displayCells.add(i, new Cell(cellList.get(i)));
        }
    }

    /**
     * True when this call comes within 1500 ms of the previous call. For example, calls at uptime
     * 10,000 and 11,200 differ by 1,200 and give true, and a third call at 13,000 differs by 1,800
     * and gives false.
     */
    final boolean isDoubleTap()
    {
        long pressTime  = SystemClock.uptimeMillis();
        long diffTime = pressTime - lastTapTime;
        // The time is updated on every call, whether or not it counts as a double tap. So each
        // call is measured only against the one just before it.
        lastTapTime = pressTime;
        return (diffTime <= 1500);
    }

    /**
     * Dialogs are dismissed and their fields set to null, so a later dismiss path cannot reach a
     * window that belongs to a destroyed fragment.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (attendDialog != null)
        {
            attendDialog.dismiss();
            attendDialog = null;
        }
        if (eventDialog != null) {
            eventDialog.dismiss();
            eventDialog = null;
        }
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        if (ratingDialog != null) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Every DoubleClick banner created by the adapter is destroyed here, and the fields are
        // dereferenced.
        if (doubleAdView != null) {
            doubleAdView = null;
        }
        for (PublisherAdView adView : doubleAdViews)
            adView.destroy();
        doubleAdViews.clear();
        if (facebookAdView != null) {
            facebookAdView = null;
        }
    }

    /**
     * Empties all three lists together. buildDisplayCells relies on displayCells being empty when
     * it starts.
     */
    final void clearCells()
    {
        cellList.clear();
        displayCells.clear();
        rowList.clear();
    }

    /**
     * Needs rootView and alarmIcon to be set already; onCreateView assigns both before calling it.
     * Each click listener receives this fragment, so the listeners can reach its fields and
     * methods.
     */
    private void bindViews()
    {
        ImageView adImageView = rootView.findViewById(R.id.imageViewAd);
        TextView nameText  = rootView.findViewById(R.id.textViewName);
        characterIcon = rootView.findViewById(R.id.imageViewCharater);
        TextView historyText = rootView.findViewById(R.id.tvTouchHis);
        ImageView pointIcon  = rootView.findViewById(R.id.imageViewPoint);
        TextView eventText  = rootView.findViewById(R.id.tvTouchEvt);
        ImageView eventIcon  = rootView.findViewById(R.id.imageViewEvent);
        RelativeLayout attendLayout = rootView.findViewById(R.id.rlchkAttend);
        ImageView noticeIcon = rootView.findViewById(R.id.ivChkNoticeIcon);

        alarmIcon.setVisibility(View.VISIBLE);
        // popupPoints is static, so the icon reflects popups counted by earlier fragment instances
        // as well.
        if (popupPoints <= 0) alarmIcon.setVisibility(View.INVISIBLE);

        noticeIcon.setOnClickListener(new HomeWebLinkListener(this));
        attendLayout.setOnClickListener(new AttendanceClickListener(this));
        adImageView.setOnClickListener(new LoginRefClickListener(this));
        // For example, the greeting string followed by a space and a truncated name of up to 10
        // characters.
        nameText.setText(getString(R.string.home_hello) + " " + userName);
        nameText.setOnClickListener(new AccountInfoClickListener(this));
        // Default icon; it remains when the grade is unknown or when no grade update arrives.
        characterIcon.setImageResource(R.drawable.ps_home_icon_07_peragon);
        characterIcon.setOnClickListener(new AccountInfoIconClickListener(this));
        historyText.setOnClickListener(new HistoryClickListener(this));
        pointIcon.setOnClickListener(new HistoryIconClickListener(this));
        eventText.setOnClickListener(new EventButtonClickListener(this));
        eventIcon.setOnClickListener(new EventButtonAltClickListener(this));
    }

    /**
     * Two-slot list adapter. Each Row fills a left slot (side 0, the contents01 views) and a
     * right slot (side 1, the contents02 views).
     */
    public class ContentAdapter extends BaseAdapter
    {
        LayoutInflater inflater;
        ArrayList<Row> cells;
        final HomeFragment homeFragment = HomeFragment.this;
        int itemLayoutId;
        Context context;
        CommonUtils helper = new CommonUtils();
        /**
         * Computed when the adapter is constructed, through getContext(), so the fragment must be
         * attached at that moment. Values of 2 or less switch on the fixed sizes in applySizes and
         * the ad size type 3.
         */
        int spanCount = helper.getDensityBucket(getContext());

        /**
         * These view fields are overwritten by every getView call. The helper methods below act on
         * the row that getView inflated most recently, so they are called only right after
         * bindRowViews.
         */
        private LinearLayout rootContentList = null;

        private LinearLayout contents01Layout = null;
        private RelativeLayout contents01Container = null;
        private ImageView contents01Image = null;
        private TextView contents01Text = null;

        private LinearLayout contents02Layout = null;
        private RelativeLayout contents02Container = null;
        private ImageView contents02Image = null;
        private TextView contents02Text = null;

        /**
         * The list is stored by reference, so changes to it appear in the next getView and
         * getCount.
         */
        ContentAdapter(Context context, int itemLayoutId, ArrayList<Row> cells)
        {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.cells = cells;
            this.itemLayoutId = itemLayoutId;
        }

        @Override
        public int getCount()
        {
            return cells.size();
        }

        /**
         * Returns only the left slot's name; the right slot's bannerName is not reachable through
         * this method.
         */
        @Override
        public String getItem(int position)
        {
            return cells.get(position).linkName;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Fills the left slot from the link fields and the right slot from the banner fields.
         * "CONTENTS" gets an image, a title and a click listener. "BANNER" gets an ad, chosen by
         * platform, and a title but no click listener. Any other type leaves that slot as
         * inflated. The type and platform strings must be non-null because equals is called on
         * them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A fresh row is inflated on every call instead of reusing convertView. This way the
            // per-row view fields and any banner added to a container belong only to this
            // position.
            convertView = inflater.inflate(itemLayoutId, parent, false);

            bindRowViews(convertView);

            // Fixed dp sizes are used only for density buckets of 2 or less. Higher buckets keep
            // the layout's own dimensions.
            if (spanCount <= 2)
                applySizes();

            // An empty list has getCount() of zero, so this guard is reached only when the list
            // holds rows.
            if (cells.size() > 0)
            {
                // An empty linkImage skips Glide, so the slot keeps the layout's image.
                if (cells.get(position).linkType.equals("CONTENTS"))
                {
                    if (cells.get(position).linkImage.length() > 0)
                        loadImage(0, position);
                    contents01Text.setText(cells.get(position).linkName);
                    setRowClick(0, position);
                }
                else if (cells.get(position).linkType.equals("BANNER"))
                {
                    // An "admob" banner gets only its title here; "double" and any other platform
                    // except "inmobi" show the loading background.
                    if (!cells.get(position).linkPlatform.equals("admob")) // If banner is not admob adv
                    {
                        if (cells.get(position).linkPlatform.equals("double"))
                        {
                            contents01Container.setBackgroundResource(R.drawable.loading);
                            loadDoubleClickAd(contents01Container, 0, position);
                        }
                        else if (cells.get(position).linkPlatform.equals("inmobi"))
                        {
                            loadInMobiAd(convertView, parent, contents01Image, contents01Text, 0, position);
                        }
                        else
                            contents01Container.setBackgroundResource(R.drawable.loading);
                    }
                    contents01Text.setText(cells.get(position).linkName);
                }

                // The right slot follows the same rules as the left one, but reads the banner*
                // fields and uses contents02 views.
                if (cells.get(position).bannerType.equals("CONTENTS"))
                {
                    if (cells.get(position).bannerImage.length() > 0)
                        loadImage(1, position);
                    contents02Text.setText(cells.get(position).bannerName);
                    setRowClick(1, position);
                }
                else if (cells.get(position).bannerType.equals("BANNER"))
                {
                    if (!cells.get(position).bannerPlatform.equals("admob")) // If banner is not admob adv
                    {
                        if (cells.get(position).bannerPlatform.equals("double")) {
                            contents02Container.setBackgroundResource(R.drawable.loading);
                            loadDoubleClickAd(contents02Container, 1, position);
                        }
                        else if (cells.get(position).bannerPlatform.equals("inmobi")) {
                            loadInMobiAd(convertView, parent, contents02Image, contents02Text, 1, position);
                        }
                        else
                            contents02Container.setBackgroundResource(R.drawable.loading);
                    }
                    contents02Text.setText(cells.get(position).bannerName);
                }
            }
            return convertView;
        }

        // Looks up the row's views
        private void bindRowViews(View v)
        {
            rootContentList = v.findViewById(R.id.llRootContentList);

            contents01Layout = v.findViewById(R.id.llcontents01);
            contents01Container = v.findViewById(R.id.rlContents01);
            contents01Image = v.findViewById(R.id.ivContents01);
            contents01Text = v.findViewById(R.id.tvContents01);

            contents02Layout = v.findViewById(R.id.llcontents02);
            contents02Container = v.findViewById(R.id.rlContents02);
            contents02Image = v.findViewById(R.id.ivContents02);
            contents02Text = v.findViewById(R.id.tvContents02);
        }

        /**
         * Every height and width change is followed by requestLayout, so the new LayoutParams take
         * effect on the next layout pass. Sizes go through dpToPx, which keeps them in
         * density-independent units.
         */
        private void applySizes()
        {
            rootContentList.getLayoutParams().height  = helper.dpToPx(getContext(), 183.33f);
            contents01Layout.getLayoutParams().height = helper.dpToPx(getContext(), 183.33f);
            contents02Layout.getLayoutParams().height = helper.dpToPx(getContext(), 183.33f);
            rootContentList.requestLayout();
            contents01Layout.requestLayout();
            contents02Layout.requestLayout();

            contents01Container.getLayoutParams().width  = helper.dpToPx(getContext(), 150.0f);
            contents01Container.getLayoutParams().height = helper.dpToPx(getContext(), 150.0f);
            contents02Container.getLayoutParams().width  = helper.dpToPx(getContext(), 150.0f);
            contents02Container.getLayoutParams().height = helper.dpToPx(getContext(), 150.0f);
            contents01Container.requestLayout();
            contents02Container.requestLayout();

            contents01Image.getLayoutParams().height  = helper.dpToPx(getContext(), 150.0f);
            contents01Image.getLayoutParams().width   = helper.dpToPx(getContext(), 150.0f);
            contents02Image.getLayoutParams().height  = helper.dpToPx(getContext(), 150.0f);
            contents02Image.getLayoutParams().width   = helper.dpToPx(getContext(), 150.0f);
            contents01Image.requestLayout();
            contents02Image.requestLayout();

            contents01Text.getLayoutParams().height = helper.dpToPx(getContext(), 26.66f);
            contents02Text.getLayoutParams().height = helper.dpToPx(getContext(), 26.66f);
            // setTextSize with no unit argument uses scaled pixels.
            contents01Text.setTextSize(10.67f);
            contents02Text.setTextSize(10.67f);
            contents01Text.requestLayout();
            contents02Text.requestLayout();
        }

        /**
         * Adds a DoubleClick banner to the container. The size type follows the same density
         * threshold as applySizes(). The left side reports to MainBannerAdListener, the right side
         * to SecondBannerAdListener.
         */
        private void loadDoubleClickAd(RelativeLayout v, int side, int position)
        {
            DoubleClickAdManager AdManager = new DoubleClickAdManager(getContext());
            // Follows the same spanCount threshold as applySizes: type 3 for buckets of 2 or less,
            // type 2 otherwise.
            if (spanCount <= 2)
                AdManager.setAdSizeType(3);
            else
                AdManager.setAdSizeType(2);
            if (side == 0)
            {
                AdManager.setAdUnitId(cells.get(position).linkUnitId);
                AdManager.setListener(new MainBannerAdListener(this, v));
            }
            else
            {
                AdManager.setAdUnitId(cells.get(position).bannerUnitId);
                AdManager.setListener(new SecondBannerAdListener(this, v));
            }

            // If createAdView returns null, nothing is added, and the container keeps the loading
            // background set in getView.
            doubleAdView = AdManager.createAdView();
            if (doubleAdView != null)
            {
                v.addView(doubleAdView);
                doubleAdViews.add(doubleAdView);
            }
        }

        /**
         * Loads a native InMobi ad into the given icon and title views of one slot. The side value
         * is passed to the manager, and it also selects linkUnitId or bannerUnitId as the
         * placement.
         */
        private void loadInMobiAd(View currView, ViewGroup parentView, ImageView iconView, TextView titleView, int side, int position)
        {
            InMobiAdManager AdManager = new InMobiAdManager(getContext(), currView, parentView, side);
            if (side == 0)
            {
                AdManager.setPlacementId(cells.get(position).linkUnitId);
            }
            else
            {
                AdManager.setPlacementId(cells.get(position).bannerUnitId);
            }
            AdManager.setIconView(iconView);
            AdManager.setTitleView(titleView);
            // The ad is loaded 1000 ms later, on the Handler of the thread running getView.
            new Handler().postDelayed(new ScheduledCallbackRunnable(this, AdManager), 1000);

        }

        /**
         * Both branches build the same options: a loading placeholder, a failure image, and disk
         * caching of the decoded resource only. They differ only in the URL field and the target
         * ImageView.
         */
        private void loadImage(int side, int position)
        {
            if (side == 0)
            {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.loading);
                options.error(R.drawable.failed_to_load_image);
                options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                // The request is scoped through Glide.with(getActivity()).
                RequestManager thumbOption = Glide.with(getActivity());
                // The options are applied as defaults of the request manager, not to this single
                // load.
                thumbOption.applyDefaultRequestOptions(options);
                thumbOption.load(cells.get(position).linkImage).into(contents01Image);
            }
            else
            {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.loading);
                options.error(R.drawable.failed_to_load_image);
                options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                RequestManager thumbOption = Glide.with(getActivity());
                thumbOption.applyDefaultRequestOptions(options);
                thumbOption.load(cells.get(position).bannerImage).into(contents02Image);
            }

        }

        /**
         * Sets the click for one slot: the left slot opens its link with LinkOpenClickListener, the
         * right slot with BannerLinkClickListener.
         */
        private void setRowClick(int side, int position)
        {
            // The profile is read when the listener is set, not when the slot is clicked.
            ArrayList<String> userProfile = helper.getStringListPreference(getContext(), "userInfo");
            // position is captured, so the listener resolves the row by index when the click
            // happens.
            if (side == 0)
                contents01Layout.setOnClickListener(new LinkOpenClickListener(this, position, userProfile));
            else
                contents02Layout.setOnClickListener(new BannerLinkClickListener(this, position, userProfile));
        }
    }

    /**
     * Acts only when focus is gained. It re-requests URL 8 and URL 9 with signed parameters. The
     * size check keeps buildSignedParams from reading profile index 12 on a shorter list.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (!hasFocus) return;

        CommonUtils helper = new CommonUtils();
        int networkType = helper.getNetworkType(getContext());  //network 체크
        if ((networkType > 0) && (helper.getStringListPreference(getContext(), "userInfo").size() > 12))
        {
            ApiClient api = new ApiClient(getContext(), contentsListener);
            api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(8), buildSignedParams());
            api = new ApiClient(getContext(), noticeListener);
            api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(9), buildSignedParams());
        }
    }

    /**
     * URL 28: the event and notice counts and the content list (MainResponseListener).
     */
    private ResultCallback eventListener = new MainResponseListener(this);

    /**
     * URL 9: grade and exp (MainProfileResponseHandler).
     */
    private ResultCallback noticeListener = new MainProfileResponseHandler(this);

    /**
     * Kept in ratingDialog so that onDestroy dismisses it.
     */
    public void showRatingDialog()
    {
        ratingDialog = new CpsCommonDialog(getContext(), 2);
    }

    /**
     * URL 8: points and skipped ads (MainResponseHandler).
     */
    private ResultCallback contentsListener = new MainResponseHandler(this);

    private final String TYPE_CONTENTS = "CONTENTS";
    private final String TYPE_BANNER = "BANNER";
    String currentDate = "";
    /**
     * Builds today's date as zero-padded "MM-dd", parses it into todayDate, adds 7 days and
     * formats the result with the same pattern. For example, March 5 gives "03-12" and December 28
     * gives "01-04". Because the parsed year is the formatter's default, February 25 gives "03-04"
     * even in a leap year. It also sets currentDate and todayDate as a side effect.
     */
    public String getDateOneWeekLater() throws ParseException
    {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        // Calendar months count from 0, so January becomes 1 before padding.
        month ++;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        currentDate = month < 10 ? "0" + month : String.valueOf(month);
        currentDate += "-" + (day < 10 ? "0" + day : String.valueOf(day));
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd");
        // Parsing the text again drops the time of day, so todayDate is midnight of that month and
        // day.
        todayDate = dateFormat1.parse(currentDate);

        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(todayDate);
        currentCal.add(Calendar.DATE, 7);
        return dateFormat1.format(currentCal.getTime());
    }

    private View.OnClickListener moreClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int tag = Integer.parseInt(view.getTag().toString());
        }
    };

    /**
     * The order matters: eventNewIcon and alarmIcon are found and userName is set before bindViews
     * uses them. todayDate is set before popups are checked. Requests go out before their progress
     * dialogs are created. When a network exists but the profile has 12 or fewer entries, no
     * request is sent and the offline values are not shown either.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.cpshome_main, container, false);

        eventNewIcon = rootView.findViewById(R.id.ivEvtNewIcon);
        alarmIcon = rootView.findViewById(R.id.ivAlarmNotice);

        CommonUtils helper = new CommonUtils();
        ArrayList<String> userProfile = helper.getStringListPreference(getContext(), "userInfo");
        // Truncates to 10 characters; for example, "abcdefghijkl" becomes "abcdefghij".
        if (userProfile.size() > 0 && userProfile.get(0) != null)
        {
            if (userProfile.get(0).length() > 10)
                userName = userProfile.get(0).substring(0, 10);
            else
                userName = userProfile.get(0);
        }

        bindViews();

        PopupInfoStore popupInfo = new PopupInfoStore();
        popupInfo.init(getContext());
        ArrayList<PopupInfoStore.PopupInfo> popupList = popupInfo.loadPopupList();

        try
        {
            // Called only for its side effect of setting todayDate; the returned date a week ahead
            // is not used here.
            getDateOneWeekLater();
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd");
            if (popupList != null)
            {
                for (int i = 0; i < popupList.size(); i++) {
                    Date popupDate = dateFormat1.parse(popupList.get(i).getExDay());
                    // Removes a popup whose expiry day is before today, month and day only. For
                    // example, with today "01-02", an expiry of "12-31" is later in the same
                    // default year, so that popup is kept.
                    if (todayDate.compareTo(popupDate) > 0)
                        popupInfo.removePopup(popupList.get(i).getId());
                }
            }
        }
        catch (ParseException e)
        {
            // One unparseable expiry day stops the loop, so the popups after it are not checked on
            // this pass.
            e.printStackTrace();
        }

        int networkType = helper.getNetworkType(getContext());  //network 체크
        if (networkType > 0) {
            if (userProfile.size() > 12) {
                // The flag is consumed and reset to false, so the popup request goes out once
                // until something sets it again.
                if (CommonConfig.popupShown) {
                    CommonConfig.popupShown = false;
                    ApiClient api = new ApiClient(getContext(), popupListener);
                    // The choice depends on popupIds: when ids are already collected, URL 62 sends
                    // them as dateList; when none are collected, URL 59 uses the plain parameters.
                    if (popupIds.length() > 0)
                        api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(62), buildDateListParams());
                    else
                        api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(59), buildRequestParams());
                }
                // URL 57 uses the plain, unencrypted parameters, and its reply goes to
                // userInfoListener, which shows the point total.
                ApiClient api = new ApiClient(getContext(), userInfoListener);
                api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(57), buildRequestParams());
                // The progress dialog is skipped when the activity is finishing, so no window is
                // attached to a closing activity.
                if (! getActivity().isFinishing())
                {
                    noticeDialog = LoadingDialog.createProgressDialog(getContext(), "", "", true, true, null);
                }

                api = new ApiClient(getContext(), eventListener);
                api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(28), buildSignedParams());
                if (! getActivity().isFinishing())
                {
                    eventDialog = LoadingDialog.createProgressDialog(getContext(), "", "", true, true, null);
                }

                api = new ApiClient(getContext(), contentsListener);
                api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(8), buildSignedParams());
                api = new ApiClient(getContext(), noticeListener);
                api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(9), buildSignedParams());
            }
        }
        else
        {
            // If network is not available, display the data stored in preference
            String curPoint = helper.getStringPreference(getContext(), "curPoint"); // display point
            // An empty stored value shows "0P".
            int curPointInt = 0;
            if (!curPoint.equals(""))
                curPointInt = Integer.parseInt(curPoint);
            TextView pointText = rootView.findViewById(R.id.textViewPoint);
            // "%,d" uses the default locale's grouping; for example, 12345 shows as "12,345P" in
            // an English locale.
            pointText.setText(String.format("%,d", curPointInt) + "P");

            // display character
            String charType = helper.getStringPreference(getContext(), "grade");
            // Grades "1" to "8" each choose a character name and icon. Any other value leaves the
            // peragon default set in bindViews.
            if (charType.equals("1"))
            {
                characterType = "peragon";
                characterIcon.setImageResource(R.drawable.ps_home_icon_07_peragon);
            }
            else if (charType.equals("2"))
            {
                characterType = "perabbit";
                characterIcon.setImageResource(R.drawable.ps_home_icon_07_perabbit);
            }
            else if (charType.equals("3"))
            {
                characterType = "perasus";
                characterIcon.setImageResource(R.drawable.ps_home_icon_07_perasus);
            }
            else if (charType.equals("4"))
            {
                characterType = "peraffe";
                characterIcon.setImageResource(R.drawable.ps_home_icon_07_peraffe);
            }
            else if (charType.equals("5"))
            {
                characterType = "peragle";
                characterIcon.setImageResource(R.drawable.ps_home_icon_07_peragle);
            }
            else if (charType.equals("6"))
            {
                characterType = "peracorgi";
                characterIcon.setImageResource(R.drawable.ps_home_icon_07_peragorg);
            }
            else if (charType.equals("7"))
            {
                characterType = "eleperant";
                characterIcon.setImageResource(R.drawable.ps_home_icon_07_eleperant);
            }
            else if (charType.equals("8"))
            {
                characterType = "peracoon";
                characterIcon.setImageResource(R.drawable.ps_home_icon_07_peracoon);
            }
        }
        return rootView;
    }

    /**
     * Receives the point total as a string. It shows the total and, for non-visitors, may cache it
     * and update the character icon from the stored grade. An empty string shows "0P"; any other
     * non-numeric text makes Integer.parseInt throw.
     */
    private ResultCallback userInfoListener = new ResultCallback()
    {
        @Override
        public void onResult(String curPoint)
        {
            CommonUtils helper = new CommonUtils();
            int curPointInt = 0;
            if (!curPoint.equals(""))
                curPointInt = Integer.parseInt(curPoint);
            TextView pointText = rootView.findViewById(R.id.textViewPoint);
            pointText.setText(String.format("%,d", curPointInt) + "P");

            boolean isVisitor = helper.getBoolean2(getContext(), "visitor");
            // Visitors see the point total only. Their grade icon and cached point are not
            // updated.
            if (!isVisitor) {   // If Common user
                boolean hasAllChar = helper.getBoolean2(getContext(), "hasAllCharacter");
                // The cached "curPoint" is what the offline branch of onCreateView shows. It is
                // not written when "hasAllCharacter" is true, so the last stored value remains.
                if (!hasAllChar)
                    helper.putString(getContext(), "curPoint", curPoint);

                String charType = helper.getStringPreference(getContext(), "grade");
                if (charType.equals("1")) {
                    characterType = "peragon";
                    characterIcon.setImageResource(R.drawable.ps_home_icon_07_peragon);
                } else if (charType.equals("2")) {
                    characterType = "perabbit";
                    characterIcon.setImageResource(R.drawable.ps_home_icon_07_perabbit);
                } else if (charType.equals("3")) {
                    characterType = "perasus";
                    characterIcon.setImageResource(R.drawable.ps_home_icon_07_perasus);
                } else if (charType.equals("4")) {
                    characterType = "peraffe";
                    characterIcon.setImageResource(R.drawable.ps_home_icon_07_peraffe);
                } else if (charType.equals("5")) {
                    characterType = "peragle";
                    characterIcon.setImageResource(R.drawable.ps_home_icon_07_peragle);
                } else if (charType.equals("6")) {
                    characterType = "peracorgi";
                    characterIcon.setImageResource(R.drawable.ps_home_icon_07_peragorg);
                } else if (charType.equals("7")) {
                    characterType = "eleperant";
                    characterIcon.setImageResource(R.drawable.ps_home_icon_07_eleperant);
                } else if (charType.equals("8")) {
                    characterType = "peracoon";
                    characterIcon.setImageResource(R.drawable.ps_home_icon_07_peracoon);
                }
            }
        }

        // Nothing happens when the request finishes.
        @Override
        public void onFinished()
        {
        }
    };

    /**
     * URLs 59 and 62: the popups to show (PopupCallback of this package).
     */
    ResultCallback popupListener = new kr.norsavex.peraswipe.home.PopupCallback(this);

    /**
     * The last argument is 1, where showRatingDialog passes 2 through the other constructor. The
     * dialog is stored in popupDialog so onDestroy dismisses it.
     */
    public void showDialog(int index, int type, int loc, String photoUrl, String linkUrl, String exDay)
    {
        popupDialog = new CpsCommonDialog(getContext(), index, type, loc, photoUrl, linkUrl, exDay, 1);
    }

    /**
     * URL 58: the attendance calendar (AttendResponseListener).
     */
    ResultCallback attendListener = new AttendResponseListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Plain values: id is profile entry 12 and phone is entry 5. The profile must therefore hold
     * at least 13 entries, which the callers check with size() > 12.
     */
    protected Map<String, String> buildRequestParams()
    {
        Map<String, String> params = new HashMap<>();
        CommonUtils helper = new CommonUtils();
        ArrayList<String> userProfile = helper.getStringListPreference(getContext(), "userInfo");
        String sDeviceId = helper.getDeviceId2(getContext());

        params.put("id", userProfile.get(12));
        params.put("phone", userProfile.get(5));
        params.put("version", helper.getAppVersionCode(getContext()));
        params.put("devId", sDeviceId);
        return params;
    }

    /**
     * Each value is AES-encrypted and then hex-encoded, and no phone is sent. URLs 8, 9 and 28 use
     * these parameters.
     */
    protected Map<String, String> buildSignedParams()
    {
        Map<String, String> params = new HashMap<>();
        CommonUtils helper = new CommonUtils();
        AesCrypto aes = new AesCrypto();
        ArrayList<String> userProfile = helper.getStringListPreference(getContext(), "userInfo");
        String sDeviceId = helper.getDeviceId2(getContext());

        params.put("id", aes.toHexString(aes.encryptString(userProfile.get(12))));
        params.put("devId", aes.toHexString(aes.encryptString(sDeviceId)));
        params.put("version", aes.toHexString(aes.encryptString(helper.getAppVersionCode(getContext()))));
        return params;
    }

    /**
     * The same plain fields as buildRequestParams, plus dateList, the collected popupIds string
     * with its trailing comma, for example "3,7,".
     */
    protected Map<String, String> buildDateListParams()
    {
        Map<String, String> params = new HashMap<>();
        CommonUtils helper = new CommonUtils();
        ArrayList<String> userProfile = helper.getStringListPreference(getContext(), "userInfo");
        String sDeviceId = helper.getDeviceId2(getContext());

        params.put("id", userProfile.get(12));
        params.put("phone", userProfile.get(5));
        params.put("version", helper.getAppVersionCode(getContext()));
        params.put("devId", sDeviceId);
        params.put("dateList", popupIds);
        return params;
    }

    /**
     * Adds type to popupPoints on every call, even for an id already recorded. The id is appended
     * to popupIds only once.
     */
    @Override
    public void onResult(int type, String id)
    {
        popupPoints += type;
        // A comma is put in front so every id is bounded on both sides. For example, with popupIds
        // "13,7,", the id "3" searches for ",3," in ",13,7," and finds no match, so it is
        // appended. Without the comma in front, "3," would match inside "13,".
        if (! ("," + popupIds).contains("," + id + ","))
        {
            popupIds += id + ",";
            Logger.logDebug("CPSHome_Main", " icheck : " + popupPoints + "popupIDs " + popupIds);
        }
    }

    /**
     * Re-requests URLs 28, 8 and 9. Unlike onCreateView, it sends no popup or URL 57 request and
     * creates no progress dialogs.
     */
    @Override
    public void refresh()
    {
        CommonUtils helper = new CommonUtils();
        int networkType = helper.getNetworkType(getContext());  //network 체크
        if ((networkType > 0) && (helper.getStringListPreference(getContext(), "userInfo").size() > 12))
        {
            ApiClient api = new ApiClient(getContext(), eventListener);
            api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(28), buildSignedParams());
            api = new ApiClient(getContext(), contentsListener);
            api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(8), buildSignedParams());
            api = new ApiClient(getContext(), noticeListener);
            api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(9), buildSignedParams());
        }
    }

    /**
     * One content or banner cell of the content list (URL 28).
     */
    class Cell
    {
        /**
         * Fields are assigned in argument order; type, platform and unitId come before imageUrl,
         * title and url.
         */
        Cell(String type, String platform, String unitId, String imageUrl, String title, String url, String typeName, String webview)
        {
            this.type = type;
            this.platform = platform;
            this.unitId = unitId;
            this.imageUrl = imageUrl;
            this.title = title;
            this.url = url;
            this.typeName = typeName;
            this.webview = webview;
        }
        /**
         * Copies the eight field references into a new Cell, so the copies in displayCells are
         * separate objects from those in cellList.
         */
        Cell(Cell src)
        {
            this(src.type, src.platform, src.unitId, src.imageUrl, src.title, src.url, src.typeName, src.webview);
        }
        String type;
        String platform;
        String unitId;
        String imageUrl;
        String title;
        String url;
        String typeName;
        String webview;
    }

    /**
     * One list row with a left slot (link*) and a right slot (banner*). Each slot holds a type, an
     * ad unit id, an ad platform, an image URL, a title, a link, a shop name (type_name) and the
     * in-app flag (webview).
     */
    class Row
    {
        /**
         * The first eight arguments fill the left slot (link*) and the last eight the right slot
         * (banner*), in the same field order for each side.
         */
        Row(String linkType, String linkUnitId, String linkPlatform, String linkImage, String linkName, String linkUrl, String linkShop, String linkInApp,
            String bannerType, String bannerUnitId, String bannerPlatform, String bannerImage, String bannerName, String bannerUrl, String bannerShop, String bannerInApp)
        {
            this.linkType = linkType;
            this.linkUnitId = linkUnitId;
            this.linkPlatform = linkPlatform;
            this.linkImage = linkImage;
            this.linkName = linkName;
            this.linkUrl = linkUrl;
            this.linkShop = linkShop;
            this.linkInApp = linkInApp;
            this.bannerType = bannerType;
            this.bannerUnitId = bannerUnitId;
            this.bannerPlatform = bannerPlatform;
            this.bannerImage = bannerImage;
            this.bannerName = bannerName;
            this.bannerUrl = bannerUrl;
            this.bannerShop = bannerShop;
            this.bannerInApp = bannerInApp;
        }
        /**
         * getView reads linkType, linkPlatform, linkImage and linkName for the left slot, and the
         * banner counterparts for the right. The ad loaders read linkUnitId and bannerUnitId.
         */
        String linkType;
        String linkUnitId;
        String linkPlatform;
        String linkImage;
        String linkName;
        String linkUrl;
        String linkShop;
        String linkInApp;
        String bannerType;
        String bannerUnitId;
        String bannerPlatform;
        String bannerImage;
        String bannerName;
        String bannerUrl;
        String bannerShop;
        String bannerInApp;
    }
}
