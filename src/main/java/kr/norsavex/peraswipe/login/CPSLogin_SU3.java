/*
 * Shows the sign-up completion screen, with two referral text views made visible only when the
 * launching intent carries "ref" as true. The OK button opens CPSLogin_USG with "bCheckHome" set,
 * and the invite button opens CPSLogin_REF. Back has to be pressed twice within two seconds; the
 * second press stores "usg_start" as 1 and closes the task's activities.
 */
package kr.norsavex.peraswipe.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.PointManager;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSLogin_SU3 extends AppCompatActivity {

    private final String logTag = "CPSLogin_SU3";
    TextView ref1View;
    TextView ref2View;
    String pendingText;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0;
    //--------------------------------------------------------------------------------------------------------
    PointManager appSettings = PointManager.getInstance();
    //--------------------------------------------------------------------------------------------------------
    boolean initFlag = false;
    //--------------------------------------------------------------------------------------------------------
    private ResultCallback callback = null;
    //--------------------------------------------------------------------------------------------------------
    public CPSLogin_SU3() {
        pendingText = "";
    }
    //--------------------------------------------------------------------------------------------------------
    public void onButtonOkClicked(View view) {
        final Intent intent = new Intent(getApplicationContext(), CPSLogin_USG.class);
        // CPSLogin_USG reads this extra as fromHome, which adds a fifth page to its guide.
        intent.putExtra("bCheckHome", true);

        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
    }
    //--------------------------------------------------------------------------------------------------------
    public void onButtonInvClicked(View view) {
        final Intent intent = new Intent(getApplicationContext(), CPSLogin_REF.class);
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        // A first press, or one more than 2000 ms after the last, only records the time and shows
        // the toast. For example, presses at 10000 and 11500 ms close the app, while presses at
        // 10000 and 12500 ms show the toast twice.
        if (System.currentTimeMillis() > this.lastBackPressTime + 2000) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(getApplicationContext(), getString(R.string.com_exit_app), Toast.LENGTH_SHORT).show();
            return;
        }

        // Second back press within 2 seconds.
        if (System.currentTimeMillis() <= this.lastBackPressTime + 2000) {
            // The flag is written before finishAffinity closes this activity and those below it
            // with the same task affinity.
            new CommonUtils().putInt(getApplicationContext(), "usg_start", 1);
            android.support.v4.app.ActivityCompat.finishAffinity(this);
        }
    }
    //--------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpslogin_su3);

        // Defaults to false when the extra is absent, which hides both referral views.
        boolean bPendingInviteCode = getIntent().getBooleanExtra("ref", false);

        ref1View = (TextView) findViewById(R.id.tvRef1);
        ref2View = (TextView) findViewById(R.id.tvRef2);

        if (bPendingInviteCode) {
            ref1View.setVisibility(View.VISIBLE);
            ref2View.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space of both views in the layout.
            ref1View.setVisibility(View.INVISIBLE);
            ref2View.setVisibility(View.INVISIBLE);
        }
    }
    //--------------------------------------------------------------------------------------------------------
}
