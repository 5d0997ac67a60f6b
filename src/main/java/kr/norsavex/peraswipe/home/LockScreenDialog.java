/*
 * Dialog built from cpslockscreen_dialog with a time text, a lock icon and Cancel and OK buttons.
 * Taps on the time text and the icon go to PopupShowClickListener and ShowDialogClickListener,
 * each given this dialog; OK dismisses it and Cancel cancels it. showSignupDialog prepares a
 * TurnOffDialog whose dismiss and cancel listeners both hold this dialog.
 */
package kr.norsavex.peraswipe.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;

public class LockScreenDialog extends Dialog
    implements View.OnClickListener
{
    /**
     * The view fields are looked up in onCreate, which runs on the first show() or create(), so
     * they stay null before that.
     */
    TextView timeText;
    ImageView lockIcon;
    Button cancelButton;
    Button okButton;
    String selectedValue = "";
    TurnOffDialog signupDialog;

    public LockScreenDialog(Context context)
    {
        super(context);
    }

    /**
     * Builds the TurnOffDialog and attaches its listeners but does not show it; each call replaces
     * signupDialog with a new one.
     */
    public void showSignupDialog() {
        this.signupDialog = new TurnOffDialog(getContext());
        this.signupDialog.setOnDismissListener(new LockPositionDismissListener(this));
        this.signupDialog.setOnCancelListener(new LockDialogCancelListener(this));
    }

    public String getSelectedValue() {
        return this.selectedValue;
    }

    @Override
    public void onClick(View v)
    {
        if (v == this.okButton)
            dismiss();
        else if (v == this.cancelButton)
            cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.cpslockscreen_dialog);

        this.timeText = ((TextView)findViewById(R.id.tvSetTime));
        this.timeText.setOnClickListener(new PopupShowClickListener(this));

        this.lockIcon = ((ImageView)findViewById(R.id.ivSetLock));
        this.lockIcon.setOnClickListener(new ShowDialogClickListener(this));

        this.cancelButton = ((Button)findViewById(R.id.btnCancel));
        this.okButton = ((Button)findViewById(R.id.btnOk));
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }
}
