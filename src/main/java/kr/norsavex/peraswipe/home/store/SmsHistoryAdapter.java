/*
 * ListView adapter that shows the SmsHistoryItem entries of the list it is given, one row per item
 * in list order. A row view is inflated from cpsstore_sms_history_lv only when the list has none
 * to recycle, and five TextViews are filled on every bind. The density bucket from CommonUtils is
 * read once in the constructor. When it is 2 or lower, each text is forced to 14sp; otherwise the
 * layout's sizes stand.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * Adapter for the SMS history list
 */
public class SmsHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held by reference, so changes to it appear once the owner calls
     * notifyDataSetChanged.
     */
    private ArrayList<SmsHistoryItem> items;
    private CommonUtils mDeviceInfo;
    private int mSizeLevel = 0;
    /**
     * The value stays 0 above bucket 2, but it is only applied when the bucket is 2 or lower.
     */
    private int mTextSize = 0;

    public SmsHistoryAdapter(Context context, ArrayList<SmsHistoryItem> items) {
        this.context = context;
        this.items = items;
        mDeviceInfo = new CommonUtils();
        // The bucket is computed once here, so a density change needs a new adapter.
        mSizeLevel = mDeviceInfo.getDensityBucket(context);
        // fixed text size for low density buckets
        if(mSizeLevel <= 2) {
            mTextSize = 14;
        }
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
        // The id is simply the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The parent's context is used for inflation here rather than the stored field.
        final Context context = parent.getContext();

        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the ListView adds the returned row itself.
            convertView = inflater.inflate(R.layout.cpsstore_sms_history_lv, parent, false);
        }

        SmsHistoryItem item = items.get(position);

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvSmsHistoryIncoming);
        // The recipient is shown with a "To " prefix, for example "To 0917" for a recipient
        // "0917".
        tvTitle.setText("To "+item.getRecipient());

        TextView tvDate = (TextView) convertView.findViewById(R.id.tvSmsHistoryDate);
        tvDate.setText(item.getDate());

        TextView tvWriter = (TextView) convertView.findViewById(R.id.tvSmsHistoryOutgoing);
        tvWriter.setText(item.getOutgoing());

        TextView tvOutName = (TextView)convertView.findViewById(R.id.tvSmsHistoryOutgoingName);
        tvOutName.setText(item.getOutgoingName());

        TextView tvContents = (TextView) convertView.findViewById(R.id.tvSmsHistoryContents);
        tvContents.setText(item.getContents());

        // Uses the same bucket test as the constructor, so mTextSize is always 14 whenever it is
        // applied.
        if(mSizeLevel <= 2) {
            tvTitle.setTextSize(mTextSize);
            tvDate.setTextSize(mTextSize);
            tvWriter.setTextSize(mTextSize);
            tvOutName.setTextSize(mTextSize);
            tvContents.setTextSize(mTextSize);
        }

        return convertView;
    }
}
