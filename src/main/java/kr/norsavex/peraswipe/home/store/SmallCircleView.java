/*
 * Compound view that inflates the smallcircle layout into itself and forwards background, layout
 * and text calls to the inner circle and its label. setBackgroundResource and this class's
 * setLayoutParams act on the inner circle, not on the outer layout.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;

public class SmallCircleView extends RelativeLayout {
    RelativeLayout circleView;
    TextView buttonText;

    public SmallCircleView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with attachToRoot false and then added, so its root becomes the
        // single child of this view.
        View view = mInflater.inflate(R.layout.smallcircle, this, false);
        addView(view);

        // Both views are looked up after addView, because findViewById only searches views already
        // in this hierarchy.
        circleView = (RelativeLayout) findViewById(R.id.circleView);
        buttonText = (TextView) findViewById(R.id.btntv);
    }
    
    public void boldText(){
    	// The flag is ORed in, so any other paint flags on the label are kept.
    	buttonText.setPaintFlags(buttonText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    }
    
    public void centerText(){
    	buttonText.setGravity(Gravity.CENTER); //Center Text
    }

    @Override
    public void setBackgroundResource(int resource) {
        circleView.setBackgroundResource(resource);
    }

    /**
     * This is an overload, not an override, so only arguments typed as RelativeLayout.LayoutParams
     * reach the inner circle; other LayoutParams types still size this outer view.
     */
    public void setLayoutParams(RelativeLayout.LayoutParams params) {
        circleView.setLayoutParams(params);
    }
    
    public void setLayoutParamsTv(RelativeLayout.LayoutParams params) {
        buttonText.setLayoutParams(params);
    }

    public void setText(String text) {
        buttonText.setText(text);
    }

    public void setTextColor(int color) {
        buttonText.setTextColor(color);
    }

    public void setTextSize(float size) {
        buttonText.setTextSize(size);
    }
}
