/*
 * Builds the views of the points store grid from a screen width in pixels. It makes item cells (a
 * round price button above a formatted points label), small price badges, and rows that place up
 * to three cells at fixed left offsets. buildPointItem or buildBilisItem make a cell, and buildRow
 * wraps each cell in a positioned container. The column comes from a counter the builder keeps
 * across calls, so cells must be passed in the order they should fill the grid. Text sizes and
 * margins change with the density bucket that CommonUtils reports for the application context.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import java.text.DecimalFormat;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * One instance should serve one grid, because cellCount is never reset.
 */
public class PtsLayoutBuilder {
    private final String tag = "CPSStore_Pts_Layout";
    Context context;
    /**
     * Number of cells wrapped so far. cellCount % 3 picks the column, so this counter decides
     * placement for every later row.
     */
    int cellCount = 0;
    /**
     * Full width in pixels that every size comes from: a quarter of it is one cell, and a
     * nineteenth is one badge.
     */
    int width = 0;
    CommonUtils commonUtil;

    public PtsLayoutBuilder(Context context, int widthArg) {
        this.context = context;
        this.width = widthArg;
        commonUtil = new CommonUtils();
    }

    /**
     * Creates custom layout containing points store item button and points information
     *
     * @param type   item type
     * @param strPts point price as text
     * @param pts    int form point price
     * @return LinearLayout containing the item button and points information
     */
    public LinearLayout buildPointItem(int type, String strPts, int pts) {
        LinearLayout ll = new LinearLayout(context);
        // Cell width is a quarter of the screen, for example 270 px when width is 1080, which
        // leaves room between three columns.
        ll.setLayoutParams(new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.WHITE);

        Button button = new Button(context);
        // Square button 20 px narrower than the cell and centered by 10 px margins on each side,
        // so it is 250 by 250 at width 1080.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(width / 4 - 20, width / 4 - 20);
        btnParams.setMargins(10, 10, 10, 10);
        btnParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        button.setLayoutParams(btnParams);
        button.setId(R.id.btnRef);

        int buttonTextSize;
        int tvSize;
        // Types 10 and 12 share a drawable, as do 4 and 13. Type 3's drawable is also the default
        // for any unlisted type, such as 5 to 8.
        switch (type) {
            case 0:
                button.setBackgroundResource(R.drawable.xml_sodexo_circle_button);
                break;
            case 1:
                button.setBackgroundResource(R.drawable.xml_seven_circle_button);
                break;
            case 2:
                button.setBackgroundResource(R.drawable.xml_steam_circle_button);
                break;
            case 3:
                button.setBackgroundResource(R.drawable.xml_garena_circle_button);
                break;
            case 4:
                button.setBackgroundResource(R.drawable.xml_load_circle_button);
                break;
            case 9:
                button.setBackgroundResource(R.drawable.xml_iflix_circle_button);
                break;
            case 10:
                button.setBackgroundResource(R.drawable.xml_lazada_circle_button);
                break;
            case 11:
                button.setBackgroundResource(R.drawable.xml_beep_circle_button);
                break;
            case 12:
                button.setBackgroundResource(R.drawable.xml_lazada_circle_button);
                break;
            case 13:
                button.setBackgroundResource(R.drawable.xml_load_circle_button);
                break;
            default:
                button.setBackgroundResource(R.drawable.xml_garena_circle_button);
                break;
        }
        CommonUtils utils = new CommonUtils();
        // The density bucket is read from the Facebook SDK's application context, not from the
        // builder's context.
        int density = utils.getDensityBucket(FacebookSdk.getApplicationContext());
        // Buckets up to 2 get the larger values, and both sizes are passed through dpToPx before
        // use.
        if (density <= 2) {
            buttonTextSize = 12;
            tvSize = 6;
        } else {
            buttonTextSize = 9;
            tvSize = 5;
        }
        button.setGravity(Gravity.CENTER);
        // The caller formats strPts, and it is shown after a P prefix, so 500 reads P500.
        button.setText("P" + strPts);
        button.setTextColor(Color.WHITE);
        button.setTextSize(utils.dpToPx(context, buttonTextSize));

        TextView tv = new TextView(context);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(10, 10, 10, 10);
        tvParams.gravity = Gravity.CENTER;
        tv.setLayoutParams(tvParams);
        // Groups thousands using the locale's separator, so 1500 becomes 1,500 in a comma locale,
        // and then the store_pts text is appended.
        tv.setText(new DecimalFormat("#,###").format(pts) + context.getString(R.string.store_pts));
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setTextSize(utils.dpToPx(context, tvSize));
        // Adds fake bold to the existing paint flags instead of replacing them.
        tv.setPaintFlags(tv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);

        ll.addView(button);
        ll.addView(tv);

        return ll;
    }

    /**
     * Creates custom layout for the bilis item
     *
     * @param pts int form point price
     * @return LinearLayout containing the item button and points information
     */
    public LinearLayout buildBilisItem(int pts) {
        // Uses the same cell geometry as buildPointItem, but with a fixed icon drawable and no
        // button text.
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.WHITE);

        Button button = new Button(context);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(width / 4 - 20, width / 4 - 20);
        btnParams.setMargins(10, 10, 10, 10);
        btnParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        button.setLayoutParams(btnParams);
        button.setId(R.id.btnRef);

        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.ps_str_01_tx__icon_bilis);

        TextView tv = new TextView(context);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(10, 10, 10, 10);
        tvParams.gravity = Gravity.CENTER;
        tv.setLayoutParams(tvParams);
        tv.setText(new DecimalFormat("#,###").format(pts) + context.getString(R.string.store_pts));
        tv.setTextColor(Color.parseColor("#000000"));
        // The label size is fixed at dpToPx of 5, the value buildPointItem uses only above bucket
        // 2.
        tv.setTextSize(commonUtil.dpToPx(context, 5));
        tv.setPaintFlags(tv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);

        ll.addView(button);
        ll.addView(tv);
        return ll;
    }

    /**
     * Creates a small circle button showing the point price
     *
     * @param strPts point price as text
     * @param type   item type
     * @return SmallCircleView
     */
    public SmallCircleView buildSmallCircleButton(String strPts, int type) {
        // The badge is created on the Facebook SDK's application context, while its margin uses
        // the builder's context.
        SmallCircleView button = new SmallCircleView(FacebookSdk.getApplicationContext());

        // Square badge of width / 19 pixels, for example 56 at width 1080. The same square, with
        // zero margins, goes to setLayoutParamsTv.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width / 19, width / 19);
        // Only a right margin, the value dpToPx gives for 5, separates the badge from what follows
        // it.
        layoutParams.setMargins(0, 0, commonUtil.dpToPx(context, 5), 0);
        button.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(width / 19, width / 19);
        tvParams.setMargins(0, 0, 0, 0);
        button.setLayoutParamsTv(tvParams);

        // Type 4 and unlisted types share one drawable here, and 10 and 12 share another.
        switch (type) {
            case 0:
                button.setBackgroundResource(R.drawable.xml_sodexo_small_circle_button);
                break;
            case 1:
                button.setBackgroundResource(R.drawable.xml_seven_small_circle_button);
                break;
            case 2:
                button.setBackgroundResource(R.drawable.xml_steam_small_circle_button);
                break;
            case 3:
                button.setBackgroundResource(R.drawable.xml_garena_small_circle_button);
                break;
            case 4:
                button.setBackgroundResource(R.drawable.xml_bilis_small_circle_button);
                break;
            case 9:
                button.setBackgroundResource(R.drawable.xml_iflix_small_circle_button);
                break;
            case 10:
                button.setBackgroundResource(R.drawable.xml_lazada_small_circle_button);
                break;
            case 11:
                button.setBackgroundResource(R.drawable.xml_beep_small_circle_button);
                break;
            case 12:
                button.setBackgroundResource(R.drawable.xml_lazada_small_circle_button);
                break;
            case 13:
                button.setBackgroundResource(R.drawable.xml_load_small_circle_button);
                break;
            default:
                button.setBackgroundResource(R.drawable.xml_bilis_small_circle_button);
                break;
        }

        button.centerText();
        button.setText("P" + strPts);
        button.boldText();
        button.setTextColor(Color.WHITE);
        // Text size steps down with the bucket: 4 for buckets up to 2, 3 for bucket 3, 2.5 for
        // bucket 4 and 2 above that, each passed through dpToPx.
        if (commonUtil.getDensityBucket(FacebookSdk.getApplicationContext()) <= 2) {
            button.setTextSize(commonUtil.dpToPx(context, 4));
        } else if (commonUtil.getDensityBucket(FacebookSdk.getApplicationContext()) == 3) {
            button.setTextSize(commonUtil.dpToPx(context, 3));
        } else if (commonUtil.getDensityBucket(FacebookSdk.getApplicationContext()) == 4) {
            button.setTextSize(commonUtil.dpToPx(context, 2.5f));
        } else {
            button.setTextSize(commonUtil.dpToPx(context, 2));
        }

        return button;
    }

    /**
     * Creates views according to the row structure
     *
     * @param pt1 first point item
     * @param pt2 second point item
     * @param pt3 third point item
     * @return RelativeLayout of the structure
     */
    public RelativeLayout buildRow(LinearLayout pt1, LinearLayout pt2, LinearLayout pt3) {
        // Full-width row whose height follows its tallest cell. Each cell is placed by its own
        // left margin, not beside the previous view.
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Spacing is derived from the width. At 1080, width1 = 360 - 270 = 90, width2 = 45, and
        // width3 = 135 / 2 - 45 = 22 with integer division.
        int width1 = (width / 3) - (width / 4);
        int width2 = (width1 / 2);
        int width3 = ((width1 + width2) / 2) - width2;

        // A null cell is skipped without moving the column counter, so the next cell takes its
        // column.
        if (pt1 != null) {
            RelativeLayout pview1 = wrapCell(pt1, width2, width3);
            rl.addView(pview1);
        }
        if (pt2 != null) {
            RelativeLayout pview2 = wrapCell(pt2, width2, width3);
            rl.addView(pview2);
        }
        if (pt3 != null) {
            RelativeLayout pview3 = wrapCell(pt3, width2, width3);
            rl.addView(pview3);
        }
        return rl;
    }

    /**
     * Create RelativeLayout which wraps item structure
     *
     * @param ll     LinearLayout of item structure
     * @param width2 margin according to screen width (3 columns)
     * @param width3 margin exception for first and last column
     * @return relative layout of each point item (cell)
     */
    private RelativeLayout wrapCell(LinearLayout ll, int width2, int width3) {
        RelativeLayout pview1 = new RelativeLayout(context);
        // Top and bottom margin in raw pixels: 13 on buckets up to 2, and 20 otherwise.
        int marginTop = 20;
        if (new CommonUtils().getDensityBucket(FacebookSdk.getApplicationContext()) <= 2) {
            marginTop = 13;
        }

        // Match-parent width lets the left margin alone set where the quarter-width cell starts.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // At width 1080 the left margins are 67, 405 and 743. The 270 px cells then leave 68 px
        // between columns and 67 px after the last one.
        if (cellCount % 3 == 0) {
            params.setMargins(width2 + width3, marginTop, 0, marginTop);
        } else if ((cellCount % 3) == 1) {
            params.setMargins(width2 + (width / 3), marginTop, 0, marginTop);
        } else {
            params.setMargins(width2 + (width / 3 * 2) - width3, marginTop, 0, marginTop);
        }
        pview1.setLayoutParams(params);
        pview1.addView(ll);
        // Incremented after placement, so the next wrapped cell moves to the next column, even
        // across separate buildRow calls.
        cellCount++;
        return pview1;
    }
}
