/*
 * Shows a translucent attendance dialog laid out as a reward calendar. The constructor only stores
 * the sizes, the checked-day count and the point list. onCreate inflates the layout and fills the
 * list from a default table when it is empty. It then asks RewardCalendar for one cell per day and
 * for rows of seven, and adds the rows to the attend layout. styleRewardViews sizes the header
 * texts and must run after setContentView, since it looks views up by id.
 */
package kr.norsavex.peraswipe.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;

public class AttendDialog  extends Dialog {
    LinearLayout attendLayout;
    LinearLayout bottomLayout;
    ArrayList<Integer> rewardPoints = new ArrayList<>();
    Button closeButton;
    /**
     * Default points for 28 days, one entry per day; the 4th and 7th day of each week carry the
     * larger amounts, the same days RewardCalendar colors differently.
     */
    int[] rewardTable = {15,15,15,30,15,15,100,20,20,20,50,20,20,200,25,25,25,80,25,25,300,30,30,30,100,30,30,1000};
    int screenWidth;
    int screenHeight;
    /**
     * Days up to and including this count are drawn with a check mark.
     */
    int todayCnt;

    public AttendDialog(Context context, int screenW, int height, int dayCount, ArrayList<Integer> array) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        screenWidth = screenW;
        screenHeight = height;
        todayCnt = dayCount;
        // The list is kept by reference, so defaults added in onCreate go into the caller's list.
        rewardPoints = array;
    }

    public void styleRewardViews() {
        CommonUtils com = new CommonUtils();
        Typeface durandalFont1 = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(),"durandallight.ttf");
        TextView tvRewardMsg = (TextView) findViewById(R.id.tvReward);
        LinearLayout rewardTextLayout = (LinearLayout) findViewById(R.id.llTextView);
        LinearLayout.LayoutParams lpRewardMsg = new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        rewardTextLayout.setLayoutParams(lpRewardMsg);
        tvRewardMsg.setTypeface(durandalFont1);
        // Smaller text sizes are used whenever getDensityBucket returns 2 or less; the same test
        // picks the sizes for every text below.
        if(com.getDensityBucket(FacebookSdk.getApplicationContext()) <= 2){
            tvRewardMsg.setTextSize(11.0f);
        }
        else {
            tvRewardMsg.setTextSize(14.0f);
        }

        
        TextView tvRewardPnt = (TextView) findViewById(R.id.tvPoints);
        // Shows the last list entry with locale digit grouping, e.g. the default final 1000
        // becomes "1,000 POINTS" under an English locale; the list must be non-empty here.
        tvRewardPnt.setText(String.format("%,d", rewardPoints.get(rewardPoints.size()-1))+" POINTS");
        tvRewardPnt.setTypeface(durandalFont1);
        if(com.getDensityBucket(FacebookSdk.getApplicationContext()) <= 2){
            tvRewardPnt.setTextSize(15.0f);
        }
        else {
            tvRewardPnt.setTextSize(18.0f);
        }

        
        TextView tvAttend = (TextView) findViewById(R.id.tvAttend);
        if(com.getDensityBucket(FacebookSdk.getApplicationContext()) <= 2){
            tvAttend.setTextSize(5.0f);
        }
        else {
            tvAttend.setTextSize(6.5f);
        }

        
        TextView tvTaks = (TextView) findViewById(R.id.tvTake);
        
        if(com.getDensityBucket(FacebookSdk.getApplicationContext()) <= 2){
            tvTaks.setTextSize(5.0f);
        }
        else {
            tvTaks.setTextSize(6.5f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window attributes so what lies behind the dialog is
        // dimmed at 70%.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.cpscommon_attend_dialog);
        RewardCalendar calendar = new RewardCalendar(getContext(),screenWidth, screenHeight);
        closeButton = (Button) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new DismissClickListener(this));

        if(rewardPoints.size() <= 0){ // no points given: fall back to the default table
            for(int i=0;i<rewardTable.length;i++){
                rewardPoints.add(i, rewardTable[i]);
            }
        }
        RelativeLayout[] days = new RelativeLayout[rewardPoints.size()];
        for(int i=0;i<days.length;i++) {
            days[i] = calendar.buildDayCell(i+1, rewardPoints.get(i), todayCnt);
        }
        attendLayout = (LinearLayout) findViewById(R.id.rlAttend);
        bottomLayout = (LinearLayout) findViewById(R.id.rlBottomAttend);
        // Runs after the defaults are filled, so the points label never reads an empty list.
        styleRewardViews();
        // group every 7 day cells into one week row
        RelativeLayout[] weeks = new RelativeLayout[(days.length/7) + ((days.length%7) > 0 ? 1:0)];
        // Row i takes cells k to k+6 with k = 7i; with 30 days there are 5 rows, and the last gets
        // days 29 and 30 plus five empty layouts from dayOrBlank.
        for(int i=0,k=0;i<weeks.length;i++,k+=7) {
            weeks[i] = calendar.buildWeekRow(dayOrBlank(days,k),dayOrBlank(days,k+1),dayOrBlank(days,k+2),dayOrBlank(days,k+3),dayOrBlank(days,k+4),dayOrBlank(days,k+5),dayOrBlank(days,k+6));
            weeks[i].setBackgroundColor(Color.parseColor("#bd5ce5"));
        }
        for(RelativeLayout r : weeks) {
            attendLayout.addView(r);
        }
    }

    /**
     * Returns the cell at k, or a new empty layout once k passes the last day, so every row gets
     * seven non-null cells and RewardCalendar's column counter stays in step.
     */
    private RelativeLayout dayOrBlank(RelativeLayout[] days, int k) {
        return k < days.length ? days[k] : new RelativeLayout(getContext());
    }


}
