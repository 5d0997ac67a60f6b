/*
 * Shows one second-level settings screen chosen by the "position" extra. Positions 12 and 13 load
 * the terms or privacy-policy layout and start a background fetch of a JSON file. Any other
 * position fills a ListView from getSettingItems through SettingAdapter. Each fetch is handed a
 * version handler that is built around its content handler. The activity also builds the
 * reset-password dialogs and the request map sent along with SettingsResultCallback, and onDestroy
 * dismisses any loading dialog still open.
 */
package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.common.UrlFetchThread;

public class CPSHome_Setting_second extends AppCompatActivity{
    private ListView listView;
    /**
     * Copied from the launching intent in onCreate. Inside the adapter's getView, the parameter of
     * the same name hides this field.
     */
    int position = 0;
    RadioGroup radioGroup;
    /**
     * Set by getSettingItems to "tones" or "account" and left unchanged for every other position.
     */
    String listType = "";
    String logTag = "CPSHome_Setting_second";
    LoadingDialog activeDialog = null;
    /**
     * Progress dialog shown while the terms or policy JSON is fetched; onDestroy dismisses and
     * clears it along with activeDialog.
     */
    LoadingDialog webLoadingDialog = null;
    String jsonUrl = null;
    /**
     * Read once from the "isPointNoti" preference in onCreate; getView uses it to set the switch
     * of the row at list index 2.
     */
    Boolean pointNotiOn = true;
    public CPSHome_Setting_second() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpshome_settings);

        // Read before the layout branch, so the adapter already has the stored value when the list
        // is first drawn.
        pointNotiOn = new CommonUtils().getBoolean2(getApplicationContext(), "isPointNoti");
        // Both handler pairs are built on every launch, though each branch hands at most one
        // version handler to a fetch thread; each version handler receives its content handler as
        // a constructor argument.
        TermsHandler termsHandler = new TermsHandler(this);
        TermsVersionHandler termsVersionHandler = new TermsVersionHandler(this, termsHandler);
        PolicyContentHandler policyContentHandler = new PolicyContentHandler(this);
        PolicyVersionHandler policyVersionHandler = new PolicyVersionHandler(this, policyContentHandler);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing; 0 falls to the list branch, and because
        // getSettingItems fills rows only for 4 and 5, the list is empty.
        position = intent.getIntExtra("position", 0);

        if (position == 12) {
            // Replaces the cpshome_settings layout set above. The back label here uses
            // SettingReturnListener, while the policy screen uses SettingFinishListener.
            setContentView(R.layout.cpssetting_term);
            TextView before = (TextView) findViewById(R.id.tvBefore);
            before.setOnClickListener(new SettingReturnListener(this));

            TextView title = (TextView) findViewById(R.id.tvTitle);
            title.setText(getString(R.string.temrs_title));
            // Kept in webLoadingDialog so that onDestroy can dismiss it if the activity ends while
            // it is still showing.
            webLoadingDialog = LoadingDialog.createProgressDialog(CPSHome_Setting_second.this, "", "", true, true, null);
            // The file name is appended to the base string returned by getWebURL(1), and
            // termsVersionHandler is handed to the thread along with it.
            UrlFetchThread urlFetchThread = new UrlFetchThread(CPSCommon_JNI.getInstance().getWebURL(1) + "TERMS_OF_USE.json", termsVersionHandler);
            urlFetchThread.start();

        } else if (position == 13) {
            setContentView(R.layout.cpssetting_policy);
            TextView before = (TextView) findViewById(R.id.tvBefore);
            before.setOnClickListener(new SettingFinishListener(this));

            TextView title = (TextView) findViewById(R.id.tvTitle);
            title.setText(getString(R.string.policy_title));
            webLoadingDialog = LoadingDialog.createProgressDialog(CPSHome_Setting_second.this, "", "", true, true, null);
            UrlFetchThread urlFetchThread = new UrlFetchThread(CPSCommon_JNI.getInstance().getWebURL(1) + "PRIVACY_POLICY.json", policyVersionHandler);
            urlFetchThread.start();
        } else {
            // Only this branch keeps the cpshome_settings layout, which is the one searched for
            // ListViewSetting below.
            ArrayList items = getSettingItems(position);
            SettingAdapter adapter = new SettingAdapter(this, items);
            listView = (ListView) findViewById(R.id.ListViewSetting);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new SettingSecondItemClickListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here means no dialog stays attached to a destroyed activity; nulling the
        // fields keeps a second pass from touching them.
        if(activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        if(webLoadingDialog != null) {
            webLoadingDialog.dismiss();
            webLoadingDialog = null;
        }
    }

    /**
     * Row 0 of each list is a header (viewType 0) and the rest are normal rows (viewType 1).
     * Position 4 gives 13 rows (the header plus 12 tone names), and position 5 gives 5 rows (the
     * header plus 4 account entries, each with showArrow set). Any other position returns an empty
     * list. The constructor's boolean order is showNewIcon, showSubtitle, showSwitch,
     * showTopArrow, showArrow, extraFlag.
     */
    public ArrayList getSettingItems(int position){
        ArrayList items = new ArrayList();

        if(position == 4){
            // TOP ITEM
            items.add(new SettingItem(0, "NOTIFICATION TONES", "", false, true, false, true, false, false));
            items.add(new SettingItem(1, "Pera(Peragon)", "", false, false,false, false, false, false));
            items.add(new SettingItem(1, "Bell1", "", false, false, false, false, false, false));
            items.add(new SettingItem(1, "Bell2", "", false, false, false, false, false, false));
            items.add(new SettingItem(1, "Chime", "", false, false, false, false, false, false));
            items.add(new SettingItem(1, "Ding", "", false, false, false, false, false, false));
            items.add(new SettingItem(1, "Horn", "", false, false, false, false, false, false));
            items.add(new SettingItem(1, "Point1", "", false, false, false, false, false, false));
            items.add(new SettingItem(1, "Point2", "", false, false, false, false, false, false));
            items.add(new SettingItem(1, "Point3", "", false, false, false, false, false, false));
            items.add(new SettingItem(1, "Point4", "", false, false, false, false, false, false));
            items.add(new SettingItem(1, "Point5", "", false, false, false, false, false, false));
            items.add(new SettingItem(1, "Tropical", "", false, false, false, false, false, false));
            listType = "tones";
        } if(position == 5){
            // TOP ITEM
            items.add(new SettingItem(0, "MY ACCOUNT", "", false, true, false, true, false, false));
            items.add(new SettingItem(1, "Account Info", "", false, false, false, false, true, false));
            items.add(new SettingItem(1, "Change Password", "", false, false, false, false, true, false));
            items.add(new SettingItem(1, "Find Password", "", false, false, false, false, true, false));
            items.add(new SettingItem(1, "Delete Account", "", false, false, false, false, true, false));
            listType = "account";
        }
        return items;
    }

    /**
     * Data for one list row. viewType selects the row layout and must be 0 or 1, because the
     * adapter reports exactly two view types.
     */
    class SettingItem {
        int viewType;
        String title;
        String subtitle;
        boolean showNewIcon;
        boolean showSubtitle;
        boolean showSwitch;
        boolean showTopArrow;
        boolean showArrow;
        boolean extraFlag;

        SettingItem(int viewType, String title, String subtitle, boolean showNewIcon, boolean showSubtitle, boolean showSwitch, boolean showTopArrow, boolean showArrow, boolean extraFlag) {
            this.viewType = viewType;
            this.title = title;
            this.subtitle = subtitle;
            this.showNewIcon = showNewIcon;
            this.showSubtitle = showSubtitle;
            this.showSwitch = showSwitch;
            this.showTopArrow = showTopArrow;
            this.showArrow = showArrow;
            this.extraFlag = extraFlag;
        }
    }

    /**
     * Binds SettingItem rows to a header layout and a normal layout, inflating a new view only
     * when ListView offers no recycled one.
     */
    public class SettingAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<SettingItem> items;

        public SettingAdapter(Context context, ArrayList<SettingItem> list) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = list;
        }

        /**
         * Together with getItemViewType, this lets ListView hand back a recycled view only to a
         * row of the same viewType. That is why getView can reuse convertView without checking
         * which layout it holds.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SettingItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int viewType = items.get(position).viewType;
            String title = items.get(position).title;
            String subtitle = items.get(position).subtitle;
            boolean showNewIcon = items.get(position).showNewIcon;
            boolean showSubtitle = items.get(position).showSubtitle;
            boolean showSwitch = items.get(position).showSwitch;
            boolean showArrow = items.get(position).showArrow;
            boolean showTopArrow = items.get(position).showTopArrow;
            boolean extraFlag = items.get(position).extraFlag;

            radioGroup = new RadioGroup(getApplicationContext());
            final View view;

            // Null only when ListView has no recycled view of this row's type to offer.
            if (convertView == null) {
                // 각 리스트를 위해 자식 뷰를 준비하라고 어댑터의 구현 함수 안에서 / 부모 액티비티를 이용해 자식뷰를 만드는 과정(그 리스트를 펼친다.)
                // 최상위 부모 뷰를 리스트항목 레이아웃으로 결정한다. / 후자는 해당 화면에 적용하기 위해 바로 전개된 뷰 객체를 얻는 코드
                // inflater 변수를 이용해서 위 2 과정을 한줄로 수행한다.
                // xml 자원을 이용 무조건 (자식)뷰객체를 만들어낸다.
                int resource;

                if (viewType == 0) {
                    resource = R.layout.cpshome_settings_list_top;
                } else if (viewType == 1) {
                    resource = R.layout.cpshome_settings_list_normal;
                } else {
                    // Types other than 0 and 1 fall back to the header layout but are not bound by
                    // either branch below.
                    resource = R.layout.cpshome_settings_list_top;
                }

                view = inflater.inflate(resource, parent, false);
            } else {
                view = convertView;
            }

            // Each visibility is set in both branches because a recycled view keeps whatever state
            // its previous row left on it.
            if (viewType == 0) {
                TextView textTopView = (TextView) view.findViewById(R.id.tvTopTitle);
                textTopView.setText(title);
                TextView textTopSubView = (TextView) view.findViewById(R.id.tvTopSub);

                if(showSubtitle){
                    textTopSubView.setVisibility(View.VISIBLE);
                    textTopSubView.setText(subtitle);
                } else {
                    textTopSubView.setVisibility(View.INVISIBLE);
                }

                ImageView textTopArrowView = (ImageView) view.findViewById(R.id.ivLArrow);

                if (showTopArrow) {
                    textTopArrowView.setVisibility(View.VISIBLE);
                } else {
                    textTopArrowView.setVisibility(View.INVISIBLE);
                }
            } else if (viewType == 1) {
                TextView contentView = (TextView) view.findViewById(R.id.tvSetContent);
                contentView.setText(title);

                TextView subView = (TextView) view.findViewById(R.id.tvSetSub);
                if(showSubtitle){
                    subView.setVisibility(View.VISIBLE);
                    subView.setText(subtitle);
                } else {
                    subView.setVisibility(View.INVISIBLE);
                }

                ImageView newView = (ImageView) view.findViewById(R.id.ivSetNewIcon);
                if (showNewIcon) {
                    newView.setVisibility(View.VISIBLE);
                } else {
                    newView.setVisibility(View.INVISIBLE);
                }

                ImageView arrowView = (ImageView) view.findViewById(R.id.ivArrow);
                if (showArrow) {
                    arrowView.setVisibility(View.VISIBLE);
                } else {
                    arrowView.setVisibility(View.INVISIBLE);
                }

                Switch switchView = (Switch) view.findViewById(R.id.switchsetting);

                // Here position is the row index passed to getView, not the activity field. Index
                // 2 is the only row whose switch is checked from pointNotiOn.
                if(pointNotiOn == true && position == 2){
                    switchView.setChecked(true);
                } else if(pointNotiOn == false && position == 2){
                    switchView.setChecked(false);
                }

                if (showSwitch) {

                } else {
                    switchView.setVisibility(View.INVISIBLE);
                }
            }
            return view;
        }
    }

    public CpsCommonDialog resetDialog;
    public CpsCommonDialog resetDoneDialog;


    /**
     * Builds a two-button dialog and stores it in resetDialog before returning it. Cancel goes to
     * DismissDialogClickListener and OK goes to FindPasswordClickListener.
     */
    public CpsCommonDialog createResetDialog(){

        resetDialog  = new CpsCommonDialog(this,"Reset Password", "We will send you an email with", resetCancelListener, resetOkListener, "Cancel", "OK");

        return resetDialog;
    }

    /**
     * Field initialisers run when the activity is constructed, even though they appear after the
     * method. The listeners therefore exist before either dialog can be built.
     */
    private View.OnClickListener resetOkListener = new FindPasswordClickListener(this);
    private View.OnClickListener resetCancelListener = new DismissDialogClickListener(this);

    /**
     * Single-button dialog stored in resetDoneDialog; its OK button uses
     * ChangePasswordClickListener.
     */
    public CpsCommonDialog createResetDoneDialog(){
        resetDoneDialog = new CpsCommonDialog(this, "Reset Password", "We sent you an email with", resetDoneListener, "OK");
        return resetDoneDialog;
    }

    private View.OnClickListener resetDoneListener = new ChangePasswordClickListener(this);

    /**
     * Created at construction with the activity passed in, so it is ready before any request is
     * made.
     */
    ResultCallback responseListener = new SettingsResultCallback(this);

    /**
     * Builds the request map. id, devId and version each go through encryptString and then
     * fromHexString, while email and the constant path "setting" are put in as plain strings.
     * userInfo must hold at least 13 entries, because index 12 is read as the id and index 6 as
     * the email; a shorter list makes get throw IndexOutOfBoundsException.
     */
    protected Map<String, String> buildRequestParams() {

        Map<String, String> params = new HashMap<String, String>();

        CommonUtils commonUtils = new CommonUtils();
        AesCrypto aesCrypto = new AesCrypto();
        // Insert DevId
        String devId = commonUtils.getDeviceId2(getApplicationContext());
        ArrayList userInfo = commonUtils.getStringListPreference(getApplicationContext(), "userInfo");
        String id = (String) userInfo.get(12);

        // id
        params.put("id", aesCrypto.fromHexString(aesCrypto.encryptString(id)));
        // email
        params.put("email", (String) userInfo.get(6));
        // devId
        params.put("devId", aesCrypto.fromHexString(aesCrypto.encryptString(devId)));
        // path
        params.put("path", "setting");
        // version
        params.put("version", aesCrypto.fromHexString(aesCrypto.encryptString(commonUtils.getAppVersionCode(getApplicationContext()))));

        return params;
    }

}
