/*
 * List adapter for the rewards store screen, holding two kinds of rows: section titles added by
 * addTextItem and service cards added by addCardItem. The row kind is stored in each StoreItem's
 * quantity field, 0 for text and 1 for card. getItemViewType returns that field directly, so
 * getView picks the layout from it. Card rows get their image, title, a row of small circle
 * buttons built by PtsLayoutBuilder from the option strings, and a background width chosen by the
 * item's color code. A tap on a card row goes to a StoreItemClickListener that carries the color
 * code as its service code.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

public class RewardsAdapter extends BaseAdapter {
    /**
     * Row type codes. They match the values the add methods write into StoreItem quantity.
     */
    private final int TYPE_TEXT = 0;
    private final int TYPE_CARD = 1;
    private final int TYPE_EXTRA = 2;

    /**
     * Rows in display order; each position passed to the adapter indexes this list directly.
     */
    private ArrayList<StoreItem> items;
    Activity activity;

    CommonUtils display = new CommonUtils();

    public RewardsAdapter(Context context) {
        items = new ArrayList<StoreItem>();
        // The context must be an Activity, because bindCard reads its window manager for the
        // screen width. Any other Context throws ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so a row's id changes whenever rows are inserted
        // before it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Quantity means the row kind here, not a count: addTextItem sets 0 and addCardItem sets
        // 1.
        return items.get(position).getQuantity();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View v;
        final Context context = parent.getContext();
        int viewType = getItemViewType(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a new row view, and card rows then get fresh option buttons and a
        // fresh click listener below.
        switch (viewType) {
            case TYPE_TEXT :
                v = inflater.inflate(R.layout.cpsstore_rewards_lv_type_b, parent, false);
                break;
            case TYPE_CARD :
                v = inflater.inflate(R.layout.cpsstore_rewards_lv_type_a, parent, false);
                break;
            default :
                v = null;
        }

        final StoreItem item = items.get(position);

        switch (viewType) {
            case TYPE_TEXT :
                TextView titleView = (TextView) v.findViewById(R.id.tvStrRewardsLvStrType);
                titleView.setText(item.getTitle());
                break;
            case TYPE_CARD :
                bindCard(context, v, item);
                bindClickListener(v, item.getColor());
                break;
        }

        return v;
    }

    public void addCardItem(int colorInt, Drawable image, String title, ArrayList<String> options) {
        StoreItem item = new StoreItem();
        // Quantity 1 marks a card row. colorInt serves as the width key in bindCard and as the
        // service code for the click listener.
        item.setQuantity(1);
        item.setColor(colorInt);
        item.setImage(image);
        item.setTitle(title);
        item.setOptions(options);

        items.add(item);
    }

    public void addTextItem(String title) {
        StoreItem item = new StoreItem();
        item.setTitle(title);
        // Quantity 0 marks a text row, which shows only its title.
        item.setQuantity(0);

        items.add(item);
    }

    /**
     * 리스트 뷰 A타입
     * @param context
     * @param view
     * @param item
     */
    private void bindCard(Context context, final View view, StoreItem item) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.ivStrRewardsLvImgType);
        TextView tv1 = (TextView) view.findViewById(R.id.tvStrRewardsLvImgType1);
        final ImageView imageView2 = (ImageView) view.findViewById(R.id.ivStrRewardsLvImgType2);

        imageView.setImageDrawable(item.getImage());
        tv1.setText(item.getTitle());
        imageView2.setImageDrawable(item.getBackground());

        // 이미지 사이즈 조정
        imageView.getLayoutParams().width = display.dpToPx(context, 110f);
        imageView.getLayoutParams().height = display.dpToPx(context, 68f);
        // requestLayout is needed because editing LayoutParams in place does not by itself start a
        // new layout pass.
        imageView.requestLayout();

        PtsLayoutBuilder ptsLayoutBuilder;
        LinearLayout llPtsIcon = (LinearLayout) view.findViewById(R.id.llRewardsLvPtsIcon);
        CommonUtils commonUtils = new CommonUtils();
        // The builder is given the full screen width, read from the activity's window manager.
        ptsLayoutBuilder = new PtsLayoutBuilder(activity, commonUtils.getScreenWidth(activity.getWindowManager()));

        // One small circle button is built for each option string, using the item's color code,
        // and appended in list order. An empty option list leaves the icon row empty.
        for (int j=0; item.getOptions().size() > j; j++) {
            View opBtn = ptsLayoutBuilder.buildSmallCircleButton(item.getOptions().get(j), item.getColor());
            llPtsIcon.addView(opBtn);
        }

        // 이미지 width 변경
        switch (item.getColor()) {
            // Background width depends on the color code. Code 0 gets 138 dp; codes 1 to 3 and 10
            // to 12 get 69 dp; code 4 gets 20 dp; code 13 gets 92 dp. Any other code keeps the
            // layout's own width.
            case 0 :
                imageView2.getLayoutParams().width = commonUtils.dpToPx(context, 138f);
                imageView2.requestLayout();
                break;
            case 1 :
                imageView2.getLayoutParams().width = commonUtils.dpToPx(context, 69f);
                imageView2.requestLayout();
                break;
            case 2 :
                imageView2.getLayoutParams().width = commonUtils.dpToPx(context, 69f);
                imageView2.requestLayout();
                break;
            case 3 :
                imageView2.getLayoutParams().width = commonUtils.dpToPx(context, 69f);
                imageView2.requestLayout();
                break;
            case 4 :
                imageView2.getLayoutParams().width = commonUtils.dpToPx(context, 20f);
                imageView2.requestLayout();
                break;
            case 10 :
                imageView2.getLayoutParams().width = commonUtils.dpToPx(context, 69f);
                imageView2.requestLayout();
                break;
            case 11 :
                imageView2.getLayoutParams().width = commonUtils.dpToPx(context, 69f);
                imageView2.requestLayout();
                break;
            case 12 :
                imageView2.getLayoutParams().width = commonUtils.dpToPx(context, 69f);
                imageView2.requestLayout();
                break;
            case 13 :
                imageView2.getLayoutParams().width = commonUtils.dpToPx(context, 92f);
                imageView2.requestLayout();
                break;
            default :
                break;
        }
    }

    private void bindClickListener(View view, int serviceCode) {
        // The listener is set on the row's root layout, so a tap anywhere on the card reaches it.
        View vg = view.findViewById(R.id.rlStrRewardsLvRoot);
        // The listener holds the card's service code, so it is bound for each new row.
        vg.setOnClickListener(new StoreItemClickListener(this, serviceCode));
    }
}
