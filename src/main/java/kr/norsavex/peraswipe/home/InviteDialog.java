/*
 * Dialog without a title bar that shows a title, an optional content line and two buttons. The
 * constructor only stores its arguments. onCreate binds them to the views when the dialog is first
 * shown and removes the content view from layout when showContent is false. OK dismisses through
 * this class's own onClick, and the invite button hands off to InviteLoginListener, which opens
 * the login screen.
 */
package kr.norsavex.peraswipe.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;

public class InviteDialog extends Dialog implements android.view.View.OnClickListener {
    protected Button inviteButton;
    protected Button okButton;
    protected TextView titleView;
    protected TextView contentView;
    private String title = "";
    private String content = "";
    private boolean showContent = false;

    public InviteDialog(Context context, String title, boolean showContent, String content) {
        super(context);
        this.title = title;
        this.showContent = showContent;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cpshome_invite_dialog);

        inviteButton = (Button) findViewById(R.id.btnInvite);
        okButton = (Button) findViewById(R.id.btnOk);
        titleView = (TextView) findViewById(R.id.tvInviteDialogTitle);
        contentView = (TextView) findViewById(R.id.tvInviteDialogContent2);
        titleView.setText(title);
        if (showContent) {
            contentView.setText(content);
        } else {
            contentView.setVisibility(View.GONE);
        }
        okButton.setOnClickListener(this);
        inviteButton.setOnClickListener(new InviteLoginListener(this));
    }

}
