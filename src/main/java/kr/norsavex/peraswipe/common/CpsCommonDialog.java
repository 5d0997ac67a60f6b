/*
 * Builds a translucent dialog without a title bar whose content depends on the integer type: type
 * 0 fills the title, body and button layout, while types 1 and 2 hide it and fill a second layout
 * with generated white text lines. Constructors only store strings, listeners and line counts.
 * onCreate inflates R.layout.cpscommon_dialog, dims and centers the window, and then applies those
 * stored values, so nothing is built until the dialog is shown. The add methods append views to
 * dynamicLayout after inflation, and getInputText reads back the masked field. A touch outside the
 * window bounds dismisses the dialog.
 */
package kr.norsavex.peraswipe.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import kr.norsavex.peraswipe.R;

public class CpsCommonDialog extends Dialog {

	/**
	 * Applied to the body text in type 0 only when above zero.
	 */
	private int howTextSize = 0;
	
	private TextView titleView;
    private TextView howView;
    private LinearLayout dynamicLayout;
    private Button rightButton;
    private Button leftButton;
    private String titleText;
    private String howText;
    private String tipText;
    private String leftText;
    private String rightText;
    /**
     * Array sizes for the type 1 text groups. Each must be at least the number of
     * newline-separated lines in the matching text, or the fill loop in onCreate runs past the end
     * of the array.
     */
    private int titleLineCount;
    private int howLineCount;
    private int tipLineCount;
    private boolean titleSmall = false;
    private View.OnClickListener leftListener, rightListener;
    private LinearLayout layoutDialog, successLayout;
    
    /**
     * Selects the branch in onCreate: 0 is the button dialog, 1 is three text groups and 2 is a
     * fixed notice. Any other value leaves the inflated layout as it is.
     */
    private int type = 0;
    
    private EditText inputField;
    
    /**
     * When true, onCreate hides the left button and only the right one is shown.
     */
    private boolean singleButton = false;
    int contentState;
    
    /**
     * Used only to read the screen density bucket that picks text sizes.
     */
    CommonUtils prefs = new CommonUtils();

    /**
     * Leaves all texts and listeners null, so it fits type 2, which only uses string resources.
     */
    public CpsCommonDialog(Context context, int type){
        super(context, android.R.style.Theme_Translucent_NoTitleBar );
        this.type = type;
    }

    /**
     * Single-button form: only the right text and listener are stored, and the left button is
     * hidden in onCreate.
     */
    public CpsCommonDialog(Context context, String title, String how ,View.OnClickListener rOnClickListener, String right){
        super(context, android.R.style.Theme_Translucent_NoTitleBar );

        this.titleText = title;
        this.howText = how;
        this.rightText = right;
        rightListener = rOnClickListener;
        this.singleButton = true;
    }

    /**
     * Two-button form with the small-title option. type stays 0.
     */
    public CpsCommonDialog(Context context, String title, boolean bsmall, String how ,View.OnClickListener lOnClickListener, View.OnClickListener rOnClickListener, String left, String right){
        super(context, android.R.style.Theme_Translucent_NoTitleBar );

        this.titleText = title;
        this.titleSmall = bsmall;
        this.howText = how;
        this.leftText = left;
        this.rightText = right;
        leftListener = lOnClickListener;
        rightListener = rOnClickListener;
        this.singleButton = false;
    }

    /**
     * Two-button form with the title at its layout size.
     */
    public CpsCommonDialog(Context context, String title, String how ,View.OnClickListener lOnClickListener, View.OnClickListener rOnClickListener, String left, String right){
        super(context, android.R.style.Theme_Translucent_NoTitleBar );

        this.titleText = title;
        this.howText = how;
        this.leftText = left;
        this.rightText = right;
        leftListener = lOnClickListener;
        rightListener = rOnClickListener;
        this.singleButton = false;
    }
    
    /**
     * Form for type 1. Each count sizes the TextView array for one text group.
     */
    public CpsCommonDialog(Context context,  int titleLinesTemp, int howLinesTemp, int tipLinesTemp, String title, String how, String tip, int type){
        super(context, android.R.style.Theme_Translucent_NoTitleBar );
        this.titleLineCount = titleLinesTemp;
        this.howLineCount = howLinesTemp;
        this.tipLineCount = tipLinesTemp;
        this.titleText = title;
        this.howText = how;
        this.tipText = tip;
        this.type = type;
    }
    
    /**
     * Looks up dynamicLayout on each call, so the layout must already be inflated, which means
     * after show() has run onCreate. The new black, centered line is 10dip when the density bucket
     * is 2 or lower, and 12dip otherwise.
     */
    public void addTextLine(String text){
    	dynamicLayout = (LinearLayout) findViewById(R.id.dynamicLayout);
    	TextView newLine = new TextView(getContext());
    	newLine.setTextColor(Color.BLACK);
		if(prefs.getDensityBucket(FacebookSdk.getApplicationContext()) <= 2) 	newLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10); else newLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		newLine.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    	newLine.setText(text);
    	dynamicLayout.addView(newLine);
    }
    
    /**
     * Same as addTextLine, but a style of "bold" turns on fake bold through the paint flags. Any
     * other style keeps normal weight, and a null style throws.
     */
    public void addStyledTextLine(String text, String style){
    	dynamicLayout = (LinearLayout) findViewById(R.id.dynamicLayout);
    	TextView newLine = new TextView(getContext());
    	if(style.equals("bold")) newLine.setPaintFlags(newLine.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    	newLine.setTextColor(Color.BLACK);
		if(prefs.getDensityBucket(FacebookSdk.getApplicationContext()) <= 2) 	newLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10); else newLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		newLine.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    	newLine.setText(text);
    	dynamicLayout.addView(newLine);
    }
    
    /**
     * Every attribute comes from the caller. color picks one of four fixed ARGB values, and any
     * other string keeps the TextView default. gravity "center" or "left" is applied, and other
     * values keep the default. size is parsed with Integer.valueOf and applied in sp. For example,
     * size "14" with color "red" gives 14sp opaque red text. A non-numeric size throws
     * NumberFormatException before the view is added.
     */
    public void addColoredTextLine(String text, String style, String size, String color, String gravity){
    	dynamicLayout = (LinearLayout) findViewById(R.id.dynamicLayout);
    	TextView newLine = new TextView(getContext());
    	if(style.equals("bold")) newLine.setPaintFlags(newLine.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    	
    	if(color.equals("red")) newLine.setTextColor(0xFFFF0000);
    	else if(color.equals("black")) newLine.setTextColor(0xFF000000);
    	else if(color.equals("gray")) newLine.setTextColor(0xFFDEDEDE);
    	else if(color.equals("424242")) {
            Logger.logDebug("CPSCommon_Dialog","424242");
            newLine.setTextColor(0xFF424242);
        }
    	
    	if(gravity.equals("center")) newLine.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    	else if(gravity.equals("left")) newLine.setGravity(Gravity.LEFT);
		newLine.setTextSize(Integer.valueOf(size));
    	newLine.setText(text);
    	dynamicLayout.addView(newLine);
    }
    
    /**
     * Adds a single-line EditText that masks its input as a password and stores it in inputField,
     * replacing any earlier one. The returned text is read right after creation, before the user
     * can type, so use getInputText later to get the entry.
     */
    public String addInputField(){
    	dynamicLayout = (LinearLayout) findViewById(R.id.dynamicLayout);
    	inputField = new EditText(getContext());
		inputField.setTextColor(Color.BLACK);
		inputField.setTextSize(12.0f);
		inputField.setSingleLine();
    	inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		inputField.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    	// generateViewId exists only from API 17, so on older releases the field is added without
    	// an id.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) inputField.setId(LinearLayout.generateViewId());
    	dynamicLayout.addView(inputField);
    	return inputField.getText().toString();
    }
    
    /**
     * Throws NullPointerException unless addInputField ran first, because inputField starts null.
     */
    public String getInputText(){
    	return inputField.getText().toString();
    }

    /**
     * howView is assigned only in the type 0 branch of onCreate, so this needs that branch to have
     * run.
     */
    public void setHowVisible(boolean visible){
    	if(visible) howView.setVisibility(View.VISIBLE);
    	else howView.setVisibility(View.GONE);
    }
    
    /**
     * Compares the touch point with the decor view's hit rectangle and dismisses the dialog when
     * the point falls outside it. The event is still passed on to the normal dispatch afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
     Rect dialogBounds = new Rect();
     getWindow().getDecorView().getHitRect(dialogBounds);
     if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
            dismiss();
        }
        return super.dispatchTouchEvent(event);
    }

	/**
	 * Returning true consumes every touch that reaches the dialog, so Dialog's own touch handling,
	 * such as cancel on touch outside, does not run. Outside dismissal is handled in
	 * dispatchTouchEvent instead.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window's attributes as a whole. The dim of 0.8 is
        // applied first; size and gravity are then added to the same object and applied again.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        
        // Above API level 10 the window wraps its content; older releases fill the parent.
        if(Build.VERSION.SDK_INT > 10){
        	lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        else {
	          lpWindow.width = WindowManager.LayoutParams.FILL_PARENT;
	          lpWindow.height = WindowManager.LayoutParams.FILL_PARENT;
        }
        lpWindow.gravity = Gravity.CENTER;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.cpscommon_dialog);
        layoutDialog = (LinearLayout) findViewById(R.id.dialogLayout);
        successLayout = (LinearLayout) findViewById(R.id.llAttendSuccess);

        // The custom font is loaded from the app assets each time onCreate runs and is used for
        // the type 1 titles and the type 2 messages.
        Typeface fontName = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "durandallight.ttf");
        switch (type) {
        // Swaps to successLayout and writes three groups: title lines at 19sp in the custom font,
        // body lines at 14sp bold and tip lines at 15sp bold. Empty TextViews act as spacers
        // between the groups. Each newline-separated piece becomes its own centered white
        // TextView.
        case 1:
        	layoutDialog.setVisibility(View.GONE);
        	successLayout.setVisibility(View.VISIBLE);

        	TextView spaceView;
        	TextView[] titleTexts;
        	TextView[] howTexts;
        	TextView[] tipTexts;

        	spaceView = new TextView(getContext());
        	String[] tmp = titleText.split("\n");
        	// The array is sized by the count, but the loop runs over the split pieces. For
        	// example, "A\nB" splits into 2 pieces, so titleLineCount must be 2 or more.
        	titleTexts = new TextView[titleLineCount];
        	for(int i = 0 ; i < tmp.length ; i++){
        		titleTexts[i] = new TextView(getContext());

				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER_HORIZONTAL;
				titleTexts[i].setTextColor(Color.WHITE);
				titleTexts[i].setText(tmp[i]);
				titleTexts[i].setTypeface(fontName);
				titleTexts[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				titleTexts[i].setLayoutParams(param);
				titleTexts[i].setTextSize(19);
	        	successLayout.addView(titleTexts[i]);
        	}
        	// Adds a blank TextView as a spacer between the title and body groups.
        	successLayout.addView(spaceView);

        	tmp = howText.split("\n");
        	howTexts = new TextView[howLineCount];
        	for(int i = 0 ; i < tmp.length ; i++){

				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        		param.gravity = Gravity.CENTER_HORIZONTAL;
				howTexts[i] = new TextView(getContext());
				howTexts[i].setTextColor(Color.WHITE);
				howTexts[i].setText(tmp[i]);
				howTexts[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				howTexts[i].setLayoutParams(param);
				howTexts[i].setPaintFlags(howTexts[i].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				howTexts[i].setTextSize(14);
	        	successLayout.addView(howTexts[i]);
        	}

        	// A new spacer is needed because the first one already has a parent, and adding the
        	// same view twice would throw IllegalStateException.
        	successLayout.addView(spaceView = new TextView(getContext()));

        	// tipText must be non-null here, as must titleText and howText above; otherwise split
        	// throws.
        	tmp = tipText.split("\n");
        	tipTexts = new TextView[tipLineCount];
        	for(int i = 0 ; i < tmp.length ; i++ ){

        		tipTexts[i] = new TextView(getContext());
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER_HORIZONTAL;
				tipTexts[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				tipTexts[i].setTextColor(Color.WHITE);
        		tipTexts[i].setText(tmp[i]);
        		tipTexts[i].setTextSize(15);
        		tipTexts[i].setPaintFlags(tipTexts[i].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        		tipTexts[i].setLayoutParams(param);
	        	successLayout.addView(tipTexts[i]);
        	}
        	break;

        // Type 0 is the standard dialog. contentState is set to 1 before the views are filled from
        // the constructor fields.
        case 0:
	        layoutDialog.setVisibility(View.VISIBLE);
	    	successLayout.setVisibility(View.GONE);
	    	
	    	contentState = 1;
	        titleView = (TextView) findViewById(R.id.tvTitle);
	        howView = (TextView) findViewById(R.id.tvHow);
	    	rightButton = (Button) findViewById(R.id.btnDialogRight);
	    	leftButton = (Button) findViewById(R.id.btnDialogLeft);
	        
	        titleView.setText(titleText);
	        // The smaller title is used only when requested: 15sp on density bucket 2 or lower,
	        // and 18sp otherwise. Without the request the layout's own size stays.
	        if(titleSmall){
	        	if(prefs.getDensityBucket(FacebookSdk.getApplicationContext()) <= 2) titleView.setTextSize(15); else titleView.setTextSize(18);
	        }
	        // An empty body hides howView. A null body would throw here, so type 0 needs a
	        // non-null how text.
	        if(howText.equals("")) howView.setVisibility(View.GONE);
	        else{
	        	howView.setVisibility(View.VISIBLE);
		        howView.setText(howText);
		        if(howTextSize > 0) howView.setTextSize(howTextSize);
	        }
	        leftButton.setText(leftText);
	        rightButton.setText(rightText);
	        // In single-button mode the left button is hidden. Its text was still set above but is
	        // never seen.
	        if(singleButton) {
	        	leftButton.setVisibility(View.GONE);
	        	rightButton.setGravity(Gravity.CENTER);
	        }
	        // Listeners are attached only when present: both buttons, only the left one, or only
	        // the right one. A button without a listener does nothing when clicked.
	        if(leftListener != null & rightListener != null){
	        	rightButton.setOnClickListener(rightListener);
	        	leftButton.setOnClickListener(leftListener);
	        } else if (leftListener != null && rightListener == null) {
				leftButton.setOnClickListener(leftListener);
			} else if (rightListener != null){
	        	rightButton.setOnClickListener(rightListener);
			}
	        break;
	        
        // Type 2 shows two fixed string-resource messages, centered in successLayout, in the
        // custom font at 19sp.
        case 2:
        	layoutDialog.setVisibility(View.GONE);
        	successLayout.setVisibility(View.VISIBLE);
        	successLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        	
        	TextView NotiMsg1 = new TextView(getContext());
			NotiMsg1.setText(getContext().getString(R.string.dialog_popup_not_show1));
			LinearLayout.LayoutParams parm1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			parm1.gravity = Gravity.CENTER_HORIZONTAL;
			NotiMsg1.setTextColor(Color.WHITE);
			NotiMsg1.setTypeface(fontName);
			NotiMsg1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			NotiMsg1.setLayoutParams(parm1);
			NotiMsg1.setTextSize(19);
			
			TextView NotiMsg2 = new TextView(getContext());
			NotiMsg2.setText(getContext().getString(R.string.dialog_popup_not_show2));
			// parm1 is the same object already set on NotiMsg1, so both messages share one
			// LayoutParams and any change to it applies to both.
			parm1.gravity = Gravity.CENTER_HORIZONTAL;
			NotiMsg2.setTextColor(Color.WHITE);
			NotiMsg2.setTypeface(fontName);
			NotiMsg2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			NotiMsg2.setLayoutParams(parm1);
			NotiMsg2.setTextSize(19);
			
			successLayout.addView(NotiMsg1);
			successLayout.addView(NotiMsg2);
	       
        	break;
			
        // Any other type leaves both layouts as the XML defines them and applies no text.
        default:
        	break;
		}
	}
}
