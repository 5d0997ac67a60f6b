/*
 * Store screen: a FragmentTabHost with a RewardsFragment tab and a GiftshopFragment tab. When the
 * view is created, it requests SMS info, which StoreResponseListener handles, and menu data, which
 * MenuDataCallback handles. Both requests need a network type above 0. SMS info is requested only
 * while the StoreUserInfo balance is 0 or less, and menu data only while the shared
 * CommonConfig.storeItems is null or empty. setPoint writes a new point value to the balance, the
 * on-screen label and a preference.
 */
package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.store.GiftshopFragment;
import kr.norsavex.peraswipe.home.store.RewardsFragment;
import kr.norsavex.peraswipe.home.store.StoreUserInfo;

public class StoreFragment extends android.support.v4.app.Fragment implements Refreshable {

  FragmentTabHost tabHost;
  CommonUtils prefs = new CommonUtils();
  /**
   * Assigned in the constructor, so it holds the most recently created StoreFragment.
   */
  public static StoreFragment instance;
  View rootView;
  int curPoint = 0;
  boolean firstLoad = true;
  /**
   * Read once when the field is initialised, from the static currentActivity, and cast. setPoint
   * uses it as the context for saving preferences.
   */
  CPSHome_Activity activity = (CPSHome_Activity)CPSHome_Activity.currentActivity;

  public StoreFragment() {
    instance = this;
  }

  /**
   * Each fragment builds its own callbacks, each holding this fragment.
   */
  private ResultCallback smsCallback = new StoreResponseListener(this);
  private ResultCallback menuCallback = new MenuDataCallback(this);

  private void requestSmsInfo() {
    int type = prefs.getNetworkType(getContext());

    if (type > 0) {
      // Once the balance is positive, for example after setPoint("1500"), no further SMS requests
      // are sent.
      if (StoreUserInfo.getInstance().getBalance() <= 0) {
        ApiClient api = new ApiClient(getContext(), smsCallback);
        api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(8), buildRequestParams());
      }
    }
  }

  private void requestMenuData() {
    if (prefs.getNetworkType(getContext()) > 0) {
      // onCreateView calls requestSmsInfo and then this method, which calls it again, so with a
      // balance of 0 or less both calls send an SMS request.
      requestSmsInfo();

      // A null list and an empty list send the same request; an empty list is what
      // MenuDataCallback leaves behind after an error.
      if (CommonConfig.storeItems == null) {
        ApiClient api = new ApiClient(getContext(), menuCallback);

        api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(45), buildRequestParams());
      }
      else if (CommonConfig.storeItems.size() <= 0) {
        // first start
        ApiClient api = new ApiClient(getContext(), menuCallback);

        api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(45), buildRequestParams());
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void refresh() {
    // Same null-or-empty test as in requestMenuData, so refresh does nothing once store items are
    // loaded.
    if (CommonConfig.storeItems == null) {
      requestMenuData();
    }
    else if (CommonConfig.storeItems.size() <= 0) {
      // first start
      requestMenuData();
    }
  }

  protected Map<String, String> buildRequestParams() {
    Map<String, String> params = new HashMap<>();

    CommonUtils prefs = new CommonUtils();
    AesCrypto crypt = new AesCrypto();

    // Element 12 of userInfo is required, and all three values are encrypted with AesCrypto and
    // then hex-encoded.
    ArrayList<String> userInfo = prefs.getStringListPreference(getContext(), "userInfo");
    String devId = prefs.getDeviceId2(getContext());
    String id = crypt.toHexString(crypt.encryptString(userInfo.get(12)));

    // user id, device id, version
    params.put("id", id);
    params.put("devId", crypt.toHexString(crypt.encryptString(devId)));
    params.put("version", crypt.toHexString(crypt.encryptString(prefs.getAppVersionCode(getContext()))));

    return params;
  }

  public void setPoint(String point) {
    // A string that is not a plain integer, such as "1,500", throws NumberFormatException before
    // anything is updated.
    int p = Integer.parseInt(point);
    DecimalFormat df = new DecimalFormat("#,###");
    // With "#,###", 1500 becomes "1,500" when the default locale groups with a comma.
    String formatPoint = df.format(p);

    StoreUserInfo.getInstance().setBalance(p);

    // rootView must already be set, so this method must not run before onCreateView.
    TextView tv = (TextView) rootView.findViewById(R.id.textViewPoint2);
    tv.setText(formatPoint);

    curPoint = Integer.parseInt(point);

    // The original string, not the formatted text, is saved under "curPoint".
    prefs.putString(activity, "curPoint", point);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The popupShown flag is reset every time the store view is built.
    CommonConfig.popupShown = false;
    rootView = inflater.inflate(R.layout.cpshome_store, container, false);
    tabHost = (FragmentTabHost) rootView.findViewById(R.id.tabhost);

    // setup must run before addTab, and the tab contents go into android.R.id.tabcontent.
    tabHost.setup(getContext(), getChildFragmentManager(), android.R.id.tabcontent);

    // Only the left tab is built in the selected style.
    View viewLeft = createTabView(tabHost.getContext(), getString(R.string.store_tab1), true);
    View viewRight = createTabView(tabHost.getContext(), getString(R.string.store_tab2), false);

    tabHost.addTab(tabHost.newTabSpec("choiceTab_Left").setIndicator(viewLeft), RewardsFragment.class, null);
    tabHost.addTab(tabHost.newTabSpec("choiceTab_Right").setIndicator(viewRight), GiftshopFragment.class, null);
    tabHost.setOnTabChangedListener(new TabChangeListener(this));

    requestSmsInfo();
    requestMenuData();

    return rootView;
  }

  private View createTabView(final Context context, final String text, boolean isChecked) {
    CommonUtils utils = new CommonUtils();
    utils.getDensityBucket(context);

    // Inflated with a null parent, so the root's layout attributes do not apply until the tab host
    // adds the view.
    View view = LayoutInflater.from(context).inflate(R.layout.cpsstore_tab_layout, null);

    LinearLayout tabsLayout = (LinearLayout) view.findViewById(R.id.tabsLayout);

    TextView tv = (TextView) view.findViewById(R.id.tab_tv_title);
    View line = view.findViewById(R.id.tab_line);
    tv.setText(text);

    // A selected tab gets a visible underline, blue text, fake bold and a grey background; an
    // unselected tab keeps the layout's defaults.
    if (isChecked) {
      line.setVisibility(View.VISIBLE);
      tv.setTextColor(Color.parseColor("#2dbdef"));
      tv.setPaintFlags(tv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
      tabsLayout.setBackgroundColor(Color.parseColor("#eaeaea"));
    }

    return view;
  }
}
