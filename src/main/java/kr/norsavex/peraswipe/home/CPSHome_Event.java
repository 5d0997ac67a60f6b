/*
 * Requests event data from the URL given by getWebURL(30) and shows it as a list of event rows.
 * onCreate checks the network type; when connected, it opens a progress dialog and sends the
 * encrypted map from getRequestParams, and the reply goes to responseListener. EventAdapter turns
 * each EventItem into a row chosen by its type: either a listing with image, title, description
 * and a join/closed button, or a single button row. getParamsWithNext builds the same map plus the
 * nextPage counter. The activity owns both dialogs and dismisses them in onDestroy.
 */
package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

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

public class CPSHome_Event extends AppCompatActivity
{	
	EventAdapter adapter;
	ArrayList<EventItem> items = new ArrayList<EventItem>();
	int page = 0;
	int count = 0;
	String title = "";
	ListView listView;
	LoadingDialog progressDialog = null;
	LoadingDialog alertDialog = null;
	int nextPage = 1;
	ImageView beforeImage;	
	/**
	 * Built during field initialization with this activity and handed to the ApiClient that
	 * onCreate creates, so it receives the reply to the first request.
	 */
	private ResultCallback responseListener = new EventResponseHandler(this);
	ResultCallback pageListener = new EventResponseListener(this);
	EventItem item;

	
	/**
	 * One list row: type picks the layout in getView (0 listing, 1 button), and joined is compared
	 * with "Y" to mark the row closed. The constructor takes joined before extra.
	 */
	class EventItem
	{
		int type;
		String imageUrl;
		String title;
		String description;
		String subtitle;
		String joined;
		String extra;

		EventItem(int type, String imageUrl, String title, String description, String subtitle, String joined, String extra){
			this.type = type;
			this.imageUrl = imageUrl;
			this.title = title;
			this.description = description;
			this.subtitle = subtitle;
			this.extra = extra;
			this.joined = joined;
		}
	}
	
	/**
	 * Row ids are plain positions, and each getView call inflates a fresh row instead of reusing
	 * convertView.
	 */
	public class EventAdapter extends BaseAdapter {
		final CPSHome_Event event = CPSHome_Event.this;
		LayoutInflater inflater;
		ArrayList<EventItem> items;
		public EventAdapter(Context context, ArrayList<EventItem> data){
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Keeps the caller's list rather than a copy, so later changes to that list show once
			// the adapter is notified.
			items = data;		
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public EventItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			
			int type = items.get(position).type;
			String imageUrl = items.get(position).imageUrl;
			String title = items.get(position).title;
			String description = items.get(position).description;
			String subtitle = items.get(position).subtitle;
			// every type other than the button row uses the list layout
			int layout = R.layout.cpshome_evt_list;
			
			// Type 0 selects the listing layout and 1 the button layout. Any other type keeps the
			// listing layout, but the second switch binds nothing for it, so its views stay as
			// inflated.
			switch(items.get(position).type){
				case 0 : layout = R.layout.cpshome_evt_list; break;
				case 1 : layout = R.layout.cpshome_evt_btn; break;
			}
			// Passing the parent with attachToRoot false gives the row the ListView's layout
			// params without adding it to the ListView.
			view = inflater.inflate(layout, parent, false);
			switch(items.get(position).type){
				case 0 :
					ImageView imageView = (ImageView)view.findViewById(R.id.ivEvt);

					// The placeholder shows while loading and the error drawable on failure, and
					// RESOURCE caches the final decoded image on disk.
					RequestOptions options = new RequestOptions();
					options.placeholder(R.drawable.loading);
					options.error(R.drawable.failed_to_load_image);
					options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

					// The options become defaults on a manager tied to the application context, so
					// this load follows the app's lifecycle rather than the activity's.
					RequestManager requestManager = Glide.with(CPSHome_Event.this.getApplicationContext());
					requestManager.applyDefaultRequestOptions(options);
					requestManager.load(imageUrl)
							.into(imageView);
					((TextView)view.findViewById(R.id.tvEvTitle)).setText(title);
					((TextView)view.findViewById(R.id.tvEvtDesc)).setText(description);
					RelativeLayout rlList = (RelativeLayout)view.findViewById(R.id.rlTouchEvtList);
					Button btnTouchEvt = (Button)view.findViewById(R.id.btnEvtHow);
				// Joined rows get a translucent gray backdrop and a dark CLOSED button, and all
				// others a JOIN button. The else branch leaves rlList's background as inflated,
				// which holds because every row is freshly inflated.
				if(items.get(position).joined.equals("Y")){
					rlList.setBackgroundColor(0xA0DCDCDC);
					btnTouchEvt.setText("CLOSED");
					btnTouchEvt.setBackgroundColor(0xFF5F5F5F);
				}
				else{
					btnTouchEvt.setText("JOIN");
					btnTouchEvt.setBackgroundColor(0xFF2DBDEF);
				}
					// Both listeners get the adapter and the row position, so the row area and its
					// button each act on the same item.
					rlList.setOnClickListener(new EventItemClickListener(this, position));
					btnTouchEvt.setOnClickListener(new EventItemButtonClickListener(this, position));
				
					break;

				// Button row: the item's title becomes the button text, and its listener gets only
				// the adapter, with no position.
				case 1 :
					Button fbTouch = (Button)view.findViewById(R.id.btnMore);
					fbTouch.setVisibility(view.VISIBLE);
					fbTouch.setText(title);
					fbTouch.setOnClickListener(new EventRequestClickListener(this));
					break;
			}
			return view;
		}
	}
	/**
	 * Reads the stored "userInfo" string list, which must have at least 15 entries because indexes
	 * 12 and 14 are read. Each value, and the app version code, goes through encryptString and
	 * then fromHexString before it enters the map.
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

	/**
	 * This sends the same keys as getRequestParams, plus "next" built from nextPage, which starts at 1.
	 */
	protected Map<String, String> getParamsWithNext(){
		Map<String, String> params = new HashMap<String, String>();
		CommonUtils prefs = new CommonUtils();
		AesCrypto aesCrypto = new AesCrypto();
		ArrayList<String> al = prefs.getStringListPreference(this.getApplicationContext(), "userInfo");
		params.put("id", aesCrypto.fromHexString(aesCrypto.encryptString(al.get(12))));
		params.put("devId", aesCrypto.fromHexString(aesCrypto.encryptString(al.get(14))));
		params.put("next", aesCrypto.fromHexString(aesCrypto.encryptString(String.valueOf(nextPage))));
		params.put("version", aesCrypto.fromHexString(aesCrypto.encryptString(prefs.getAppVersionCode(getApplicationContext()))));
		return params;
	}
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.cpshome_event);		
		CommonUtils prefs = new CommonUtils();		
		final TextView tvTouch = (TextView)findViewById(R.id.tvTouchEvt);
		tvTouch.setOnClickListener(new EventCloseListener(this));		
		beforeImage = (ImageView)findViewById(R.id.ivBefore);
		beforeImage.setOnClickListener(new EventDismissListener(this));		
		// The event panel is shown and the bottom bar hidden, while the bottom text and image
		// below are still filled in.
		RelativeLayout rlPoint = (RelativeLayout)findViewById(R.id.rlEventLayout);
		rlPoint.setVisibility(View.VISIBLE);
		LinearLayout llEventBottom = (LinearLayout)findViewById(R.id.llEventBottom);
		llEventBottom.setVisibility(View.GONE);		
		int cType = prefs.getNetworkType(getApplicationContext());
		// A network type of 0 or less sends no request, so no progress dialog opens either.
		if(cType > 0){
			// The dialog is skipped when the activity is already finishing, since a dialog shown
			// for a finishing activity has no window to attach to.
			if(!isFinishing()){
				progressDialog = LoadingDialog.createProgressDialog(this, "", "", true, true, null);
			}
			ApiClient apiRequest = new ApiClient(this.getApplicationContext(), responseListener);			
			// The reply arrives in responseListener. If the progress dialog is still open when the
			// activity goes away, onDestroy closes it.
			apiRequest.sendRequest(CPSCommon_JNI.getInstance().getWebURL(30), getRequestParams());
		
		}		
		listView = (ListView)findViewById(R.id.lvEvent);		
		listView.setAdapter(adapter);				
		ImageView evtImg = (ImageView)findViewById(R.id.ivEvtbottom);

		TextView tvBottom = (TextView)findViewById(R.id.tvEvtbottom);
		tvBottom.setText(getText(R.string.stn_bottom_title));		
		evtImg.setImageResource(R.drawable.ps_evt_ad);			
	}
	/**
	 * Dismisses and clears each dialog still held, so none outlives the activity's window.
	 */
	protected void onDestroy(){
		super.onDestroy();
		if(null != progressDialog){
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(null != alertDialog){
			alertDialog.dismiss();
			alertDialog = null;
		}
	}	
	
}
