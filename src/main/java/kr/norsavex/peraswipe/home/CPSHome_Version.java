/*
 * Shows the current app version from the "version" extra beside the value held in
 * CommonConfig.popupImageUrl. The update button is disabled and the alarm text shown while the two
 * strings are equal. Both the update button and the back label get listeners that receive the
 * activity.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;

public class CPSHome_Version extends AppCompatActivity{
    private TextView currentVersionText, lastVersionText;
    Button newVersionButton;
    String currentVersion = "", latestVersion = "";
    private TextView backButton;
    private TextView alarmText;

    final private String logTag = "CPSHome_Version";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpssetting_version);

        Intent loginIntent = getIntent();
        Bundle extras = loginIntent.getExtras();

        // The launching intent must carry extras, or getExtras returns null and this line throws.
        // The "version" extra must also be set, since currentVersion.equals is called below.
        currentVersion = extras.getString("version");

        currentVersionText = (TextView) findViewById(R.id.tvCurVersion);
        lastVersionText = (TextView) findViewById(R.id.tvLastVersion);
        alarmText = (TextView) findViewById(R.id.tvAlarmView);

        newVersionButton = (Button) findViewById(R.id.newVersionButton);

        currentVersionText.setText(currentVersion);

        if (CommonConfig.popupImageUrl != null) {
            latestVersion = CommonConfig.popupImageUrl;
        }

        lastVersionText.setText(latestVersion);

        // Compared as exact strings: "2.1" against "2.1" shows the alarm and disables the button,
        // while "2.1" against "2.2" hides the alarm and enables it.
        if (currentVersion.equals(latestVersion)) {
            alarmText.setVisibility(View.VISIBLE);
            newVersionButton.setEnabled(false);
        } else {
            alarmText.setVisibility(View.GONE);
            newVersionButton.setEnabled(true);
        }

        findViewById(R.id.newVersionButton).setOnClickListener(new VersionUpdateClickListener(this));

        backButton = (TextView) findViewById(R.id.tvBefore);
        backButton.setOnClickListener(new VersionCloseClickListener(this));
    }
}
