/*
 * Robolectric tests walk the sign-up flow against the in-process backend: the main screen's device
 * check, the agreements and phone verification, the form with its field rules and address pickers,
 * the referral step that registers the member, and the finished screen with its guide and invite.
 * Each test builds the screen it needs with the intent or preferences the screen before would
 * leave, so a step can be checked alone. Server replies arrive on later turns of the main looper,
 * so results are awaited with idleUntil, and later() precedes repeated clicks to pass the
 * double-tap guards.
 */
package kr.norsavex.peraswipe.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.norsavex.peraswipe.CPSMain_Activity;
import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.TestSupport;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.home.CPSHome_Activity;
import kr.norsavex.peraswipe.server.BackendStandIn;
import kr.norsavex.peraswipe.server.Member;

/** Sign-up: device check, agreements and phone, the form and its pickers, referral, registration, guide, invite. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends LoginTestBase {

    /**
     * Turns an error code into the text the app shows for it, so assertions follow the app's
     * message table rather than fixed wording.
     */
    private String msg(String code) {
        return ErrorMessages.getInstance().getErrorMessage(app, code);
    }

    @Test
    public void signUpChecksTheDeviceFirst() {
        // With no member on the server, sign-up goes straight to the agreements screen.
        CPSMain_Activity main = Robolectric.buildActivity(CPSMain_Activity.class).setup().get();
        later();
        main.findViewById(R.id.buttonSignup).performClick();
        assertEquals(CPSLogin_AGM.class.getName(), started(main));

        // Once a member exists with this device, the same button shows the E11 message.
        account("juan1");
        later();
        main.findViewById(R.id.buttonSignup).performClick();
        assertTrue(TestSupport.idleUntil(() -> msg("E11").equals(ShadowToast.getTextOfLatestToast()), 10000));

        // With the backend stopped, the E1 message appears; since started(main) took the first
        // intent, the null check shows that neither failing case started an activity.
        BackendStandIn.stop();
        later();
        main.findViewById(R.id.buttonSignup).performClick();
        assertTrue(TestSupport.idleUntil(() -> msg("E1").equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Confirms the number on the phone verification screen that the agreements screen opened. */
    private static void verifyPhone(CPSLogin_AGM agm, String national) {
        // Waits past the double-tap guard first, because verifyPhone runs more than once on the
        // same screen.
        later();
        agm.onButtonClicked(null);
        TestSupport.answerPhoneCheck(agm, national);
    }

    @Test
    public void agreementsThenPhoneVerification() {
        // a policy text that doesn't arrive is fetched again on the next visit
        TestSupport.withDataFile("PRIVACY_POLICY.txt", null, () -> {
            CPSLogin_AGM failed = Robolectric.buildActivity(CPSLogin_AGM.class).setup().get();
            assertTrue(TestSupport.idleUntil(() -> failed.privacyDialog == null, 10000));
        });
        // Once both policy texts arrive, the terms version "1.0" is saved with them.
        CPSLogin_AGM agm = Robolectric.buildActivity(CPSLogin_AGM.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> text(agm, R.id.tvTerm).startsWith("TERMS OF USE")
                && text(agm, R.id.tvPrivacy).startsWith("PRIVACY POLICY"), 10000));
        assertEquals("1.0", utils.getStringPreference(app, "termsOfUse_version"));

        // Terms already saved on the phone are shown as stored.
        utils.putString(app, "termsOfUse_contents", "Terms kept on the phone");
        CPSLogin_AGM cached = Robolectric.buildActivity(CPSLogin_AGM.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> text(cached, R.id.tvTerm).equals("Terms kept on the phone"), 10000));

        // After tvPDis the button only shows agreementDialog and starts nothing; after tvPAgree
        // the flow goes on to phone verification.
        agm.findViewById(R.id.tvPDis).performClick();
        later();
        agm.onButtonClicked(null);
        assertTrue(agm.agreementDialog.isShowing());
        assertNull(shadowOf(agm).getNextStartedActivityForResult());
        agm.agreementDialog.dismiss();
        agm.findViewById(R.id.tvPAgree).performClick();

        // A member whose phone is 09171234567 makes verifying that number fail with E103, and
        // clearing the members lets the same number through to the form.
        account("juan1");
        verifyPhone(agm, "9171234567");
        assertTrue(TestSupport.idleUntil(() -> msg("E103").equals(ShadowToast.getTextOfLatestToast()), 10000));

        server.state().members.clear();
        verifyPhone(agm, "9171234567");
        Intent form = TestSupport.nextStarted(agm, 10000);
        assertEquals(CPSLogin_SignUp.class.getName(), form.getComponent().getClassName());
        // The form gets the national digits with a leading 0, so 9171234567 arrives as
        // 09171234567.
        assertEquals("09171234567", form.getStringExtra("phone"));
    }

    /** Picks the first row of the shown picker and presses OK. */
    private static void pick(android.app.Dialog d) {
        // Clicks row 0 through a view made by the list's own adapter, then OK; idling the main
        // looper lets the screen take the choice and open the next picker before returning.
        ListView list = d.findViewById(R.id.lvProvince);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        d.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formRulesPickersAndIdCheck() {
        // taken1 exists on the server, so the ID check near the end fails once before maria1
        // passes.
        account("taken1");
        Intent in = new Intent(app, CPSLogin_SignUp.class).putExtra("phone", "09181234567");
        CPSLogin_SignUp su = Robolectric.buildActivity(CPSLogin_SignUp.class, in).setup().get();
        // Each click shows the error of the next failing field, so the test fixes the fields in
        // form order.
        su.nextButtonClicked(null);
        assertEquals(su.getString(R.string.name_Noinput), text(su, R.id.tvNameErr));
        assertTrue(marked(su.findViewById(R.id.etFirstName)));

        type(su, R.id.etFirstName, "maria");
        type(su, R.id.etLastName, "santos");
        type(su, R.id.etMonth, "3");
        type(su, R.id.etDay, "7");
        type(su, R.id.etYear, "2015");
        su.nextButtonClicked(null);
        // The first name is capitalized on submit, and a 2015 birth year fails the age limit.
        assertEquals("Maria", text(su, R.id.etFirstName));
        assertEquals(su.getString(R.string.date_Limit_age), text(su, R.id.tvBirthErr));
        type(su, R.id.etYear, "1990");
        // February 30 is rejected as an invalid date.
        type(su, R.id.etMonth, "2");
        type(su, R.id.etDay, "30");
        su.nextButtonClicked(null);
        assertEquals(su.getString(R.string.date_Invalid), text(su, R.id.tvBirthErr));
        type(su, R.id.etDay, "7");
        type(su, R.id.etEmail, "maria@");
        su.nextButtonClicked(null);
        assertEquals(su.getString(R.string.email_error_Invalid), text(su, R.id.tvEmailErr));
        // A mixed-case email is accepted and saved in lower case, as the userInfo check below
        // shows.
        type(su, R.id.etEmail, "Maria@Example.com");
        type(su, R.id.etId, "ab");
        su.nextButtonClicked(null);
        assertEquals(su.getString(R.string.id_Invalid), text(su, R.id.tvIdErr));
        type(su, R.id.etId, "taken1");
        // Eight letters with no digit fail the password rule.
        type(su, R.id.etPw, "abcdefgh");
        su.nextButtonClicked(null);
        assertEquals(su.getString(R.string.new_password_error_one_numeric), text(su, R.id.tvPwErr));
        type(su, R.id.etPw, "secret77");
        su.nextButtonClicked(null);
        assertEquals(su.getString(R.string.address_Noinput), text(su, R.id.tvaddrErr));
        su.findViewById(R.id.tvMale).performClick();
        su.findViewById(R.id.tvSingle).performClick();

        later();
        // OK with nothing chosen shows a toast; each pick then opens the next level, first city
        // and then barangay.
        su.onClickProvince(null);
        assertTrue(su.provinceDialog.isShowing());
        su.provinceDialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select province.", ShadowToast.getTextOfLatestToast());
        pick(su.provinceDialog);
        assertEquals("METRO MANILA (NCR)", text(su, R.id.tvProvince));
        assertTrue(su.cityDialog.isShowing());
        pick(su.cityDialog);
        assertEquals("CITY OF MANILA", text(su, R.id.tvCity));
        assertTrue(su.barangayDialog.isShowing());
        pick(su.barangayDialog);
        assertEquals("BARANGAY 1", text(su, R.id.tvBaran));

        later();
        // With every field valid on the phone, the ID goes to the server, which reports taken1 as
        // already used.
        su.nextButtonClicked(null);
        assertTrue(TestSupport.idleUntil(() -> su.getString(R.string.id_already).equals(text(su, R.id.tvIdErr)), 10000));
        assertTrue(marked(su.findViewById(R.id.etId)));

        type(su, R.id.etId, "maria1");
        later();
        su.nextButtonClicked(null);
        Intent next = TestSupport.nextStarted(su, 10000);
        assertEquals(CPSLogin_SU2.class.getName(), next.getComponent().getClassName());
        // The first 14 saved entries are the form's values: "-" for the empty middle name, the
        // birthday zero-padded to 02/07/1990, codes M and S, each address level as its name, a
        // comma and a number, and the email in lower case; the intent to the referral screen
        // carries the same list.
        ArrayList<String> info = utils.getStringListPreference(app, "userInfo");
        assertEquals(Arrays.asList("Maria", "-", "Santos", "02/07/1990", "M", "09181234567", "maria@example.com",
                "S", "METRO MANILA (NCR),1", "CITY OF MANILA,1", "BARANGAY 1,1", "1", "maria1", "secret77"),
                info.subList(0, 14));
        assertEquals(info, next.getStringArrayListExtra("userInfo"));
    }

    /** The referral screen as the form leaves it for maria1. */
    private CPSLogin_SU2 referralScreen() {
        // A 16-entry profile as the form would leave it, with this device's ID at 14 and "-" at 15
        // in the referrer's place; it goes to both the preferences and the intent.
        ArrayList<String> info = new ArrayList<>(Arrays.asList("Maria", "-", "Santos", "02/07/1990", "F",
                "09181234567", "maria@example.com", "M", "CEBU,2", "CEBU CITY,1", "LAHUG,3", "1", "maria1",
                "secret77", utils.getDeviceId2(app), "-"));
        utils.putStringList(app, "userInfo", info);
        Intent in = new Intent(app, CPSLogin_SU2.class).putExtra("userInfo", info);
        return Robolectric.buildActivity(CPSLogin_SU2.class, in).setup().get();
    }

    @Test
    public void registerWithoutReferrer() {
        CPSLogin_SU2 su2 = referralScreen();
        // With the referral field empty, the button registers at once: SU3 opens with ref false,
        // and the server member gets the password, the profile and an empty referrer.
        su2.onButtonClick(null);
        Intent done = TestSupport.nextStarted(su2, 10000);
        assertEquals(CPSLogin_SU3.class.getName(), done.getComponent().getClassName());
        assertFalse(done.getBooleanExtra("ref", false));
        Member m = server.state().member("maria1");
        assertEquals("secret77", m.password);
        assertEquals("CEBU,2", m.profile.get("province"));
        assertEquals("02/07/1990", m.profile.get("birthday"));
        assertEquals("", m.referrer);
    }

    @Test
    public void unknownThenKnownReferrer() {
        account("juan1");
        CPSLogin_SU2 su2 = referralScreen();
        // An unknown referrer ID shows E401 under the field and registers nobody; a known one
        // registers maria1 with juan1 as referrer, sets ref and writes the ID at index 15 of
        // userInfo.
        type(su2, R.id.etId, "nobody1");
        later();
        su2.onButtonClick(null);
        assertTrue(TestSupport.idleUntil(() -> msg("E401").equals(text(su2, R.id.tvIdErr)), 10000));
        assertTrue(marked(su2.findViewById(R.id.etId)));
        assertNull(server.state().member("maria1"));

        type(su2, R.id.etId, "juan1");
        later();
        su2.onButtonClick(null);
        Intent done = TestSupport.nextStarted(su2, 10000);
        assertTrue(done.getBooleanExtra("ref", false));
        assertEquals("juan1", server.state().member("maria1").referrer);
        assertEquals("juan1", utils.getStringListPreference(app, "userInfo").get(15));
    }

    @Test
    public void deviceAlreadyRewardedRegistersWithoutBonus() {
        account("juan1");
        // With this device among the server's rewarded devices, noteDialog appears, and its right
        // button registers maria1 with ref false and an empty referrer.
        server.state().extra.put("rewardedDevices", new java.util.HashSet<>(Arrays.asList(utils.getDeviceId2(app))));
        CPSLogin_SU2 su2 = referralScreen();
        type(su2, R.id.etId, "juan1");
        later();
        su2.onButtonClick(null);
        assertTrue(TestSupport.idleUntil(() -> su2.noteDialog.isShowing(), 10000));
        su2.noteDialog.findViewById(R.id.btnDialogRight).performClick();
        Intent done = TestSupport.nextStarted(su2, 10000);
        assertEquals(CPSLogin_SU3.class.getName(), done.getComponent().getClassName());
        assertFalse(done.getBooleanExtra("ref", false));
        assertEquals("", server.state().member("maria1").referrer);
    }

    @Test
    public void finishedScreenGuideAndInvite() {
        // Only the first 13 entries are saved, ending with the ID that the invite text quotes.
        utils.putStringList(app, "userInfo", new ArrayList<>(Arrays.asList("Maria", "-", "Santos", "02/07/1990",
                "F", "09181234567", "maria@example.com", "M", "CEBU,2", "CEBU CITY,1", "LAHUG,3", "1", "maria1")));
        CPSLogin_SU3 su3 = Robolectric.buildActivity(CPSLogin_SU3.class,
                new Intent(app, CPSLogin_SU3.class).putExtra("ref", true)).setup().get();
        // ref true makes the referral note tvRef1 visible.
        assertEquals(View.VISIBLE, su3.findViewById(R.id.tvRef1).getVisibility());

        su3.onButtonOkClicked(null);
        CPSLogin_USG usg = TestSupport.follow(su3, 1000);
        ViewPager pager = usg.findViewById(R.id.usgPager);
        // The guide's last page is index 4; its image opens home and sets CommonConfig.popupShown.
        pager.setCurrentItem(4);
        usg.findViewById(R.id.ivUsg5).performClick();
        assertEquals(CPSHome_Activity.class.getName(), started(usg));
        assertTrue(CommonConfig.popupShown);

        su3.onButtonInvClicked(null);
        CPSLogin_REF ref = TestSupport.follow(su3, 1000);
        // The SMS button starts an ACTION_SEND share whose text names the member's ID; the copy
        // button puts the same text on the clipboard and shows a "Copied!" toast.
        ref.onSmsClick(null);
        Intent share = shadowOf(ref).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("Use my referral ID - maria1 -"));
        ref.onCopyClick(null);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(message, clip.getText().toString());
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
    }
}
