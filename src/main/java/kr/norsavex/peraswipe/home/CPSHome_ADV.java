/*
 * Shows the advertisement screen and wires its two controls: the touch text gets an
 * AdvFinishListener and the before image gets an AdvCloseListener, each given this activity.
 */
package kr.norsavex.peraswipe.home;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;

public class CPSHome_ADV extends android.support.v7.app.AppCompatActivity{

	ImageView beforeImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpshome_adv);

		TextView tvTouch = (TextView) findViewById(R.id.tvTouchAdv);

		tvTouch.setOnClickListener(new AdvFinishListener(this));

		beforeImage = (ImageView) findViewById(R.id.ivBefore);

		beforeImage.setOnClickListener(new AdvCloseListener(this));
	}
}
