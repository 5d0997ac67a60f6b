/*
 * Builds the attendance calendar views in code: buildDayCell makes one fixed-size day cell and
 * buildWeekRow wraps seven cells into a row. Each cell is placed by a left margin worked out from
 * columnIndex. This counter is shared across all rows and addCellToRow bumps it once per cell, so
 * columns line up only when cells are added in day order, seven per row, on a single instance.
 * Days 4 and 7 of each week get their own color, coin image and price placement, and days up to
 * todayCnt get a check overlay.
 */
package kr.norsavex.peraswipe.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import kr.norsavex.peraswipe.R;

public class RewardCalendar {
    int screenWidth;
    int screenHeight;
    Context context;
    /**
     * Counts cells added across every row of this instance; columnIndex % 7 picks the column, so
     * it is never reset between rows.
     */
    int columnIndex = 0;

    public RewardCalendar(Context con, int screenW, int screenH) {
        context = con;
        screenWidth = screenW;
        screenHeight = screenH;
    }

    public RelativeLayout buildDayCell(int index, int price, int todayCnt) {
        CommonUtils com = new CommonUtils();
        RelativeLayout rootLayout = new RelativeLayout(context);
        // Each cell is 45 by 60 dp, converted to pixels through CommonUtils.
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(com.dpToPx(FacebookSdk.getApplicationContext(),45.0f), com.dpToPx(FacebookSdk.getApplicationContext(),60.0f)));
        // Yellow for the 4th day and coral for the 7th day of each of the four weeks; any other
        // day, including days past 28, is white.
        if (index == 4 || index == 11 || index == 18 || index == 25) {
            rootLayout.setBackgroundColor(Color.parseColor("#fff241"));
        } else if (index == 7 || index == 14 || index == 21 || index == 28) {
            rootLayout.setBackgroundColor(Color.parseColor("#ff8875"));
        } else {
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        RelativeLayout.LayoutParams lpDayText = new RelativeLayout.LayoutParams(com.dpToPx(FacebookSdk.getApplicationContext(),19.0f), com.dpToPx(FacebookSdk.getApplicationContext(),19.0f));
        TextView tvDay = new TextView(context);
        tvDay.setTextColor(Color.parseColor("#ffffff"));
        tvDay.setBackgroundColor(Color.parseColor("#000000"));
        tvDay.setGravity(Gravity.CENTER);
        tvDay.setText(String.valueOf(index));
        tvDay.setLayoutParams(lpDayText);
        rootLayout.addView(tvDay);

        ImageView ivCoin = new ImageView(context);
        RelativeLayout.LayoutParams lpCoinImage;
        // The coin image is 40 dp wide when getDensityBucket returns 2 or less and 45 dp
        // otherwise.
        if(com.getDensityBucket(FacebookSdk.getApplicationContext()) <= 2) {
            lpCoinImage = new RelativeLayout.LayoutParams(com.dpToPx(FacebookSdk.getApplicationContext(),40.0f), com.dpToPx(FacebookSdk.getApplicationContext(),60.0f));
        } else {
            lpCoinImage = new RelativeLayout.LayoutParams(com.dpToPx(FacebookSdk.getApplicationContext(),45.0f), com.dpToPx(FacebookSdk.getApplicationContext(),60.0f));
        }
        if (index == 4 || index == 11 || index == 18 || index == 25) {
            ivCoin.setImageResource(R.drawable.ps_home_cb_check_coin_2);
            // Highlighted days pin the coin to the bottom of the cell; other days leave it at the
            // top left.
            lpCoinImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (index == 7 || index == 14 || index == 21 || index == 28) {
            ivCoin.setImageResource(R.drawable.ps_home_cb_check_coin_3);
            lpCoinImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            ivCoin.setImageResource(R.drawable.ps_home_cb_check_coin_1);
        }
        ivCoin.setLayoutParams(lpCoinImage);
        rootLayout.addView(ivCoin);

        Typeface durandalFont1 = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(),"durandallight.ttf");
        RelativeLayout.LayoutParams lpRewardTxt = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tvPrice = new TextView(context);
        // The id lets the POINTS label below position itself with a BELOW rule against this view.
        tvPrice.setId(R.id.tvPoint);
        tvPrice.setTextColor(Color.parseColor("#000000"));
        tvPrice.setText(String.valueOf(price));
        // Seventh days and day 25 use 15sp, day 28 drops to 11sp and every other day gets 19sp;
        // e.g. day 14 gets 15sp and day 3 gets 19sp.
        if( index%7 == 0 || index == 25) {
            tvPrice.setTextSize(15.0f);
            if( index == 28) { // last day gets a smaller text size
                tvPrice.setTextSize(11.0f);
            }
        } else {
            tvPrice.setTextSize(19.0f);
        }
        // The 4th and 7th day of a week center horizontally and sit a third of the 60 dp height
        // down; other days center in the cell.
        if(index % 7 == 4 || index % 7 == 0) {
            lpRewardTxt.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            lpRewardTxt.setMargins(0,com.dpToPx(FacebookSdk.getApplicationContext(),60.0f)/3, 0, 0);
        } else {
            lpRewardTxt.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        }
        tvPrice.setTypeface(durandalFont1);
        tvPrice.setLayoutParams(lpRewardTxt);
        rootLayout.addView(tvPrice);

        RelativeLayout.LayoutParams lpPointText = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpPointText.addRule(RelativeLayout.BELOW, R.id.tvPoint);
        lpPointText.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

        TextView tvPoint = new TextView(context);
        tvPoint.setTextColor(Color.parseColor("#000000"));
        tvPoint.setText("POINTS");
        tvPoint.setTextSize(7.0f);
        tvPoint.setTypeface(durandalFont1);
        tvPoint.setLayoutParams(lpPointText);
        rootLayout.addView(tvPoint);


        ImageView ivCheck = new ImageView(context);
        RelativeLayout.LayoutParams lpCheckImage = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ivCheck.setScaleType(ImageView.ScaleType.FIT_XY);
        ivCheck.setLayoutParams(lpCheckImage);
        ivCheck.setImageResource(R.drawable.ps_home_cb_check);
        rootLayout.addView(ivCheck);
        // The check overlay fills the whole cell; with todayCnt 3, days 1 to 3 show it, and later
        // days keep it invisible, so it still takes space but is not drawn.
        if(index <= todayCnt)
            ivCheck.setVisibility(View.VISIBLE);
        else
            ivCheck.setVisibility(View.INVISIBLE);
        return rootLayout;
    }

    public RelativeLayout buildWeekRow(RelativeLayout day1, RelativeLayout day2, RelativeLayout day3,
            RelativeLayout day4, RelativeLayout day5, RelativeLayout day6, RelativeLayout day7) {
        RelativeLayout r = new RelativeLayout(context);
        r.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // With a 1080 px screen, 1080/7 = 154 and 1080/8 = 135, so cellWidth is 19, colWidth 9 and
        // colMargin 14 - 9 = 5.
        int cellWidth = screenWidth/7 - screenWidth/8;
        int colWidth = cellWidth / 2;
        int colMargin = ((cellWidth + colWidth) / 2) - colWidth;

        // A null day adds no cell and does not advance columnIndex.
        if (day1 != null) {
            r.addView(addCellToRow(day1,colWidth,colMargin));
        }
        if (day2 != null) {
            r.addView(addCellToRow(day2,colWidth,colMargin));
        }
        if (day3 != null) {
            r.addView(addCellToRow(day3,colWidth,colMargin));
        }
        if (day4 != null) {
            r.addView(addCellToRow(day4,colWidth,colMargin));
        }
        if (day5 != null) {
            r.addView(addCellToRow(day5,colWidth,colMargin));
        }
        if (day6 != null) {
            r.addView(addCellToRow(day6,colWidth,colMargin));
        }
        if (day7 != null) {
            r.addView(addCellToRow(day7,colWidth,colMargin));
        }
        r.setBackgroundColor(Color.parseColor("#bd5ce5"));
        return r;
    }

    /**
     * Wraps a day cell in a full-width layout whose left margin is screenWidth/7 times columnIndex
     * % 7 plus margin; with screenWidth 1080, margin 9 and the fourth cell of a row (columnIndex
     * 3), the left margin is 462 + 9 = 471 px.
     */
    private RelativeLayout addCellToRow(RelativeLayout dayLayout, int margin, int marginBottom) {
        int highVerticalMargin;
        CommonUtils com = new CommonUtils();

        if(com.getDensityBucket(FacebookSdk.getApplicationContext()) <= 2) {
            // Top and bottom margins are raw pixels, 3 or 5 depending on getDensityBucket, not
            // values converted from dp.
            highVerticalMargin = 3;
        } else {
            highVerticalMargin = 5;
        }

        RelativeLayout layoutRow = new RelativeLayout(context);
        RelativeLayout.LayoutParams lpColumn = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // the left margin places the cell in its weekday column
        lpColumn.setMargins(screenWidth/7 * (columnIndex % 7) + margin, highVerticalMargin, 0, highVerticalMargin);
        layoutRow.addView(dayLayout);
        layoutRow.setLayoutParams(lpColumn);
        layoutRow.setBackgroundColor(Color.parseColor("#bd5ce5"));
        columnIndex++;
        return layoutRow;
    }
}
