/*
 * Shows an update screen whose only control is an image wired to VersionUpdateClickListener. Back
 * navigation is replaced with a press-twice-to-exit rule.
 */
package kr.norsavex.peraswipe.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

public class CPSCommon_Version_Update extends AppCompatActivity {

    ImageView updateButton;
    private long lastBackPressTime = 0;
    
    @Override
    public void onBackPressed() {
            // A first press, or one more than 2000 ms after the last, only records the time and
            // shows the exit hint. A second press within 2000 ms, for example at 1500 ms, closes
            // every activity in the task through finishAffinity.
            if (System.currentTimeMillis() > lastBackPressTime + 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(getApplicationContext(), getString(R.string.com_exit_app), Toast.LENGTH_SHORT).show();
                    return;
            } else if (System.currentTimeMillis() <= lastBackPressTime + 2000) {
                    android.support.v4.app.ActivityCompat.finishAffinity(this);
                    return;
            }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpscommon_update);
		
		updateButton = findViewById(R.id.ivUpdate);
		updateButton.setOnClickListener(new VersionUpdateClickListener(this));
	}
}
