/*
 * Builds the clock header of the lock screen: it inflates a layout, hides the top arrow, keeps the
 * time, AM/PM and date text views, and sends message 0 to a ClockUpdateHandler built with this
 * fragment. The three text builders each read a fresh Calendar in the device's default time zone,
 * so they can be called at any time. The view fields are only filled once onCreateView has run.
 * onUpdate, required by UpdateCallback, does nothing here.
 */
package kr.norsavex.peraswipe.lock;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import kr.norsavex.peraswipe.R;

public class CPSLock_FragTop extends Fragment implements UpdateCallback
{

    /**
     * Null until onCreateView finds them in the inflated layout.
     */
    TextView timeView;
    TextView ampmView;
    TextView dateView;


    @Override
    public void onUpdate()
    {
    }


    /**
     * Created along with the fragment and given a reference to it; onCreateView sends it message
     * 0.
     */
    Handler handler = new ClockUpdateHandler(this);


    /**
     * Splits at noon using the 24-hour field: hours 0–11 give "AM" and 12–23 give "PM", so 12:30
     * gives "PM".
     */
    public String getAmPm()
    {
        Calendar cal = Calendar.getInstance();
        String ampm = "";

        if(cal.get(Calendar.HOUR_OF_DAY) < 12)
            ampm = "AM";
        else
            ampm = "PM";

        return ampm;
    }


    /**
     * Builds "MM.DD (DAY)" with the month and day padded to two digits, e.g. a Friday, 3 March
     * gives "03.03 (FRI)".
     */
    public String getDateText()
    {
        String dateText = "";
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the +1 turns January into 1.
        int month = cal.get(Calendar.MONTH)+1;
        int date = cal.get(Calendar.DAY_OF_MONTH);
        int day = cal.get(Calendar.DAY_OF_WEEK);

        if(month < 10)
            dateText += "0" + month;
        else
            dateText += month;

        dateText += ".";

        if(date < 10)
            dateText += "0" + date;
        else
            dateText += date;


        // DAY_OF_WEEK is one of the seven constants tested below, so exactly one suffix is added.
        if(day == Calendar.MONDAY)
        {
            dateText += " (MON)";
        }
        else if(day == Calendar.TUESDAY)
        {
            dateText += " (TUE)";
        }
        else if(day == Calendar.WEDNESDAY)
        {
            dateText += " (WED)";
        }
        else if(day == Calendar.THURSDAY)
        {
            dateText += " (THU)";
        }
        else if(day == Calendar.FRIDAY)
        {
            dateText += " (FRI)";
        }
        else if(day == Calendar.SATURDAY)
        {
            dateText += " (SAT)";
        }
        else if(day == Calendar.SUNDAY)
        {
            dateText += " (SUN)";
        }

        return dateText;
    }


    // 12-hour clock text, e.g. "3:05"
    public String getTimeText()
    {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        String timeText = "";

        // Hours 0 through 12 keep their value except 0, which shows as 12, so 00:07 gives "12:07"
        // and 12:45 gives "12:45".
        if(hour <= 12)
        {
            if(hour == 0)
                timeText = "12" + ":";
            else timeText = hour + ":";

            if(minute < 10)
                timeText += "0" + minute;
            else timeText += minute;
        }
        else
        {
            // Afternoon hours 13–23 lose 12, e.g. 15:05 gives "3:05".
            hour = hour - 12;
            timeText = hour + ":";

            if(minute < 10)
                timeText += "0" + minute;
            else timeText += minute;
        }

        return timeText;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.cpslock_fragtop, container, false);

        ImageView arrow = (ImageView)root.findViewById(R.id.arrowTop);
        // The arrow in the layout is kept but hidden on this page.
        arrow.setVisibility(View.INVISIBLE);


        timeView = (TextView) root.findViewById(R.id.sTime);
        ampmView = (TextView) root.findViewById(R.id.sAmPm);
        dateView = (TextView) root.findViewById(R.id.sDate);
        // Sent only after the three views are found.
        handler.sendEmptyMessage(0);


        return root;
    }


}
