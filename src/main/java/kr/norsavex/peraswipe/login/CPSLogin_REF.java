package kr.norsavex.peraswipe.login;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

public class CPSLogin_REF extends AppCompatActivity {

    ImageView facebookIcon;
    ImageView viberIcon;
    ImageView smsIcon;
    ImageView lineIcon;
    ImageView kakaoIcon;
    ImageView whatsIcon;
    ImageView skypeIcon;
    ImageView copyIcon;

    ImageView backView;
    String appLink = "";
    String referralId = "";
    String shareMessage = "";

    /**
     * Takes the first activity that accepts a plain-text send and whose package name starts with
     * this handler's prefix, then makes the intent explicit with setClassName. The test is a
     * prefix match, so a longer package name with the same start also counts.
     */
    public void onFacebookClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        boolean installed = false;
        PackageManager manager = v.getContext().getPackageManager();
        // MATCH_DEFAULT_ONLY limits the list to activities in the default category, the ones
        // startActivity could launch for this implicit intent.
        List<ResolveInfo> infos = manager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            if (info.activityInfo.packageName.startsWith("com.facebook.orca")) {
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                installed = true;
                break;
            }
        }
        if (installed) {
            startActivity(shareIntent);
        } else {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("market://details?id=com.facebook.orca"));
            startActivity(storeIntent);
        }
    }

    /**
     * Same lookup-then-store flow as onFacebookClick, matched on this handler's own package
     * prefix.
     */
    public void onViberClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        boolean installed = false;
        PackageManager manager = v.getContext().getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            if (info.activityInfo.packageName.startsWith("com.viber.voip")) {
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                installed = true;
                break;
            }
        }
        if (installed) {
            startActivity(shareIntent);
        } else {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("market://details?id=com.viber.voip"));
            startActivity(storeIntent);
        }
    }

    public void onSmsClick(View v) {
        // Telephony.Sms.getDefaultSmsPackage exists from API 19 on, so older versions take the
        // sms: branch below.
        if (Build.VERSION.SDK_INT >= 19) {
            String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(this.getApplicationContext());
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, this.shareMessage);
            // getDefaultSmsPackage returns null when no default SMS app is set; the intent then
            // stays implicit and any app that accepts a plain-text send can take it.
            if (defaultSmsApp != null) {
                sendIntent.setPackage(defaultSmsApp);
            }
            startActivity(sendIntent);
        } else {
            // Before API 19 an sms: URI with no recipient is opened, and the text travels in the
            // sms_body extra.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("sms:"));
            intent.putExtra("sms_body", this.shareMessage);
            startActivity(intent);
        }
    }

    /**
     * Identical flow again, with only the package prefix and store link changed.
     */
    public void onLineClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        boolean installed = false;
        PackageManager manager = v.getContext().getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            if (info.activityInfo.packageName.startsWith("jp.naver.line.android")) {
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                installed = true;
                break;
            }
        }
        if (installed) {
            startActivity(shareIntent);
        } else {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("market://details?id=jp.naver.line.android"));
            startActivity(storeIntent);
        }
    }

    /**
     * Direct launch when a matching activity exists, store listing otherwise, as in the handlers
     * above.
     */
    public void onKakaoClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        boolean installed = false;
        PackageManager manager = v.getContext().getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            if (info.activityInfo.packageName.startsWith("com.kakao.talk")) {
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                installed = true;
                break;
            }
        }
        if (installed) {
            startActivity(shareIntent);
        } else {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("market://details?id=com.kakao.talk"));
            startActivity(storeIntent);
        }
    }

    /**
     * Follows the same pattern; the prefix used for the match is also the package id in the store
     * link.
     */
    public void onWhatsClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        boolean installed = false;
        PackageManager manager = v.getContext().getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            if (info.activityInfo.packageName.startsWith("com.whatsapp")) {
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                installed = true;
                break;
            }
        }
        if (installed) {
            startActivity(shareIntent);
        } else {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("market://details?id=com.whatsapp"));
            startActivity(storeIntent);
        }
    }

    /**
     * Same pattern once more, with this handler's prefix in both the match and the store link.
     */
    public void onSkypeClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        boolean installed = false;
        PackageManager manager = v.getContext().getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            if (info.activityInfo.packageName.startsWith("com.skype.raider")) {
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                installed = true;
                break;
            }
        }
        if (installed) {
            startActivity(shareIntent);
        } else {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("market://details?id=com.skype.raider"));
            startActivity(storeIntent);
        }
    }

    public void onCopyClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Replaces whatever was on the clipboard with the full referral message.
        clipboard.setText(shareMessage);

        // Centered toast showing only its text view
        Toast toast = Toast.makeText(CPSLogin_REF.this, "Copied!", Toast.LENGTH_LONG);
        // Assumes the toast view is a LinearLayout whose first child is the message TextView. Any
        // other layout makes these casts throw ClassCastException.
        // Text toasts have no view from Android 11 on (target SDK 30 and up).
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        if (toastLayout != null) {
        TextView toastTV = (TextView) toastLayout.getChildAt(0);
        // The TextView was fetched before removeAllViews so it can be added back as the layout's
        // only child.
        toastLayout.removeAllViews();
        toastLayout.addView(toastTV);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpslogin_ref);

        CommonUtils common = new CommonUtils();
        // The referral ID sits at index 12 of this stored string list.
        ArrayList<String> userInfo = common.getStringListPreference(this, "userInfo");

        appLink = "https://share.example/app";

        // Index 12 exists only when the list has at least 13 entries; with fewer, referralId stays
        // empty and the message shows nothing between the dashes.
        if (userInfo.size() > 12) {
            referralId = userInfo.get(12);
        }

        // Built once per onCreate; every click handler reads this field, so a referral ID saved
        // later appears only after the activity is created again.
        shareMessage = "Get free load and GCs with PERA SWIPE!\n" +
                "Use my referral ID - " + referralId + " - when you sign up and get 555 points instantly! " + "\n" +
                "Download now at " + appLink;

        facebookIcon = (ImageView) findViewById(R.id.ivFacebook);
        viberIcon = (ImageView) findViewById(R.id.ivViber);
        smsIcon = (ImageView) findViewById(R.id.ivSms);
        lineIcon = (ImageView) findViewById(R.id.ivLine);
        kakaoIcon = (ImageView) findViewById(R.id.ivKakao);
        whatsIcon = (ImageView) findViewById(R.id.ivWhats);
        skypeIcon = (ImageView) findViewById(R.id.ivSkype);
        copyIcon = (ImageView) findViewById(R.id.ivCopy);
        backView = (ImageView) findViewById(R.id.ivBefore);
        backView.setOnClickListener(new RefFinishClickListener(this));

    }
}
