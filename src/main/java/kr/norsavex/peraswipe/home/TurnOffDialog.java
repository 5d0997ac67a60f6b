/*
 * Title-less dialog that lists five fixed turn-off choices in a ListView, with rows built by the
 * inner TurnOffAdapter. Item clicks go to a SignupItemClickListener that is handed this dialog,
 * while the dialog's own onClick does nothing. title and message only have getters and are never
 * set here, so they stay empty.
 */
package kr.norsavex.peraswipe.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;

public class TurnOffDialog extends Dialog implements android.view.View.OnClickListener{

	ListView timeList;
	
	String title = "";
	String message = "";
	
	ArrayList<String> timeData = new ArrayList<String>();
		
	public String getTitle() {
        return title;
    }
	
	public String getMessage() {
        return message;
    }
	
	public TurnOffDialog(Context context) {
		super(context);
	}
	   
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cpslockscreen_dialog_detail);
        
        timeList = (ListView) findViewById(R.id.lvSetTime);
        
        // The order of these entries fixes the positions 0 to 4 that the item click listener
        // receives.
        timeData.add("Turn off for 2 hours.");
        timeData.add("Turn off for 4 hours.");
        timeData.add("Turn off for 8 hours.");
        timeData.add("Turn off for today.");
        timeData.add("Until I restart my device.");
        
        // The adapter keeps this same list object rather than a copy.
        TurnOffAdapter adapter = new TurnOffAdapter(getContext(), timeData);
        timeList.setAdapter(adapter);
        
        timeList.setOnItemClickListener(new SignupItemClickListener(this));
    }

	public class TurnOffAdapter extends BaseAdapter {
		LayoutInflater inflater = null;
		ArrayList<String> items;
		public TurnOffAdapter(Context mContext, ArrayList<String> timeData) {
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = timeData;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			// null is returned for every position, so a row's text can be reached only through its
			// position in items.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String item = items.get(position);

			// A recycled row is reused as is, and only its text is replaced.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cpslockscreen_dialog_set, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tvTime);
			tv.setText(item);

			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			// Every row reports type 1 out of the declared count of 2, so all rows share one
			// recycling pool and type 0 is never used.
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

	}
	
	@Override
	public void onClick(View v) {

    }
}
