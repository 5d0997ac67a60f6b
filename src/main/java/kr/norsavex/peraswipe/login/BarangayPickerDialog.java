/*
 * Dialog that lists the barangays for one province and city, read from a bundled Realm address
 * database, and lets the user pick one. The caller sets the location with setLocation, shows the
 * dialog, and reads getSelectedName and getSelectedId once it closes. onCreate opens the realm,
 * runs the query and fills two parallel lists, display names and ids, which
 * BarangayItemClickListener indexes by row to set the selection. OK closes the dialog only once a
 * name is chosen, and Cancel clears the choice.
 */
package kr.norsavex.peraswipe.login;

import android.app.Activity;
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

public class BarangayPickerDialog extends Dialog implements View.OnClickListener {
    /**
     * An empty string means nothing is chosen; the OK check and Cancel both rely on this.
     */
    String selectedName = "";
    int selectedId = 0;

    ListView provinceList;
    Button cancelButton;
    Button okButton;
    TextView titleView;

    /**
     * Parallel lists filled in onCreate, where index i of each comes from the same query row.
     */
    ArrayList<String> provinceNames = new ArrayList<String>();
    ArrayList<String> provinceIds = new ArrayList<String>();

    /**
     * Opened in onCreate and closed by a button click or by onStop.
     */
    Realm realm = null;

    // realm db configure
    private final int realmVersion = 42;
    private final String realmFileName = "addressVO.realm";

    String province = "";
    String city = "";

    RealmMigration realmChangeListener = new AddressRealmChangeListener(this);
    public BarangayPickerDialog(Context context) {
        super(context);
    }

    // Opens the address realm.
    private void openRealm() {
        // Realm must be initialised with a context before a configuration is built. With assetFile
        // set, Realm copies the bundled file of that name into place when no realm file with that
        // name exists yet.
        Realm.init(getContext());
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name(realmFileName);
        builder.assetFile(realmFileName);
        builder.schemaVersion(realmVersion);
        builder.migration(realmChangeListener);

        realm = Realm.getInstance(builder.build());
    }

    public String getSelectedName() {return selectedName;}
    public int getSelectedId() {return selectedId;}

    @Override
    public void onClick(View v) {
        // if user click 'Ok'.
        if (v == okButton) {
            // With nothing chosen, the dialog stays open so the user can pick a row.
            if(selectedName.equals("")) {
                Toast.makeText(getContext(), "Please select barangay.", Toast.LENGTH_SHORT).show();
            } else {
                dismiss();
            }
        } else if (v == cancelButton) { // if user click 'cancel'
            // Resetting here means a cancelled dialog reports id 0 and an empty name.
            selectedId = 0;
            selectedName = "";
            cancel();
        }

        // This runs after either button's branch, so any click on OK or Cancel closes the realm.
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, since window features can't be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.cpssignup_dialog);
        // The realm is opened before the query below, which needs it.
        openRealm(); // open realm db.

        titleView = (TextView) findViewById(R.id.tvAddTitle);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOk);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        provinceList = (ListView) findViewById(R.id.lvProvince);

        titleView.setText("Barangay");

        BarangayAdapter adapter;
        RealmQuery<CommonRealmObject> query;
        RealmResults<CommonRealmObject> result;

        // Filters on the province and city stored by setLocation, so setLocation must be called
        // before the dialog is first shown and onCreate runs.
        query = realm.where(CommonRealmObject.class);
        // select barangay info by province & city.
        query.equalTo("province", province)
                .equalTo("city", city);
        // distinct keeps one row per barangay value, and the rows are then ordered by baraIndex.
        result = query.distinct("barangay")
                .sort("baraIndex");
        // Fills names from getCodeAlias and ids from getAddressAlias of each row, at matching
        // indices.
        for (int i = 0; i < result.size(); i++) {
            provinceNames.add(result.get(i).getCodeAlias());
            provinceIds.add(result.get(i).getAddressAlias());
        }

        adapter = new BarangayAdapter(getContext(), provinceNames);
        provinceList.setAdapter(adapter);
        // Highlights a tapped row in light grey.
        provinceList.setSelector(new PaintDrawable(Color.parseColor("#dedede")));
        provinceList.setOnItemClickListener(new BarangayItemClickListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling the reference lets the null checks here and in onClick skip a realm that is
        // already closed.
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    public void setLocation(String province, String city){
        this.province = province;
        this.city = city;
    }

    /**
     * Shows each name string in one row of the list, reusing a recycled row view when one is
     * given.
     */
    public class BarangayAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<String> items;

        public BarangayAdapter(Context context, ArrayList<String> list) {
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            items = list;
        }

        /**
         * Every row reports type 1, which stays within the two declared types.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() { return items.size(); }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * The row position serves as its id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            String item = items.get(position);
            if (row == null) {
                row = inflater.inflate(R.layout.cpssignup_dialog_set, parent, false);
            }

            TextView tvSetting = (TextView) row.findViewById(R.id.tvSetting);
            tvSetting.setText(item);

            return row;
        }
    }
}
