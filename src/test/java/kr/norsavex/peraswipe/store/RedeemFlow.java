package kr.norsavex.peraswipe.store;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.RequestManager;
import kr.norsavex.peraswipe.home.CPSHome_Activity;
import kr.norsavex.peraswipe.home.store.StoreUserInfo;
import kr.norsavex.peraswipe.server.BackendServer;
import kr.norsavex.peraswipe.server.Endpoint;
import kr.norsavex.peraswipe.server.Member;

/** The steps the redeem tests share: a member on the store tab, options, dialogs and the phone check. */
final class RedeemFlow {
    BackendServer server;
    Member member;
    CPSHome_Activity home;

    /** A logged-in member with this balance, on the store tab once its menu and balance are loaded. */
    RedeemFlow(int points) {
        server = TestSupport.server();
        TestSupport.grantAll();
        member = TestSupport.loggedIn(server, "juan01", "secret123");
        member.accumulate = points;
        // as a login hands them to the app
        CPSCommon_JNI.getInstance().setOTPIndex(member.si, member.li);
        // the store keeps these for the process; start as a fresh process would
        CommonConfig.storeItems = null;
        StoreUserInfo.getInstance().setBalance(0);
        home = Robolectric.buildActivity(CPSHome_Activity.class, new Intent().putExtra("page", 1)).setup().get();
        assertTrue(TestSupport.idleUntil(() -> CommonConfig.storeItems != null
                && StoreUserInfo.getInstance().getBalance() == points, 10000));
    }

    /** Runs the step with the server failing URL n, and waits until the app has had the failure. */
    @SuppressWarnings("unchecked")
    void failing(int n, Runnable step) {
        RequestQueue queue = RequestManager.getInstance(RuntimeEnvironment.getApplication(), "localhost").getQueue();
        AtomicBoolean failed = new AtomicBoolean();
        RequestQueue.RequestFinishedListener<Object> done = r -> failed.compareAndSet(false, r.getUrl().endsWith("/web/" + n));
        try {
            Field f = BackendServer.class.getDeclaredField("endpoints");
            f.setAccessible(true);
            Map<String, Endpoint> endpoints = (Map<String, Endpoint>) f.get(server);
            Endpoint real = endpoints.put("web/" + n, r -> {
                throw new IllegalStateException("down");
            });
            queue.addRequestFinishedListener(done);
            try {
                step.run();
                assertTrue(TestSupport.idleUntil(failed::get, 10000));
            } finally {
                queue.removeRequestFinishedListener(done);
                endpoints.put("web/" + n, real);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Confirms the load dialog and passes the phone check, and leaves the screen while the one-time
     * code request (URL 37) that follows fails.
     */
    void leaveWhileTheCodeRequestFails(Activity confirm) {
        ok();
        failing(37, () -> {
            TestSupport.answerPhoneCheck(confirm, "9171234567");
            confirm.finish();
        });
    }

    /** Opens a service's first screen as its reward card does. */
    <T extends Activity> T open(Class<T> screen) {
        return TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("pointItem", StoreUserInfo.getInstance()));
    }

    /** Taps the n-th peso option of a first screen. */
    static void option(Activity a, int n) {
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), found);
        found.get(n).performClick();
    }

    private static void collect(View v, List<View> out) {
        if (v.getId() == R.id.btnRef) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** From a first screen through the option's input screen to its confirm screen, where the order is submitted. */
    static Activity toConfirm(Activity first, int option) {
        option(first, option);
        Activity d3 = TestSupport.follow(first, 10000);
        click(d3, R.id.tvStoreD3_btnB1);
        Activity d4 = TestSupport.follow(d3, 5000);
        click(d4, R.id.btnStoreD4_B2);
        return d4;
    }

    /** Taps the view, past the app's 1.5 s double-tap guard. */
    static void click(Activity a, int id) {
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, once it is showing. */
    static Dialog dialog() {
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** OK (the right button) of the dialog shown last. */
    static void ok() {
        Dialog shown = dialog();
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        shown.findViewById(R.id.btnDialogRight).performClick();
    }

    /** Confirms the load dialog and passes the phone check with this national number. */
    static void phoneCheck(Activity confirm, String number) {
        ok();
        TestSupport.answerPhoneCheck(confirm, number);
    }
}
