/*
 * Shows a static help screen with two fixed lines of text and a back control whose listener
 * receives this activity.
 */
package kr.norsavex.peraswipe.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;

public class CPSHome_Help extends AppCompatActivity
{
	TextView backButton;

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpssetting_help);
		TextView help1 = (TextView) findViewById(R.id.tvContents1);
		// Both texts are set in code, overriding whatever the layout holds.
		help1.setText("Having trouble?");
		TextView help2 = (TextView) findViewById(R.id.tvContents2);
		help2.setText("Contact us!");
		backButton = (TextView)findViewById(R.id.tvBefore);
		backButton.setOnClickListener(new HelpCloseClickListener(this));
	}
}
