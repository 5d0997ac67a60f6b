/*
 * Shows a dialog listing the provinces read from the raw resource province, and records which one
 * the user picks. onCreate reads every line of that file and splits each on commas into a code and
 * a name, which fill the parallel lists provinceCodes and provinceNames. ProvinceAdapter displays
 * the names, and ProvinceItemClickListener writes the chosen code and name back into this dialog.
 * OK dismisses only once a province is chosen, and Cancel resets the selection to 0 and "".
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kr.norsavex.peraswipe.R;

public class ProvinceDialog extends Dialog implements View.OnClickListener {

    TextView titleView;
    ListView provinceList;
    Button cancelButton;
    public Button okButton;

    /**
     * provinceNames and provinceCodes are filled in the same loop, so index i in each list and row
     * i in the list view describe the same province.
     */
    ArrayList<String> provinceNames;
    ArrayList<String> provinceCodes;
    /**
     * "" means nothing is chosen; the OK handler tests for exactly that value.
     */
    String selectedProvince = "";
    /**
     * Holds the chosen row's code parsed as an int, not its position in the list; it is 0 before
     * any choice and after Cancel.
     */
    int selectedIndex = 0;

    /**
     * Holds the file's lines as read, before they are split.
     */
    ArrayList<String> rawLines;

    public ProvinceDialog(Context context) {
        super(context);

        provinceNames = new ArrayList<String>();
        provinceCodes = new ArrayList<String>();
    }

    public String getSelectedProvince() {
        return selectedProvince;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Creates a new rawLines list on each call. If reading fails, the stack trace is printed and
     * rawLines keeps the lines read up to that point.
     */
    public void loadProvinces() {
        InputStream provinceAddress = this.getContext().getResources().openRawResource(R.raw.province);

        BufferedReader reader;
        rawLines = new ArrayList<String>();

        try {

            // The raw file is decoded as EUC-KR, so its text must be saved in that encoding.
            reader = new BufferedReader(new InputStreamReader(provinceAddress, "EUC_KR"));
            String line = null;

            while ((line = reader.readLine()) != null) {
                rawLines.add(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The raw stream is closed in every case, whether reading succeeded or threw.
            try {
                provinceAddress.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (selectedProvince.equals("")) {
                Toast.makeText(getContext(), "Please select province.", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < provinceNames.size(); i++) {
                }

                dismiss();
            }
        } else if (v == cancelButton) {
            selectedIndex = 0;
            selectedProvince = "";
            // Cancel resets both values, so the getters return 0 and "" afterwards.
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cpssignup_dialog);

        titleView = (TextView)findViewById(R.id.tvAddTitle);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOk);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        provinceList = (ListView) findViewById(R.id.lvProvince);

        titleView.setText("Province");

        // rawLines must be filled before the loop below splits it.
        loadProvinces();        // 파일 로드

        for (int i = 0; i < rawLines.size(); i++) {

            // Each line needs at least two comma-separated fields, or field[1] throws. For
            // example, "3,NORTH" gives code "3" and name "NORTH"; a line "3," splits into one
            // field, because trailing empty strings are dropped, and throws. Fields after the
            // second are ignored.
            String[] field = rawLines.get(i).split(",");
            provinceCodes.add(field[0]);
            provinceNames.add(field[1]);
        }

        ProvinceAdapter provinceListAdapter = new ProvinceAdapter(getContext(), provinceNames);
        provinceList.setAdapter(provinceListAdapter);

        provinceList.setSelector(new PaintDrawable(Color.parseColor("#dedede")));
        provinceList.setOnItemClickListener(new ProvinceItemClickListener(ProvinceDialog.this));
    }

    /**
     * Turns each province name into a row from cpssignup_dialog_set; rows are matched to the
     * dialog's lists by position.
     */
    public class ProvinceAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<String> items;

        public ProvinceAdapter(Context context, ArrayList<String> provinceNames) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = provinceNames;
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
        public Object getItem(int i) {
            // getItem always returns null, so a click handler must use the position with the
            // dialog's lists, as ProvinceItemClickListener does.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String title = items.get(position);

            // A row is inflated only when the list has no recycled view to reuse; the text is
            // reset on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cpssignup_dialog_set, parent, false);
            }

            TextView provinceText = (TextView) convertView.findViewById(R.id.tvSetting);
            provinceText.setText(title);

            return convertView;
        }
    }
}
