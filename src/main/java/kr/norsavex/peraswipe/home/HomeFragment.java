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
import kr.norsavex.peraswipe.ads.AdCallback;
import kr.norsavex.peraswipe.ads.DoubleClickAdManager;
import kr.norsavex.peraswipe.ads.InMobiAdManager;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.AppState;
import kr.norsavex.peraswipe.common.AttendDialog;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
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
 * Home screen fragment. It builds the header (name, points, character, notice and event icons),
 * fetches contents, notices, events, points and popups from the server, and falls back to cached
 * preferences when there is no network.
 */
public class HomeFragment extends Fragment implements Refreshable, PopupCallback
{
    View rootView;

    // header
    ImageView alarmIcon;
    ImageView characterIcon;
    ImageView eventNewIcon;

    String userName = "";
    String characterType;

    Date todayDate;
    String pendingTitle;

    LoadingDialog attendDialog;
    LoadingDialog eventDialog = null;
    LoadingDialog noticeDialog = null;
    public CpsCommonDialog popupDialog = null;
    public CpsCommonDialog ratingDialog = null;
    AttendDialog  loadingDialog = null;
    PopupDialog progressDialog = null;
    /**
     * Uptime of the previous isDoubleTap() call. The value 0 means no tap has been recorded yet.
     */
    private long lastTapTime = 0;
    HomeRow selectedRow;
    HomeCell selectedCell;
    ArrayList<HomeRow> rowList = new ArrayList<>();
    ArrayList<HomeCell> cellList = new ArrayList<>();
    /**
     * Display order of the cells. buildDisplayCells() fills it from cellList, so it must be empty
     * before each rebuild.
     */
    LinkedList<HomeCell> displayCells = new LinkedList<>();

    /**
     * Cells at indices 0 to 7 (leadingCount + 1 cells) keep their order. Every later cell goes to
     * a random position.
     */
    private final int leadingCount = 7;
    String dateOffset = "0";
    String dateListText = "";
    boolean firstLoad = true;

    /**
     * Captured once, when the fragment object is created. A later change to currentActivity is not
     * seen here.
     */
    CPSHome_Activity mainActivity = (CPSHome_Activity)CPSHome_Activity.currentActivity;
    FirebaseUserTracker appConfig = FirebaseUserTracker.getInstance();

    PublisherAdView doubleAdView = null;
    AdView facebookAdView = null;

    /**
     * Static, so these values are shared by every instance and survive recreating the fragment.
     * popupIds is a comma-terminated id list, e.g. "12,34,".
     */
    public static int popupPoints;
    public static String popupIds = "";

    /**
     * Copies cellList into displayCells. The first eight cells go in at their own index, and each
     * later cell goes at the next random location. With 10 cells, cells 8 and 9 use locations[0]
     * and locations[1]. The leading add(i, ...) calls rely on displayCells starting empty.
     */
    final void buildDisplayCells()
    {
        CommonUtils helper = new CommonUtils();
        // random positions for the cells after the leading ones
        int[] locations = helper.generateRandomNumbers(leadingCount + 1, cellList.size());
        int adLoc = 0;

        for (int i=0; i < cellList.size(); i++)
        {
            // adLoc advances only for cells past the leading ones, so locations is read from index
            // 0 up to size - 9.
            if (i > leadingCount)
            {
                // A random position beyond the current length is appended instead of inserted,
                // which keeps add() within bounds.
                if (locations[adLoc] >= displayCells.size())
                    displayCells.addLast(new HomeCell(cellList.get(i)));
                else
                    displayCells.add(locations[adLoc], new HomeCell(cellList.get(i)));
                adLoc++;
            }
            else
                displayCells.add(i, new HomeCell(cellList.get(i)));
        }
    }

    /**
     * Returns true when this call comes within 1500 ms of the previous call. Every call resets the
     * reference time. For example, calls at 10,000 and 11,200 ms give a gap of 1,200 and return
     * true. A third call at 13,000 gives 1,800 and returns false.
     */
    final boolean isDoubleTap()
    {
        long pressTime  = SystemClock.uptimeMillis();
        long diffTime = pressTime - lastTapTime;
        lastTapTime = pressTime;
        return (diffTime <= 1500);
    }

    /**
     * Dismisses every open dialog and nulls each field, so later callbacks find null and skip
     * their own dismiss.
     */
    @Override
    public void Y()
    {
        super.Y();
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
        // The ad views are only dereferenced here. They stay added to their row containers.
        if (doubleAdView != null) {
            doubleAdView = null;
        }
        if (facebookAdView != null) {
            facebookAdView = null;
        }
    }

    /**
     * Empties the source cells, the display order and the rows together, so buildDisplayCells()
     * starts from an empty list.
     */
    final void clearCells()
    {
        cellList.clear();
        displayCells.clear();
        rowList.clear();
    }

    /**
     * Wires the header views. alarmIcon and userName must already be set, because both are used
     * here directly.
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

        // The alarm dot shows only while there are pending popup points.
        alarmIcon.setVisibility(View.VISIBLE);
        if (popupPoints <= 0) alarmIcon.setVisibility(View.INVISIBLE);

        noticeIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A new notice takes priority. The flag is cleared and the current index is stored
                // as the last seen one, then the notice screen opens. Pending points are handled
                // only when there is no new notice.
                if (appConfig.getConfig(Tags.CFG_NEW_NOTICE)) {
                    appConfig.setConfig(Tags.CFG_NEW_NOTICE, false);
                    appConfig.setConfig(Tags.CFG_NEW_NOTICE_IDX, appConfig.getConfig(Tags.CFG_CUR_NOTICE_IDX));
                }
                else if (popupPoints > 0){
                    // The points are shown once and reset to 0, and the method returns before the
                    // notice screen opens. popupIds is passed along but not cleared.
                    int totalPoints = popupPoints;
                    alarmIcon.setVisibility(View.INVISIBLE);
                    popupPoints = 0;
                    loadingDialog = new AttendDialog(n(), 0, totalPoints, popupIds);
                    return;
                }
                // The notice screen opens at the latest index known from the server.
                int i = appConfig.getConfig(Tags.CFG_CUR_NOTICE_IDX);
                Intent intent = new Intent(n(), CSNotice_Activity.class);
                intent.putExtra("startindex", i);
                startActivity(intent);
            }
        });

        attendLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // No progress dialog is created while g() is finishing. The request below is still
                // sent, and attendListener dismisses the dialog if one exists.
                if (! g().isFinishing())
                {
                    attendDialog = LoadingDialog.createProgressDialog(n(), "", "", true, true, null);
                }
                ApiClient api = new ApiClient(n(), attendListener);
                api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(30), buildSignedParams());
            }
        });

        adImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mainActivity.onItemSelected(CommonDefs.REFERENCE_ITEM);
            }
        });
        // userName was cut to at most 10 characters in onCreateView.
        nameText.setText(a(R.string.home_hello) + " " + userName);
        nameText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mainActivity.onItemSelected(CommonDefs.SETTING_ITEM);
            }
        });
        // Default image. The grade from preferences replaces it, either in the offline branch or
        // in userInfoListener.
        characterIcon.setImageResource(R.drawable.ps_home_icon_07_peragon);
        characterIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mainActivity.onItemSelected(CommonDefs.CHARACTER_ITEM);
            }
        });
        historyText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(n(), CPSStamp_Activity.class);
                startActivity(intent);
            }
        });
        pointIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(n(), CPSCoupon_Activity.class);
                startActivity(intent);
            }
        });
        eventText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(n(), CSEvent_Activity.class);
                startActivity(intent);
            }
        });
        eventIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(n(), CSEvent_Activity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Two-slot list adapter. Each HomeRow fills a left slot (side 0, the contents01 views) and a
     * right slot (side 1, the contents02 views).
     */
    public class ContentsAdapter extends BaseAdapter
    {
        LayoutInflater inflater;
        ArrayList<HomeRow> cells;
        int itemLayoutId;
        Context context;
        CommonUtils helper = new CommonUtils();
        /**
         * A bucket of 2 or below selects the fixed dp sizes in applySizes() and ad size type 3.
         */
        int spanCount = helper.getDensityBucket(n());

        private LinearLayout rootContentList = null;

        private LinearLayout contents01Layout = null;
        private RelativeLayout contents01Container = null;
        private ImageView contents01Image = null;
        private TextView contents01Text = null;

        private LinearLayout contents02Layout = null;
        private RelativeLayout contents02Container = null;
        private ImageView contents02Image = null;
        private TextView contents02Text = null;

        private AdCallback altAdCallback = null;
        private AdCallback adCallback = null;

        ContentsAdapter(Context context, int itemLayoutId, ArrayList<HomeRow> cells)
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
         * Only the left text is exposed as the item.
         */
        @Override
        public String getItem(int position)
        {
            return cells.get(position).leftText;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Builds one row. Each slot is set up by its type: "CONTENTS" gets an image and a click,
         * "BANNER" gets an ad.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A fresh view is inflated on every call. bindRowViews() then points the adapter's
            // view fields at this row, so those fields always refer to the row built most
            // recently.
            convertView = inflater.inflate(itemLayoutId, parent, false);

            bindRowViews(convertView);

            // applySizes() uses the fields bound just above, so it must run after bindRowViews().
            if (spanCount <= 2)
                applySizes();

            if (cells.size() > 0)
            {
                // The type and vendor fields are compared with equals() directly, so none of them
                // may be null.
                if (cells.get(position).leftType.equals("CONTENTS"))
                {
                    if (cells.get(position).leftImageUrl.length() > 0)
                        loadImage(0, position);
                    contents01Text.setText(cells.get(position).leftText);
                    setRowClick(0, position);
                }
                else if (cells.get(position).leftType.equals("BANNER"))
                {
                    // An "admob" banner gets only its text. "double" and any unknown vendor show
                    // the loading background. "inmobi" hands the row views to InMobiAdManager.
                    if (!cells.get(position).leftAdVendor.equals("admob")) // If banner is not admob adv
                    {
                        if (cells.get(position).leftAdVendor.equals("double"))
                        {
                            contents01Container.setBackgroundResource(R.drawable.loading);
                            loadDoubleClickAd(contents01Container, 0, position);
                        }
                        else if (cells.get(position).leftAdVendor.equals("inmobi"))
                        {
                            loadInMobiAd(convertView, parent, contents01Image, contents01Text, 0, position);
                        }
                        else
                            contents01Container.setBackgroundResource(R.drawable.loading);
                    }
                    contents01Text.setText(cells.get(position).leftText);
                }

                if (cells.get(position).rightType.equals("CONTENTS"))
                {
                    if (cells.get(position).rightImageUrl.length() > 0)
                        loadImage(1, position);
                    contents02Text.setText(cells.get(position).rightText);
                    setRowClick(1, position);
                }
                else if (cells.get(position).rightType.equals("BANNER"))
                {
                    if (!cells.get(position).rightAdVendor.equals("admob")) // If banner is not admob adv
                    {
                        if (cells.get(position).rightAdVendor.equals("double")) {
                            contents02Container.setBackgroundResource(R.drawable.loading);
                            loadDoubleClickAd(contents02Container, 1, position);
                        }
                        else if (cells.get(position).rightAdVendor.equals("inmobi")) {
                            loadInMobiAd(convertView, parent, contents02Image, contents02Text, 1, position);
                        }
                        else
                            contents02Container.setBackgroundResource(R.drawable.loading);
                    }
                    contents02Text.setText(cells.get(position).rightText);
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
         * Fixed sizes for low density buckets. The 183.33 dp row holds a 150 dp square image and a
         * 26.66 dp caption (176.66 dp), leaving 6.67 dp.
         */
        private void applySizes()
        {
            // Each height change needs requestLayout() to take effect on a view that is already
            // laid out.
            rootContentList.getLayoutParams().height  = helper.dpToPx(n(), 183.33f);
            contents01Layout.getLayoutParams().height = helper.dpToPx(n(), 183.33f);
            contents02Layout.getLayoutParams().height = helper.dpToPx(n(), 183.33f);
            rootContentList.requestLayout();
            contents01Layout.requestLayout();
            contents02Layout.requestLayout();

            // The container and the image share the same 150 dp square, so the loading and failed
            // backgrounds match the image size.
            contents01Container.getLayoutParams().width  = helper.dpToPx(n(), 150.0f);
            contents01Container.getLayoutParams().height = helper.dpToPx(n(), 150.0f);
            contents02Container.getLayoutParams().width  = helper.dpToPx(n(), 150.0f);
            contents02Container.getLayoutParams().height = helper.dpToPx(n(), 150.0f);
            contents01Container.requestLayout();
            contents02Container.requestLayout();

            contents01Image.getLayoutParams().height  = helper.dpToPx(n(), 150.0f);
            contents01Image.getLayoutParams().width   = helper.dpToPx(n(), 150.0f);
            contents02Image.getLayoutParams().height  = helper.dpToPx(n(), 150.0f);
            contents02Image.getLayoutParams().width   = helper.dpToPx(n(), 150.0f);
            contents01Image.requestLayout();
            contents02Image.requestLayout();

            contents01Text.getLayoutParams().height = helper.dpToPx(n(), 26.66f);
            contents02Text.getLayoutParams().height = helper.dpToPx(n(), 26.66f);
            // setTextSize(float) takes scaled pixels.
            contents01Text.setTextSize(10.67f);
            contents02Text.setTextSize(10.67f);
            contents01Text.requestLayout();
            contents02Text.requestLayout();
        }

        /**
         * Listener used for right-side DoubleClick banners. A load clears the loading background,
         * and a failure shows the failed image. The adCallback field is replaced on every call.
         */
        private AdCallback createAdListener(final RelativeLayout adContainer)
        {
            adCallback = new AdCallback()
            {
                @Override
                public void onAdLoaded()
                {
                    adContainer.setBackgroundResource(0); // remove background image
                }
                @Override
                public void onAdClicked()
                {
                }
                @Override
                public void onAdClosed()
                {
                }
                @Override
                public void onAdFailedToLoad(String errorMsg)
                {
                    // The failed image replaces the loading background. The left-side listener
                    // leaves the loading background in place on failure.
                    adContainer.setBackgroundResource(R.drawable.failed_to_load_image);
                }
                @Override
                public void onAdImpression()
                {
                }
                @Override
                public void onAdLeftApplication()
                {
                }
                @Override
                public void onAdOpened()
                {
                }
                @Override
                public void onAdSwipeGestureClicked()
                {
                }
            };
            return adCallback;
        }

        /**
         * Adds a DoubleClick banner to the container. The size type follows the same density
         * threshold as applySizes(). The left side uses createAdListenerAlt(), the right side uses
         * createAdListener().
         */
        private void loadDoubleClickAd(RelativeLayout v, int side, int position)
        {
            DoubleClickAdManager AdManager = new DoubleClickAdManager(n());
            if (spanCount <= 2)
                AdManager.setAdSizeType(3);
            else
                AdManager.setAdSizeType(2);
            if (side == 0)
            {
                AdManager.setAdUnitId(cells.get(position).leftAdUnitId);
                AdManager.setListener(createAdListenerAlt(v));
            }
            else
            {
                AdManager.setAdUnitId(cells.get(position).rightAdUnitId);
                AdManager.setListener(createAdListener(v));
            }

            // doubleAdView keeps only the latest banner. If creation returns null, nothing is
            // added and the loading background stays.
            doubleAdView = AdManager.createAdView();
            if (doubleAdView != null)
            {
                v.addView(doubleAdView);
            }
        }

        /**
         * The placement id comes from the slot's ad unit id field.
         */
        private void loadInMobiAd(View currView, ViewGroup parentView, ImageView iconView, TextView titleView, int side, int position)
        {
            InMobiAdManager AdManager = new InMobiAdManager(n(), currView, parentView, side);
            if (side == 0)
            {
                AdManager.setPlacementId(cells.get(position).leftAdUnitId);
            }
            else
            {
                AdManager.setPlacementId(cells.get(position).rightAdUnitId);
            }
            AdManager.setIconView(iconView);
            AdManager.setTitleView(titleView);
            // The native layout is built 1000 ms later, on the Handler of the thread running
            // getView. AdManager is captured by the Runnable and must stay effectively final.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    AdManager.createNativeAdLayout();
                }
            }, 1000);

        }

        /**
         * Loads the slot's image into that slot's ImageView. The request options carry the loading
         * and failed drawables. The caller skips empty URLs.
         */
        private void loadImage(int side, int position)
        {
            if (side == 0)
            {
                RequestOptions options = new RequestOptions();
                options.b(R.drawable.loading);
                options.a(R.drawable.failed_to_load_image);
                options.diskCacheStrategy(DiskCacheStrategy.d);
                // The request is scoped through Glide.with(g()).
                RequestManager thumbOption = Glide.with(g());
                thumbOption.a(options);
                thumbOption.load(cells.get(position).leftImageUrl).into(contents01Image);
            }
            else
            {
                RequestOptions options = new RequestOptions();
                options.b(R.drawable.loading);
                options.a(R.drawable.failed_to_load_image);
                options.diskCacheStrategy(DiskCacheStrategy.d);
                RequestManager thumbOption = Glide.with(g());
                thumbOption.a(options);
                thumbOption.load(cells.get(position).rightImageUrl).into(contents02Image);
            }

        }

        /**
         * Listener used for left-side DoubleClick banners. It differs from createAdListener() only
         * in that a failure does nothing. The altAdCallback field is replaced on every call.
         */
        private AdCallback createAdListenerAlt(final RelativeLayout adContainer)
        {
            altAdCallback = new AdCallback()
            {
                @Override
                public void onAdLoaded()
                {
                    adContainer.setBackgroundResource(0); // remove background image
                }
                @Override
                public void onAdClicked()
                {
                }
                @Override
                public void onAdClosed()
                {
                }
                @Override
                public void onAdFailedToLoad(String errorMsg)
                {
                }
                @Override
                public void onAdImpression()
                {
                }
                @Override
                public void onAdLeftApplication()
                {
                }
                @Override
                public void onAdOpened()
                {
                }
                @Override
                public void onAdSwipeGestureClicked()
                {
                }
            };
            return altAdCallback;
        }

        /**
         * Sets the click for one slot. Targets other than "CATEGORY" open a link id, and
         * "CATEGORY" opens the category screen.
         */
        private void setRowClick(int side, int position)
        {
            // The profile is read when the listener is set, not when the slot is clicked, and
            // element 12 must exist.
            ArrayList<String> userProfile = helper.getStringListPreference(n(), "userInfo");
            if (side == 0)
            {
                contents01Layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The link must parse as an int in both branches. A non-numeric link
                        // throws NumberFormatException on click.
                        if (! cells.get(position).leftTarget.equals("CATEGORY"))
                        {
                            int addr = Integer.parseInt(cells.get(position).leftLink);
                            // A link id of 0 means no action. The click returns before anything is
                            // logged.
                            if (addr == 0) return;

                            CPSCommon_JNI.getInstance().logEvent("home_link", cells.get(position).leftText, "link", addr);

                            // When profile element 12 is non-empty, it goes with USE_WEB_SERVER.
                            // Otherwise the URL opens with 0 and "".
                            if (! userProfile.get(12).equals("") && userProfile.get(12).length() > 0)
                                CPSCommon_JNI.getInstance().goURL(addr, CommonDefs.USE_WEB_SERVER, userProfile.get(12));
                            else
                                CPSCommon_JNI.getInstance().goURL(addr, 0, "");
                        }
                        else
                        {
                            // The category id is logged as an int but passed to the category
                            // screen as the original string.
                            CPSCommon_JNI.getInstance().logEvent("home_category", cells.get(position).leftText, "category", Integer.parseInt(cells.get(position).leftLink));
                            Bundle args = new Bundle();
                            args.putString("category", cells.get(position).leftLink);

                            mainActivity.onItemSelected(CommonDefs.CATEGORY_ITEM, args);
                        }
                    }
                });
            }
            else
            {
                contents02Layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (! cells.get(position).rightTarget.equals("CATEGORY"))
                        {
                            int addr = Integer.parseInt(cells.get(position).rightLink);
                            if (addr == 0) return;

                            CPSCommon_JNI.getInstance().logEvent("home_link", cells.get(position).rightText, "link", addr);

                            if (! userProfile.get(12).equals("") && userProfile.get(12).length() > 0)
                                CPSCommon_JNI.getInstance().goURL(addr, CommonDefs.USE_WEB_SERVER, userProfile.get(12));
                            else
                                CPSCommon_JNI.getInstance().goURL(addr, 0, "");
                        }
                        else
                        {
                            CPSCommon_JNI.getInstance().logEvent("home_category", cells.get(position).rightText, "category", Integer.parseInt(cells.get(position).rightLink));
                            Bundle args = new Bundle();
                            args.putString("category", cells.get(position).rightLink);

                            mainActivity.onItemSelected(CommonDefs.CATEGORY_ITEM, args);
                        }
                    }
                });
            }
        }
    }

    /**
     * Re-requests contents and the notice index on every gain of focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (!hasFocus) return;

        CommonUtils helper = new CommonUtils();
        int networkType = helper.getNetworkType(n());  //network 체크
        // More than 12 profile entries are required, because the request parameters read element
        // 12.
        if ((networkType > 0) && (helper.getStringListPreference(n(), "userInfo").size() > 12))
        {
            ApiClient api = new ApiClient(n(), contentsListener);
            api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(8), buildSignedParams());
            api = new ApiClient(n(), noticeListener);
            api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(9), buildSignedParams());
        }
    }

    /**
     * The event response is a boolean[]. Element 1 says whether there is a new event.
     */
    private ResultCallback eventListener = new ResultCallback()
    {
        @Override
        public void onResult(Object jsonObject)
        {
            boolean ret = ((boolean[])jsonObject)[1];
            if (ret)
                eventNewIcon.setVisibility(View.VISIBLE);
            else
                eventNewIcon.setVisibility(View.GONE);

            // While popup ids are pending, the event dialog stays open. contentsListener dismisses
            // it later.
            if (popupIds.length() <= 0 && eventDialog != null)
            {
                eventDialog.dismiss();
                eventDialog = null;
            }
        }
    };

    /**
     * The notice response is the latest notice index as a numeric string.
     */
    private ResultCallback noticeListener = new ResultCallback()
    {
        @Override
        public void onResult(Object jsonObject)
        {
            if (noticeDialog != null)
            {
                noticeDialog.dismiss();
                noticeDialog = null;
            }

            // This is stored as the current index before the comparison. The notice click then
            // copies it into the last seen index.
            int maxIdx = Integer.parseInt((String)jsonObject);
            appConfig.setConfig(Tags.CFG_CUR_NOTICE_IDX, maxIdx);
            // Example: last seen 5, server 7. The flag is set and popupPoints grows by 1. Each
            // response grows it again while the index stays ahead of the last seen one.
            if (maxIdx > appConfig.getConfig(Tags.CFG_NEW_NOTICE_IDX))
            {
                appConfig.setConfig(Tags.CFG_NEW_NOTICE, true);
                popupPoints++;
                alarmIcon.setVisibility(View.VISIBLE);
            }
        }
    };

    public void showRatingDialog()
    {
        ratingDialog = new CpsCommonDialog(n(), 2);
    }

    /**
     * The contents response is a boolean[]. Element 0 is the success flag.
     */
    private ResultCallback contentsListener = new ResultCallback()
    {
        @Override
        public void onResult(Object jsonObject)
        {
            boolean result = ((boolean[])jsonObject)[0];
            if ( result )
            {
                ArrayList<String> asParams = new ArrayList<>();
                CommonUtils helper = new CommonUtils();
                asParams = helper.getStringListPreference(n(), "userInfo");
                // On success, dateOffset is written into profile element 6 and saved back.
                asParams.set(6, dateOffset);
                helper.setStringListPreference(n(), "userInfo", asParams);
                // Cleared before buildDisplayCells() below, which expects an empty displayCells.
                clearCells();
            }

            // All three dialogs are dismissed whether or not the request succeeded.
            if (eventDialog != null)
            {
                eventDialog.dismiss();
                eventDialog = null;
            }
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (attendDialog != null)
            {
                attendDialog.dismiss();
                attendDialog = null;
            }

            buildDisplayCells();
        }
    };

    private final String TYPE_CONTENTS = "CONTENTS";
    private final String TYPE_BANNER = "BANNER";
    String currentDate = "";
    /**
     * Sets todayDate to today as a bare "MM-dd" date and returns the date seven days later in the
     * same format. Example: 5 March gives "03-05" and returns "03-12".
     */
    public String getDateOneWeekLater() throws ParseException
    {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March is 2 and becomes 3.
        int month = cal.get(Calendar.MONTH);
        month ++;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        currentDate = month < 10 ? "0" + month : String.valueOf(month);
        currentDate += "-" + (day < 10 ? "0" + day : String.valueOf(day));
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd");
        // A pattern with no year parses into 1970. Every date compared with todayDate must be
        // parsed the same way.
        todayDate = dateFormat1.parse(currentDate);

        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(todayDate);
        // The result rolls over month ends within that year. For example, "01-28" becomes "02-04".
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
     * Inflates the layout, fills the header, drops expired popups, then either starts the server
     * requests or shows cached values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.cpshome_main, container, false);

        eventNewIcon = rootView.findViewById(R.id.ivEvtNewIcon);
        // Both icons are looked up before bindViews(), which uses alarmIcon. The response
        // listeners use both icons.
        alarmIcon = rootView.findViewById(R.id.ivAlarmNotice);

        CommonUtils helper = new CommonUtils();
        ArrayList<String> userProfile = helper.getStringListPreference(n(), "userInfo");
        // An empty profile or a null name leaves userName as "".
        if (userProfile.size() > 0 && userProfile.get(0) != null)
        {
            // Names longer than 10 characters are cut. For example, a 12-character name keeps its
            // first 10.
            if (userProfile.get(0).length() > 10)
                userName = userProfile.get(0).substring(0, 10);
            else
                userName = userProfile.get(0);
        }

        // Must run after userName is set, because the greeting reads it.
        bindViews();

        PopupInfoStore popupInfo = new PopupInfoStore();
        popupInfo.init(n());
        ArrayList<PopupInfoStore.PopupInfo> popupList = popupInfo.loadPopupList();

        try
        {
            // Called only to set todayDate. The returned date is not used.
            getDateOneWeekLater();
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd");
            if (popupList != null)
            {
                for (int i = 0; i < popupList.size(); i++) {
                    Date popupDate = dateFormat1.parse(popupList.get(i).getExDay());
                    // A popup whose end day is before today is removed. Example: today "03-15" and
                    // end "03-10" gives a positive compare, so the popup is removed.
                    if (todayDate.compareTo(popupDate) > 0)
                        popupInfo.removePopup(popupList.get(i).getId());
                }
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        int networkType = helper.getNetworkType(n());  //network 체크
        if (networkType > 0) {
            if (userProfile.size() > 12) {
                // A one-shot flag. It is reset before the request, so popups are fetched once per
                // true value.
                if (AppState.popupShown) {
                    AppState.popupShown = false;
                    ApiClient api = new ApiClient(n(), popupListener);
                    // When popup ids are pending, the request carries them as dateList.
                    if (popupIds.length() > 0)
                        api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(62), buildDateListParams());
                    else
                        api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(59), buildRequestParams());
                }
                ApiClient api = new ApiClient(n(), userInfoListener);
                api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(57), buildRequestParams());
                // The progress dialogs are created after their requests are sent. Each is
                // dismissed by its listener when that listener finds it non-null.
                if (! g().isFinishing())
                {
                    noticeDialog = LoadingDialog.createProgressDialog(n(), "", "", true, true, null);
                }

                api = new ApiClient(n(), eventListener);
                api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(28), buildSignedParams());
                if (! g().isFinishing())
                {
                    eventDialog = LoadingDialog.createProgressDialog(n(), "", "", true, true, null);
                }

                api = new ApiClient(n(), contentsListener);
                api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(8), buildSignedParams());
                api = new ApiClient(n(), noticeListener);
                api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(9), buildSignedParams());
            }
        }
        else
        {
            // If network is not available, display the data stored in preference
            String curPoint = helper.getStringPreference(n(), "curPoint"); // display point
            // Offline path. The cached point value is shown. An empty value shows 0, and a
            // non-numeric value throws.
            int curPointInt = 0;
            if (!curPoint.equals(""))
                curPointInt = Integer.parseInt(curPoint);
            TextView pointText = rootView.findViewById(R.id.textViewPoint);
            // "%,d" adds grouping separators. For example, 12345 shows as "12,345P".
            pointText.setText(String.format("%,d", curPointInt) + "P");

            // display character
            String charType = helper.getStringPreference(n(), "grade");
            // Grades "1" to "8" pick the character. Any other value keeps the default image and
            // leaves characterType unchanged.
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
     * The user info response is the point balance as a string. An empty string is shown as 0.
     */
    private ResultCallback userInfoListener = new ResultCallback()
    {
        @Override
        public void onResult(Object jsonObject)
        {
            CommonUtils helper = new CommonUtils();
            String curPoint = (String) jsonObject;
            int curPointInt = 0;
            if (!curPoint.equals(""))
                curPointInt = Integer.parseInt(curPoint);
            TextView pointText = rootView.findViewById(R.id.textViewPoint);
            pointText.setText(String.format("%,d", curPointInt) + "P");

            boolean isVisitor = helper.getBooleanPreference(n(), "visitor");
            // Visitors see the points, but nothing is cached and the character is not updated.
            if (!isVisitor) {   // If Common user
                boolean hasAllChar = helper.getBooleanPreference(n(), "hasAllCharacter");
                // The balance is cached for offline display only while the user does not have
                // every character.
                if (!hasAllChar)
                    helper.setStringPreference(n(), "curPoint", curPoint);

                // The character comes from the stored grade, not from this response.
                String charType = helper.getStringPreference(n(), "grade");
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
    };

    /**
     * Stores popups from the server. Any response that is not a HashMap is ignored.
     */
    ResultCallback popupListener = new ResultCallback()
    {
        @Override
        public void onResult(Object jsonObject)
        {
            if (jsonObject instanceof HashMap)
            {
                CommonUtils helper = new CommonUtils();
                PopupInfoStore popupInfo = new PopupInfoStore();
                popupInfo.init(n());

                HashMap result = (HashMap) jsonObject;

                String ids = (String) result.get("pIds");
                String exdays = (String) result.get("pDays");
                String periods = (String) result.get("pPeriods");
                String sequences = (String) result.get("pSequences");
                String points = (String) result.get("pPoints");
                String types = (String) result.get("pTypes");
                String photoUrls = (String) result.get("pPhotoUrls");
                String linkUrls = (String) result.get("pLinkUrls");

                // All eight keys must be present, or nothing is stored.
                if (ids != null && exdays != null && periods != null && sequences != null && points != null && types != null
                        && photoUrls != null && linkUrls != null)
                {
                    // Each list is comma-separated and read at the same index i as the ids. Every
                    // list must have at least as many entries as ids. split() drops trailing empty
                    // entries, so "a,b," gives 2.
                    String[] arrayExdays = exdays.split(",");
                    String[] arrayPeriods = periods.split(",");
                    String[] arraySequences = sequences.split(",");
                    String[] arrayPoints = points.split(",");
                    String[] arrayPhotoUrls = photoUrls.split(",");
                    String[] arrayLinkUrls = linkUrls.split(",");

                    String[] arrayIds = ids.split(",");

                    // Each popup is stored, and its image is loaded with its link and end day.
                    for (int i = 0; i < arrayIds.length; i++) {
                        PopupInfoStore.PopupInfo newPopup = popupInfo.new PopupInfo();
                        newPopup.setId(arrayIds[i]);
                        newPopup.setSequence(arraySequences[i]);
                        newPopup.setExDay(arrayExdays[i]);
                        newPopup.setPeriod(arrayPeriods[i]);
                        newPopup.setPoint(arrayPoints[i]);

                        // An interval of 0 marks the popup opened with sequence "0". Any other
                        // interval marks it unopened with "-1".
                        int popupInterval = helper.caculateDateInterval(arrayExdays[i]);
                        if (popupInterval == 0) {
                            newPopup.setIsOpened("true");
                            newPopup.setOpenSeq("0");
                        } else {
                            newPopup.setIsOpened("false");
                            newPopup.setOpenSeq("-1");
                        }

                        popupInfo.addPercentToPopup(newPopup);
                        CPSCommon_JNI.getInstance().loadImage(arrayPhotoUrls[i], arrayLinkUrls[i], arrayExdays[i]);

                        Logger.logDebug("CPSHome_Main", "pPhotoUrls: " + arrayPhotoUrls[i]);
                        Logger.logDebug("CPSHome_Main", "pLinkUrls: " + arrayLinkUrls[i]);
                        Logger.logDebug("CPSHome_Main", "pExdays: " + arrayExdays[i]);
                    }
                }
            }
        }
    };

    public void showDialog(int index, int type, int loc, String photoUrl, String linkUrl, String exDay)
    {
        popupDialog = new CpsCommonDialog(n(), index, type, loc, photoUrl, linkUrl, exDay, 1);
    }

    /**
     * The attendance response is a HashMap, and "isAll" must be present. The progress dialog is
     * dismissed first, whatever the response type.
     */
    ResultCallback attendListener = new ResultCallback()
    {
        @Override
        public void onResult(Object jsonObject)
        {
            if (attendDialog != null)
            {
                attendDialog.dismiss();
                attendDialog = null;
            }

            if (jsonObject instanceof HashMap)
            {
                HashMap result = (HashMap) jsonObject;
                String isAlLeftover = (String) result.get("isAll");
                // "0" shows the points with a leftover of 0. Otherwise both "leftover" and "point"
                // are parsed, so both must be numeric.
                if (isAlLeftover.equals("0"))
                    loadingDialog = new AttendDialog(n(), 0, Integer.parseInt((String) result.get("point")));
                else
                    loadingDialog = new AttendDialog(n(), Integer.parseInt((String) result.get("leftover")), Integer.parseInt((String) result.get("point")));
            }
        }
    };

    @Override
    public void c(Bundle savedInstanceState)
    {
        super.c(savedInstanceState);
    }

    /**
     * Plain request parameters. The profile needs entries at indices 5 and 12.
     */
    protected Map<String, String> buildRequestParams()
    {
        Map<String, String> params = new HashMap<>();
        CommonUtils helper = new CommonUtils();
        ArrayList<String> userProfile = helper.getStringListPreference(n(), "userInfo");
        String sDeviceId = helper.getDeviceId2(n());

        params.put("id", userProfile.get(12));
        params.put("phone", userProfile.get(5));
        params.put("version", helper.getAppVersionCode(n()));
        params.put("devId", sDeviceId);
        return params;
    }

    /**
     * Like buildRequestParams(), but without the phone entry, and each value is AES encrypted and
     * hex encoded.
     */
    protected Map<String, String> buildSignedParams()
    {
        Map<String, String> params = new HashMap<>();
        CommonUtils helper = new CommonUtils();
        AesCrypto aes = new AesCrypto();
        ArrayList<String> userProfile = helper.getStringListPreference(n(), "userInfo");
        String sDeviceId = helper.getDeviceId2(n());

        params.put("id", aes.toHexString(aes.encryptString(userProfile.get(12))));
        params.put("devId", aes.toHexString(aes.encryptString(sDeviceId)));
        params.put("version", aes.toHexString(aes.encryptString(helper.getAppVersionCode(n()))));
        return params;
    }

    /**
     * buildRequestParams() plus the pending popup ids, including the trailing comma.
     */
    protected Map<String, String> buildDateListParams()
    {
        Map<String, String> params = new HashMap<>();
        CommonUtils helper = new CommonUtils();
        ArrayList<String> userProfile = helper.getStringListPreference(n(), "userInfo");
        String sDeviceId = helper.getDeviceId2(n());

        params.put("id", userProfile.get(12));
        params.put("phone", userProfile.get(5));
        params.put("version", helper.getAppVersionCode(n()));
        params.put("devId", sDeviceId);
        params.put("dateList", popupIds);
        return params;
    }

    /**
     * Popup callback. It collects points and ids until the notice icon shows them.
     */
    @Override
    public void onResult(int type, String id)
    {
        // Points are added even for an id that is already listed.
        popupPoints += type;
        // Only the id list skips an id that already appears in it.
        if (! popupIds.contains(id))
        {
            popupIds += id + ",";
            Logger.logDebug("CPSHome_Main", " icheck : " + popupPoints + "popupIDs " + popupIds);
        }
    }

    /**
     * Refetches events, contents and the notice index. Points and popups are not refetched.
     */
    @Override
    public void refresh()
    {
        CommonUtils helper = new CommonUtils();
        int networkType = helper.getNetworkType(n());  //network 체크
        // The same guard as onWindowFocusChanged(): network is up and profile element 12 exists.
        if ((networkType > 0) && (helper.getStringListPreference(n(), "userInfo").size() > 12))
        {
            ApiClient api = new ApiClient(n(), eventListener);
            api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(28), buildSignedParams());
            api = new ApiClient(n(), contentsListener);
            api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(8), buildSignedParams());
            api = new ApiClient(n(), noticeListener);
            api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(9), buildSignedParams());
        }
    }

    /**
     * One content or banner cell. The vendor argument is stored as type, and showingText as text.
     */
    class HomeCell
    {
        HomeCell(String linkUrl, String showingText, String imageUrl, String vendor, String adVendor, String adId, String target, String extra)
        {
            link = linkUrl;
            this.imageUrl = imageUrl;
            text = showingText;
            type = vendor;
            this.adVendor = adVendor;
            adUnitId = adId;
            this.target = target;
            this.extra = extra;
        }
        /**
         * Copy used for displayCells, so entries there are separate objects from those in
         * cellList.
         */
        HomeCell(HomeCell src)
        {
            link = src.link;
            imageUrl = src.imageUrl;
            text = src.text;
            type = src.type;
            adVendor = src.adVendor;
            adUnitId = src.adUnitId;
            target = src.target;
            extra = src.extra;
        }
        String link;
        String imageUrl;
        String text;
        String type;
        String adVendor;
        String adUnitId;
        String target;
        String extra;
    }

    /**
     * One list row with a left slot and a right slot. Each slot holds a type, an ad vendor, an ad
     * unit id, an image URL, text, a link, a target and an extra field.
     */
    class HomeRow
    {
        HomeRow(String leftType, String leftAdVendor, String leftAdId, String leftImage, String leftText, String leftLink, String leftTarget, String leftEx,
                String rightType, String rightAdVendor, String rightAdId, String rightImage, String rightText, String rightLink, String rightTarget, String rightEx)
        {
            this.leftType = leftType;
            this.leftAdVendor = leftAdVendor;
            this.leftAdUnitId = leftAdId;
            this.leftImageUrl = leftImage;
            this.leftText = leftText;
            this.leftLink = leftLink;
            this.leftTarget = leftTarget;
            this.leftExtra = leftEx;
            this.rightType = rightType;
            this.rightAdVendor = rightAdVendor;
            this.rightAdUnitId = rightAdId;
            this.rightImageUrl = rightImage;
            this.rightText = rightText;
            this.rightLink = rightLink;
            this.rightTarget = rightTarget;
            this.rightExtra = rightEx;
        }
        String leftType;
        String leftAdVendor;
        String leftAdUnitId;
        String leftImageUrl;
        String leftText;
        String leftLink;
        String leftTarget;
        String leftExtra;
        String rightType;
        String rightAdVendor;
        String rightAdUnitId;
        String rightImageUrl;
        String rightText;
        String rightLink;
        String rightTarget;
        String rightExtra;
    }
}
