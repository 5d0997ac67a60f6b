/*
 * Shows a dialog that lists the cities of one province from a Realm database bundled as an app
 * asset, and records which city the user picks. The caller sets the province with setProvince
 * before the dialog is created, because onCreate runs its queries with whatever value province
 * holds then. onCreate opens Realm, fills the parallel lists cityNames and cityCodes with Manila
 * entries first, and hands the names to CityAdapter. CityItemClickListener receives the dialog for
 * row taps. OK dismisses only once selectedCity is non-empty, and Cancel resets the selection.
 */
package kr.norsavex.peraswipe.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonRealmObject;

public class CityDialog extends Dialog implements View.OnClickListener {

    TextView titleView;
    ListView cityList;
    Button cancelButton;
    Button okButton;

    /**
     * An empty string means no city is chosen; the OK handler checks for exactly that value.
     */
    String selectedCity = "";
    /**
     * cityNames and cityCodes are filled together, so index i in each list and row i in the list
     * view all describe the same city.
     */
    ArrayList<String> cityNames = new ArrayList<String>();
    ArrayList<String> cityCodes = new ArrayList<String>();

    Realm realm = null;

    /**
     * Schema version handed to Realm together with realmMigration when the database is opened.
     */
    private final int realmVersion = 42;
    /**
     * The same name is used for the file on the device and for the asset Realm copies it from when
     * that file does not exist yet.
     */
    private final String realmFileName = "addressVO.realm";

    /**
     * Holds 0 until a selection is made, and again after Cancel.
     */
    int selectedIndex = 0;

    String province = "";

    /**
     * The migration object is built with a reference to this dialog.
     */
    RealmMigration realmMigration = new CityRealmChangeListener(this);

    public CityDialog(Context context) {
        super(context);
    }

    /** Realm open */
    private void openRealm() {

        // Realm must be initialised with a context before getInstance can be called.
        Realm.init(this.getContext());

        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name(realmFileName);
        builder.assetFile(realmFileName);
        builder.schemaVersion((long) realmVersion);
        builder.migration(realmMigration);

        // The instance stays open for the queries and list building in onCreate, until a button
        // click or onStop closes it.
        realm = Realm.getInstance(builder.build());
    }

    public String getSelectedCity() {
        return selectedCity;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {

        if (v == okButton) {
            // OK with no city chosen shows a toast and keeps the dialog open.
            if (selectedCity.equals("")) {
                Toast.makeText(getContext(), "Please select city.", Toast.LENGTH_SHORT).show();
            } else {
                dismiss();
            }
        } else if (v == cancelButton) {
            // Cancel resets both values, so the getters return 0 and "" after cancel().
            selectedIndex = 0;
            selectedCity = "";
            cancel();
        }

        // Runs after a click on either button. The field is left non-null here; onStop closes the
        // instance and clears the field.
        if (realm != null) {
            realm.close();
        }
    }

    /** button, layout, view set */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cpssignup_dialog);

        // The database must be open before the queries below run.
        openRealm();

        titleView = (TextView)findViewById(R.id.tvAddTitle);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOk);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        cityList = (ListView) findViewById(R.id.lvProvince);

        titleView.setText("City/Municipality");

        RealmResults<CommonRealmObject> addr;

        // 수도권을 먼저 보이게 하기 위해서 수동 쿼리 필수
        RealmQuery<CommonRealmObject> realmQuery = realm.where(CommonRealmObject.class);
        // First pass: rows for this province whose "city" contains "MANILA", one per distinct
        // city, ordered by cityIndex.
        realmQuery.equalTo("province", province);
        realmQuery.contains("city", "MANILA");
        addr = realmQuery.distinct("city").sort("cityIndex");

        for (int i = 0; i < addr.size(); i++) {
            // Each row contributes getMemoAlias() to cityNames and getTokenAlias() to cityCodes at
            // the same index.
            cityNames.add(addr.get(i).getMemoAlias());
            cityCodes.add(addr.get(i).getTokenAlias());
        }

        // 수도권 쿼리 뒤에 나머지 모두 표기
        RealmResults<CommonRealmObject> rest;

        // Second pass: every distinct city of the province in cityIndex order, appended after the
        // Manila entries.
        RealmQuery<CommonRealmObject> realmQuery2 = realm.where(CommonRealmObject.class);
        realmQuery2.equalTo("province", province);
        rest = realmQuery2.distinct("city").sort("cityIndex");


        for (int i = 0; i < rest.size(); i++) {
            // Rows whose getMemoAlias() contains "MANILA" are skipped here, because the first pass
            // matched Manila rows by their "city" field.
            if (!rest.get(i).getMemoAlias().contains("MANILA")) {
                cityNames.add(rest.get(i).getMemoAlias());
                cityCodes.add(rest.get(i).getTokenAlias());
            }
        }

        // The adapter keeps a reference to cityNames itself, so it shows this list as filled
        // above.
        CityAdapter cityListAdapter = new CityAdapter(this.getContext(), cityNames);
        cityList.setAdapter(cityListAdapter);

        // The selector paints the pressed or selected row light grey.
        cityList.setSelector(new PaintDrawable(Color.parseColor("#dedede")));
        cityList.setOnItemClickListener(new CityItemClickListener(CityDialog.this));
    }

    @Override
    protected void onStop() {
        // Closing here and setting the field to null lets the check skip a second close if the
        // dialog stops again.
        super.onStop();
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    /**
     * Must be called before the dialog is first shown, since onCreate reads this value once.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Turns each city name into a row from cpssignup_dialog_set. Rows are matched to the dialog's
     * lists by position.
     */
    public class CityAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<String> items;

        public CityAdapter(Context context, ArrayList<String> values) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = values;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types are declared, but getItemViewType always returns 1, so every row is
            // treated as the same type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem always returns null, so any code that needs the selected entry must use the
            // position with the dialog's lists.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String title = items.get(position);

            // A row is inflated only when the list has no recycled view to reuse; the text is set
            // on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cpssignup_dialog_set, parent, false);
            }

            TextView CityText = (TextView) convertView.findViewById(R.id.tvSetting);
            CityText.setText(title);

            return convertView;

        }
    }
}
