/*
 * Shows the user's point history in a list with pull-to-refresh. onCreate opens a progress dialog,
 * sends the stored ids to the URL from getWebURL(7) with the reply going to responseListener, and
 * then binds a HistoryAdapter over the items field, so adapter and activity share one list. Each
 * row turns a short type code into a label through toTypeName and signs the amount as a gain or a
 * spend. onRefresh shows the spinner and runs HistoryLoadRunnable one second later.
 */
package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSHome_History extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener
{
	private final String tag = "CPSHome_History";
	HistoryAdapter adapter;
	ResultCallback callback = null;
	/**
	 * Taken from the "point" intent extra; null if the extra is absent.
	 */
	String point;
	ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
	HistoryItem lastItem;
	boolean loading = false;
	View footerView;
	ListView listView;
	SwipeRefreshLayout refreshLayout;
	LoadingDialog progressDialog = null;
	private ResultCallback responseListener = new HistoryResponseHandler(this);

	/**
	 * The constructor takes name second, before time, which differs from the field order.
	 */
	class HistoryItem
	{
		String type;
		String time;
		String date;
		String point;
		String name;

		HistoryItem(String type, String name, String time, String date, String point){
			this.type = type;
			this.time = time;
			this.date = date;
			this.point = point;
			this.name = name;
		}
	}

	public class HistoryAdapter extends BaseAdapter {

		LayoutInflater inflater;
		ArrayList<HistoryItem> items;

		public HistoryAdapter(Context context, ArrayList<HistoryItem> data){ 
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = data;
		}
		public int getCount(){ 
			return items.size();
		}
		public HistoryItem getItem(int i){ 
			return items.get(i);
		}
		public long getItemId(int i){ 
			return i;
		}

		public View getView(int position, View view, ViewGroup parent){ 
			// Rows are reused when a view is passed in, so every text below is set on each call to
			// clear a previous row's values.
			if(view == null){
				view = inflater.inflate(R.layout.cpshome_history_list, parent, false);
			}

			String typeName = items.get(position).type;

			typeName = toTypeName(typeName);

			TextView txtPlus = (TextView)view.findViewById(R.id.textViewhisTitle);
			// The gain label is set first so that a reused row that last showed the spend label is
			// reset.
			txtPlus.setText("Points from");
			String plus = "+";
			// Only "Redeemed" and "Deducted" count as spends. For example, code "de" maps to
			// Deducted and a point of 100 shows as "-100", while "l" maps to Like and shows
			// "+100".
			if(typeName.equals("Redeemed") || typeName.equals("Deducted")){
				plus = "-";
				txtPlus.setText("Points");
			}

			((TextView)view.findViewById(R.id.tvHow)).setText(typeName);
			((TextView)view.findViewById(R.id.txttime)).setText(items.get(position).time);
			((TextView)view.findViewById(R.id.txtdate)).setText(items.get(position).date);
			((TextView)view.findViewById(R.id.txtpoint)).setText(plus + items.get(position).point);
			((TextView)view.findViewById(R.id.txtname)).setText(items.get(position).name);

			return view;
		}
	}

	/**
	 * Maps a short code to a label by exact, case-sensitive matches; any code not listed falls
	 * back to "Unlock".
	 */
	private String toTypeName(String shortName){
		String typeName = "Unlock";

		if(shortName.equals("l")){
			typeName = "Like";
		} else if(shortName.equals("f")){
			typeName = "Follow";
		} else if(shortName.equals("i")){
			typeName = "Installation";
		} else if(shortName.equals("a")){
			typeName = "Action";
		} else if(shortName.equals("rr")){
			typeName = "Referrer";
		} else if(shortName.equals("rs")){
			typeName = "Referral";
		} else if(shortName.equals("s")){
			typeName = "Survey";
		} else if(shortName.equals("j")){
			typeName = "Join";
		} else if(shortName.equals("v")){
			typeName = "Vedio";
		} else if(shortName.equals("e")){
			typeName = "Event";
		} else if(shortName.equals("c")){
			typeName = "Visit";
		} else if(shortName.equals("de")){
			typeName = "Deducted";
		} else if(shortName.equals("x")){
			typeName = "Share";
		} else if(shortName.equals("tx") || shortName.equals("ld") || shortName.equals("sx") || shortName.equals("if") || shortName.equals("st") ||
				shortName.equals("ga") || shortName.equals("sv") || shortName.equals("lz")){
			typeName = "Redeemed";
		} else if(shortName.equals("at")){
			typeName = "Attendance";
		}

		return typeName;
	}

	@Override
	public void onRefresh(){
		// The spinner is set explicitly. HistoryLoadRunnable runs 1000 ms later on a Handler bound
		// to the calling thread's looper, here the main thread.
		refreshLayout.setRefreshing(true);
		Handler handler = new Handler();		
		handler.postDelayed(new HistoryLoadRunnable(this), 1000);
	}

	/**
	 * Has the same "userInfo" requirement of at least 15 entries and the same encryption path as
	 * the event screen's builder.
	 */
	protected Map<String, String> getRequestParams(){
		Map<String, String> params = new HashMap<String, String>();
		CommonUtils prefs = new CommonUtils();
		AesCrypto aesCrypto = new AesCrypto();
		ArrayList<String> al = prefs.getStringListPreference(this.getApplicationContext(), "userInfo");
		params.put("id", aesCrypto.fromHexString(aesCrypto.encryptString(al.get(12))));
		params.put("devId", aesCrypto.fromHexString(aesCrypto.encryptString(al.get(14))));
		params.put("version", aesCrypto.fromHexString(aesCrypto.encryptString(prefs.getAppVersionCode(getApplicationContext()))));
		return params;
	}

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpshome_history);

		Intent intent = getIntent();
		point = intent.getStringExtra("point");
		final ImageView beforeImage = (ImageView)findViewById(R.id.ivBefore);
		beforeImage.setOnClickListener(new HistoryCloseClickListener(this));
		final TextView tvTouch = (TextView)findViewById(R.id.tvTouchHistory);
		tvTouch.setOnClickListener(new HistoryBackClickListener(this));

		// Inflated with no parent, so it is not yet part of the list.
		footerView = getLayoutInflater().inflate(R.layout.cpshome_footer, null);
		listView = (ListView)findViewById(R.id.ListViewHistory);

		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
		refreshLayout.setOnRefreshListener(this);
		// Starts disabled, so the pull gesture cannot trigger onRefresh while it stays off.
		refreshLayout.setEnabled(false);

		listView.setOnScrollListener(new HistoryScrollListener(this));
		// Unlike the event screen, this opens the dialog and sends the request without checking
		// the network type.
		progressDialog = LoadingDialog.createProgressDialog(this, "", "", true, true, null);

		ApiClient apiRequest = new ApiClient(this.getApplicationContext(), responseListener);
		apiRequest.sendRequest(CPSCommon_JNI.getInstance().getWebURL(7), getRequestParams());

		// Set up after the request is sent. The adapter holds the items field itself, so rows
		// added there appear once it is notified.
		adapter = new HistoryAdapter(this, items);
		listView.setAdapter(adapter);

	}
	/**
	 * Dismisses the progress dialog if it is still held, so it does not outlive the activity.
	 */
	protected void onDestroy(){
		super.onDestroy();
		if(null != progressDialog){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
