/*
 * Runs the sign-up screen. It collects name, birth date, sex, marital status, e-mail, login id,
 * password and a three-level address (province, city, barangay), validates them, and submits them
 * through ApiClient. Address levels are picked in ProvinceDialog, CityDialog and
 * BarangayPickerDialog, whose dismiss and cancel listeners receive this activity, and the picked
 * values reach the provinceCode, cityCode and baranangyCode arrays through the update and
 * getSelected methods. onCreate must set the content view before any view is looked up, and it
 * opens a Realm that onDestroy closes. nextButtonClicked normalizes the text, runs the validators
 * in order, and only when all pass builds the parameter map, encrypting the sensitive values, and
 * sends the request whose reply goes to a SignUpResultHandler.
 */
package kr.norsavex.peraswipe.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSLogin_SignUp extends AppCompatActivity {
	TextView emailErrText;
    TextView idErrorText;
    TextView pwErrorText;
    TextView addrErrorText;

    RadioGroup sexGroup;
	RadioGroup maritalGroup;
	RadioButton male;
	RadioButton female;
	RadioButton single;
	RadioButton merried;

	TextView tvMale;
	TextView tvFemale;
	TextView tvSingle;
	TextView tvMarried;
	TextView tvBefore;

	EditText etMonth;
	EditText etDay;
	EditText etYear;

	TextView tvProvince;
	TextView tvCity;
	TextView tvBaran;
	ImageView ivProvince;
	ImageView ivCity;
	ImageView ivBaran;

	String getYear;
	String getDay;
	String getMonth;
	String sexString;
	String marString;

	public ProvinceDialog provinceDialog;
	/**
	 * City
	 */
	public CityDialog cityDialog;
	/** Barangay **/
	public BarangayPickerDialog barangayDialog; // Barangay popup dialog

	/**
	 * Each address array holds the selected name at index 0 and the selected index or id, as a
	 * string, at index 1. Index 0 stays empty until a choice is made, which is what
	 * validation_address tests, and buildRequestParams joins both as "name,index".
	 */
	String[] provinceCode = new String[]{"", ""};   // Province
	String[] cityCode = new String[]{"", ""};   // City
	String[] baranangyCode = new String[]{"", ""};   // Barangay

	ImageView back1;
	EditText firstName;
	EditText mi;
	EditText lastName;
	EditText email;
    EditText id;
    EditText pw;

    TextView nameErrText;
    TextView birthErrText;

	/**
	 * Captured once when the activity is created, so ages in validation_birthday are measured
	 * against that moment, not the time of the tap.
	 */
	final Calendar c = Calendar.getInstance();
	int age = 0;

    // Flag
	boolean isCitySelectable = false;
	/**
	 * Together with isCitySelectable above, this gates the barangay button in onClickBarangay;
	 * showProvinceDialog and showCityDialog clear it again when no barangay has been chosen.
	 */
	boolean isBaranagySelectable = false;
	boolean isReadyEmailCheck = false;
    boolean isAvailableId = false;
    /**
     * Starts true, so the province picker can open from the first tap; onClickProvince checks it.
     */
    boolean isAvailableCity = true;
    boolean ready = false;

    LoadingDialog pDialog = null;

	/**
	 * Uptime in milliseconds of the last address-button tap, shared by all three buttons through
	 * isDoubleClick.
	 */
	private long mLastClickTime = 0;

    ///////////////////////////////////////////////////////////////
    private final int REALM_VERSION = 42;
    /**
     * Names both the on-device Realm file and the bundled asset it is first copied from;
     * REALM_VERSION is the schema version passed with it.
     */
    private final String REALM_FILE_NAME = "addressVO.realm";
    Realm realm = null;
    /**
     * Created in initResponseListener and handed to each ApiClient, so it must be set before
     * nextButtonClicked can send.
     */
    private ResultCallback mRespListener = null;
	/**
	 * Phone number from the "phone" intent extra, read in onCreate and sent encrypted as "phone".
	 */
	String mobileNo = null;

	/**
	 * The migration body is empty, so opening at the schema version in REALM_VERSION makes no
	 * schema changes here.
	 */
	RealmMigration realmMigration = new RealmMigration() {
		@Override
		public void migrate( final DynamicRealm realm, long oldVersion, long newVersion) {
		}
	};


    /**
     * Accepts any id of four or more characters and records the outcome in isAvailableId. One to
     * three characters shows the invalid message, and empty shows the no-input message. Only
     * length is checked here; the allowed characters are enforced while typing by IdFilter.
     */
    private boolean validation_idCheck () {
        isAvailableId = false;
        if (id.getText().toString().length() > 0 && id.getText().toString().length() < 4) {
            id.setBackgroundResource(R.drawable.xml_editview_err);
            idErrorText.setVisibility(View.VISIBLE);
            idErrorText.setText(getString(R.string.id_Invalid));
        } else if (id.getText().toString().length() == 0) {
            id.setBackgroundResource(R.drawable.xml_editview_err);
            idErrorText.setVisibility(View.VISIBLE);
            idErrorText.setText(getString(R.string.id_Noinput));
        } else {
            id.setBackgroundResource(R.drawable.xml_editview);
            idErrorText.setVisibility(View.INVISIBLE);
            isAvailableId = true;
        }
        return isAvailableId;
    }
    /**
     * Requires both first and last name; the middle initial is optional and never checked.
     */
    private boolean validation_name () {
        boolean result = false;
        if ((firstName.getText().toString().length() != 0) && (lastName.getText().toString().length() != 0)) {
            firstName.setBackgroundResource(R.drawable.xml_editview);
            lastName.setBackgroundResource(R.drawable.xml_editview);
            firstName.getText().toString();
            nameErrText.setVisibility(View.INVISIBLE);
            result = true;
        } else {
            if (firstName.getText().toString().length() == 0) {
                firstName.setBackgroundResource(R.drawable.xml_editview_err);
                lastName.setBackgroundResource(R.drawable.xml_editview);
                nameErrText.setText(getText(R.string.name_Noinput));
                nameErrText.setVisibility(View.VISIBLE);
            }
            if (lastName.getText().toString().length() == 0) {
                firstName.setBackgroundResource(R.drawable.xml_editview);
                lastName.setBackgroundResource(R.drawable.xml_editview_err);
                nameErrText.setText(getText(R.string.name_Noinput));
                nameErrText.setVisibility(View.VISIBLE);
            }
            // Runs after the two single-field checks because the last-name block resets the first
            // name to the normal background; when both are empty, this step marks both red again.
            if (firstName.getText().toString().length() == 0 && lastName.getText().toString().length() == 0) {
                firstName.setBackgroundResource(R.drawable.xml_editview_err);
                lastName.setBackgroundResource(R.drawable.xml_editview_err);
                nameErrText.setText(getText(R.string.name_Noinput));
                nameErrText.setVisibility(View.VISIBLE);
            }
        }
        return result;
    }
    /**
     * Rules run in a fixed order and only the first failing rule's message is shown: empty, digits
     * only, length outside 8 to 16, letters only, then equal to the id. For example "abc12" passes
     * the first two rules and fails on length, while "abcdefgh" fails as letters only.
     */
    private boolean validation_password () {
        boolean result = false;
        if (pw.getText().toString().length() == 0) {
            pw.setBackgroundResource(R.drawable.xml_editview_err);
            pwErrorText.setText(getText(R.string.new_password_error_Noinput));
            pwErrorText.setVisibility(View.VISIBLE);
        } else if(pw.getText().toString().matches("^[0-9]*$")) {
            pw.setBackgroundResource(R.drawable.xml_editview_err);
            pwErrorText.setText(getText(R.string.new_password_error_one_alpha));
            pwErrorText.setVisibility(View.VISIBLE);
        } else if ((pw.getText().toString().length() > 0 && pw.getText().toString().length() < 8) || (pw.getText().toString().length() > 16)) {
            pw.setBackgroundResource(R.drawable.xml_editview_err);
            pwErrorText.setText(getText(R.string.new_password_error_8));
            pwErrorText.setVisibility(View.VISIBLE);
        } else if (pw.getText().toString().matches("^[A-Za-z]*$")) {
            pw.setBackgroundResource(R.drawable.xml_editview_err);
            pwErrorText.setText(getText(R.string.new_password_error_one_numeric));
            pwErrorText.setVisibility(View.VISIBLE);
        } else if (pw.getText().toString().length() > 16) {
            pw.setText(pw.getText().toString().substring(0, 16));
            pwErrorText.setText(getText(R.string.new_password_error_8));
            pwErrorText.setVisibility(View.VISIBLE);
        } else if (pw.getText().toString().equals(id.getText().toString())) {
            pw.setBackgroundResource(R.drawable.xml_editview_err);
            pwErrorText.setText(getText(R.string.new_password_error_not_same));
            pwErrorText.setVisibility(View.VISIBLE);
        } else {
            pw.setBackgroundResource(R.drawable.xml_editview);
            pwErrorText.setVisibility(View.INVISIBLE);
            result = true;
        }
        return result;
    }
    /**
     * Checks the levels top-down and reports only the highest missing one: no province marks the
     * province, a province without a city marks the city, and so on. It reads only index 0 of each
     * code array.
     */
    private boolean validation_address () {
        boolean result = false;

        if(provinceCode[0].equals("")) {
            tvProvince.setBackgroundResource(R.drawable.xml_editview_err);
            addrErrorText.setText(getText(R.string.address_Noinput));
            addrErrorText.setVisibility(View.VISIBLE);
        } else {
            if(cityCode[0].equals("")) {
                tvProvince.setBackgroundResource(R.drawable.xml_editview);
                tvCity.setBackgroundResource(R.drawable.xml_editview_err);
                addrErrorText.setText(getText(R.string.address_Noinput));
                addrErrorText.setVisibility(View.VISIBLE);
            } else {
                if(baranangyCode[0].equals("")) {
                    tvProvince.setBackgroundResource(R.drawable.xml_editview);
                    tvCity.setBackgroundResource(R.drawable.xml_editview);
                    tvBaran.setBackgroundResource(R.drawable.xml_editview_err);
                    addrErrorText.setText(getText(R.string.address_Noinput));
                    addrErrorText.setVisibility(View.VISIBLE);
                } else {
                    tvProvince.setBackgroundResource(R.drawable.xml_editview);
                    tvCity.setBackgroundResource(R.drawable.xml_editview);
                    tvBaran.setBackgroundResource(R.drawable.xml_editview);
                    addrErrorText.setVisibility(View.INVISIBLE);
                    result = true;
                }
            }
        }

        return result;
    }
    /**
     * Realm.init must come before the configuration is built. The first open copies the asset file
     * of the same name into place; later opens use the stored file at schema version REALM_VERSION
     * with the empty migration.
     */
    private void initRealm () {
        Realm.init(this.getApplicationContext());

        RealmConfiguration.Builder realmBuilder = new RealmConfiguration.Builder();
        realmBuilder.name(REALM_FILE_NAME);
        realmBuilder.assetFile(REALM_FILE_NAME);
        realmBuilder.schemaVersion(REALM_VERSION);
        realmBuilder.migration(realmMigration);

        RealmConfiguration    realmConfigSetting  = realmBuilder.build();
        realm = Realm.getInstance(realmConfigSetting);

    }
    /**
     * Every lookup depends on setContentView having run in initScreenFit. The radio groups are
     * looked up twice, and the second lookup yields the same views.
     */
    private void initLayout () {
        back1 = (ImageView) findViewById(R.id.ivBefore);

        tvBefore = (TextView) findViewById(R.id.tvBefore);

        sexGroup = (RadioGroup) findViewById(R.id.rgSex);
        maritalGroup = (RadioGroup) findViewById(R.id.rgMarital);

        male = (RadioButton) findViewById(R.id.rbMale);
        female = (RadioButton) findViewById(R.id.rbFemale);
        single = (RadioButton) findViewById(R.id.rbSingle);
        merried = (RadioButton) findViewById(R.id.rbMerried);

        tvMale = (TextView) findViewById(R.id.tvMale);
        tvFemale = (TextView) findViewById(R.id.tvFemale);
        tvSingle = (TextView) findViewById(R.id.tvSingle);
        tvMarried = (TextView) findViewById(R.id.tvMarried);

        ivProvince = (ImageView) findViewById(R.id.ivProvince);
        tvProvince = (TextView) findViewById(R.id.tvProvince);

        /** City **/
        ivCity = (ImageView) findViewById(R.id.ivCity);
        tvCity = (TextView) findViewById(R.id.tvCity);

        /** Barangay **/
        ivBaran = (ImageView) findViewById(R.id.ivBarangay);
        tvBaran = (TextView) findViewById(R.id.tvBaran);

        // EditText
        firstName = (EditText) findViewById(R.id.etFirstName);
        mi = (EditText) findViewById(R.id.etMi);
        lastName = (EditText) findViewById(R.id.etLastName);
        email = (EditText) findViewById(R.id.etEmail);
        id = (EditText) findViewById(R.id.etId);
        pw = (EditText) findViewById(R.id.etPw);

        nameErrText = (TextView) findViewById(R.id.tvNameErr);
        birthErrText = (TextView) findViewById(R.id.tvBirthErr);

        etMonth = (EditText) findViewById(R.id.etMonth);
        etDay = (EditText) findViewById(R.id.etDay);
        etYear = (EditText) findViewById(R.id.etYear);

        emailErrText = (TextView)findViewById(R.id.tvEmailErr);
        idErrorText = (TextView)findViewById(R.id.tvIdErr);
        pwErrorText = (TextView) findViewById(R.id.tvPwErr);
        addrErrorText = (TextView)findViewById(R.id.tvaddrErr);

        sexGroup = (RadioGroup) findViewById(R.id.rgSex);
        maritalGroup = (RadioGroup) findViewById(R.id.rgMarital);
    }
    /**
     * Reports a double click when 1500 ms or less have passed since the previous call, and always
     * records the current time, so each call restarts the window. Example: calls at 10000 and
     * 11200 ms give a 1200 ms gap, so the second returns true; a third call at 12800 ms has a 1600
     * ms gap and returns false.
     */
    private boolean isDoubleClick () {
        boolean result = false;
        long clickTime = SystemClock.uptimeMillis();

        long timeout = clickTime - mLastClickTime;
        if (timeout <= 1500)   result = true;

        mLastClickTime = clickTime;
        return result;
    }
    /**
     * When densityDpi is exactly 240 the layout is used unchanged. Otherwise the layout is
     * inflated by hand, and the root's first child is forced to screen width and to a height of
     * 108 dp at 560 dpi or more, else 100 dp, before the root becomes the content view.
     */
    private void initScreenFit () {
        // Resolution
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int density = dm.densityDpi;

        if (density == 240) {
            setContentView(R.layout.cpslogin_signup);
        } else {
            // Fit the first child to the screen
            LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.cpslogin_signup, null);
            ViewGroup viewGroup = (ViewGroup)view;
            ViewGroup rootView = (ViewGroup) viewGroup.getChildAt(0);
            // The first child already has layout params from its inflated parent, so they are
            // edited in place and set back.
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();

            CommonUtils common = new CommonUtils();

            if (density >= 560) {
                layoutParams.height = common.dpToPx(getApplicationContext(), 108);
            } else {
                layoutParams.height = common.dpToPx(getApplicationContext(), 100);
            }
            layoutParams.width = screenWidth;
            rootView.setLayoutParams(layoutParams);
            setContentView(view);
        }
    }
    /**
     * The whole-form container hides the keyboard on taps outside the fields. The back arrow, the
     * back label and the four option labels each get their own listener, and each listener is
     * given this activity.
     */
    private void initClickListener () {
        // Close keyboard when outside of textview is clicked
        LinearLayout rlLogIn = (LinearLayout) findViewById(R.id.activity_sign_up);
        rlLogIn.setOnClickListener(new HideKeyboardListener(CPSLogin_SignUp.this));

        back1.setOnClickListener(new FinishClickListener(CPSLogin_SignUp.this));
        tvBefore.setOnClickListener(new CloseClickListener(CPSLogin_SignUp.this));

        tvMale.setOnClickListener(new MaleSelectListener(CPSLogin_SignUp.this));
        tvFemale.setOnClickListener(new FemaleSelectListener(CPSLogin_SignUp.this));
        tvSingle.setOnClickListener(new SingleSelectListener(CPSLogin_SignUp.this));
        tvMarried.setOnClickListener(new MarriedSelectListener(CPSLogin_SignUp.this));
    }

    private void initResponseListener () {
        mRespListener = new SignUpResultHandler(CPSLogin_SignUp.this);
    }

    /**
     * Month, day and year are checked for emptiness in that order, and only the first empty one is
     * marked. With all three present, the age is checked for at least 18 before the calendar
     * check, so an underage date shows the age message even if the date is also invalid.
     */
    private boolean validation_birthday () {
        boolean result = false;
        getYear = etYear.getText().toString();
        getDay = etDay.getText().toString();
        getMonth = etMonth.getText().toString();

        if (etMonth.getText().toString().length() == 0) {
            etMonth.setBackgroundResource(R.drawable.xml_editview_err);
            birthErrText.setText(getText(R.string.date_Noinput));
            birthErrText.setVisibility(View.VISIBLE);
        } else if (etDay.getText().toString().length() == 0) {
            etDay.setBackgroundResource(R.drawable.xml_editview_err);
            birthErrText.setText(getText(R.string.date_Noinput));
            birthErrText.setVisibility(View.VISIBLE);
        } else if (etYear.getText().toString().length() == 0) {
            etYear.setBackgroundResource(R.drawable.xml_editview_err);
            birthErrText.setText(getText(R.string.date_Noinput));
            birthErrText.setVisibility(View.VISIBLE);
        } else {
            // Age starts as the difference in years and drops by one if this year's birthday has
            // not come yet. Calendar.MONTH counts from 0, hence the +1. Example: on day 10 of
            // month 5, a birth date of 6/1 exactly 18 years back gives 18, then month 6 is after
            // month 5, so age becomes 17 and fails the limit.
            age = c.get(Calendar.YEAR) - Integer.parseInt(getYear);
            if (Integer.parseInt(getMonth) > (c.get(Calendar.MONTH) + 1)) {
                age--;
            } else if (Integer.parseInt(getMonth) == (c.get(Calendar.MONTH) + 1) && Integer.parseInt(getDay) > c.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }

            // Computed before the age branch but consulted only when the age is 18 or more; it
            // reads the getYear, getMonth and getDay fields set at the top of this method.
            boolean isDateValid = isValidDate();
            if (age < 18) {
                etYear.setBackgroundResource(R.drawable.xml_editview_err);
                etMonth.setBackgroundResource(R.drawable.xml_editview_err);
                birthErrText.setText(getText(R.string.date_Limit_age));
                birthErrText.setVisibility(View.VISIBLE);
            } else {
                if (!isDateValid) {
                    etYear.setBackgroundResource(R.drawable.xml_editview_err);
                    etMonth.setBackgroundResource(R.drawable.xml_editview_err);
                    etDay.setBackgroundResource(R.drawable.xml_editview_err);
                    birthErrText.setText(getText(R.string.date_Invalid));
                    birthErrText.setVisibility(View.VISIBLE);
                } else {
                    etMonth.setBackgroundResource(R.drawable.xml_editview);
                    etDay.setBackgroundResource(R.drawable.xml_editview);
                    etYear.setBackgroundResource(R.drawable.xml_editview);
                    birthErrText.setVisibility(View.INVISIBLE);
                    result = true;
                }
            }
        }

	    return result;
    }

    /**
     * Whitespace around the address is trimmed before checking, and the trimmed text is written
     * back into the field only when it passes Patterns.EMAIL_ADDRESS.
     */
    private boolean validation_email () {
        boolean result = false;
        String emailAddress = email.getText().toString().trim();
        if (emailAddress.length() == 0) {
            email.setBackgroundResource(R.drawable.xml_editview_err);
            emailErrText.setVisibility(View.VISIBLE);
            emailErrText.setText(getString(R.string.email_error_Noinput));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            email.setBackgroundResource(R.drawable.xml_editview_err);
            emailErrText.setVisibility(View.VISIBLE);
            emailErrText.setText(getString(R.string.email_error_Invalid));
        } else {
            email.setText(emailAddress);
            email.setBackgroundResource(R.drawable.xml_editview);
            emailErrText.setVisibility(View.INVISIBLE);
            result = true;
        }

        return result;
    }
	/**
	 * Show Barangay
	 */
	public void showBarangayDialog(){
		// A new picker is built on every open, limited to the chosen province and city names held
		// at index 0 of their arrays.
		barangayDialog = new BarangayPickerDialog(CPSLogin_SignUp.this);
		barangayDialog.setLocation(provinceCode[0],cityCode[0]);

		barangayDialog.setOnDismissListener(new SignUpDismissResetListener(CPSLogin_SignUp.this));

        barangayDialog.setOnCancelListener(new CancelFlagListener(CPSLogin_SignUp.this));
	}
	/**
	 * Next Button Event
	 */
	public void nextButtonClicked(View v) {
        // Capitals first letter
        CommonUtils common = new CommonUtils();

        // First name
        if (!firstName.getText().toString().equals("")) {
            // Normalization happens before validation, so the validators and the request both see
            // capitalized names and a lowercased id and e-mail. Each field is capitalized only
            // when non-empty, because capitalize needs at least one character.
            String str = firstName.getText().toString();
            String capStr = capitalize(str);
            firstName.setText(capStr);
        }
        // Middle name
        if (!mi.getText().toString().equals("")) {
            String strMiddle = mi.getText().toString();
            String capStrMiddle = capitalize(strMiddle);
            mi.setText(capStrMiddle);
        }
        // Last name
        if (!lastName.getText().toString().equals("")) {
            String strLast = lastName.getText().toString();
            String capStrLast = capitalize(strLast);
            lastName.setText(capStrLast);
        }
        // id
        if (!id.getText().toString().equals("")) {
            String str = id.getText().toString().toLowerCase();
            id.setText(str);
        }
        // e-mail
        if (!email.getText().toString().equals("")) {
            String str = email.getText().toString().toLowerCase();
            email.setText(str);
        }

		// Any state other than male checked maps to Female, and any state other than single
		// checked maps to Married; only the first letter of each is sent.
		if (male.isChecked()) {
			sexString = "Male";
		} else {
			sexString = "Female";
		}
		if (single.isChecked()) {
			marString = "Single";
		} else {
			marString = "Married";
		}

        /* Validation */
        if (validation_name() && validation_birthday() && validation_email() && validation_idCheck() && validation_password() && validation_address() ) {

            // The validators above are chained with &&, so they run in order and stop at the first
            // failure, leaving the error state of later fields untouched. Once all pass, this
            // guard returns without sending when CommonUtils reports a previous call within 2000
            // ms.
            if(common.isWithinMillisSinceLast(2000))    return;

            // Kept in pDialog so that onDestroy can dismiss it if the activity ends first.
            pDialog = LoadingDialog.createProgressDialog(CPSLogin_SignUp.this, "", "", true, true, null);

            ApiClient client = new ApiClient(getApplicationContext(), mRespListener);
            // buildRequestParams runs only after every validator passed, so each field it reads is
            // filled; the reply is delivered to mRespListener.
            client.sendRequest (CPSCommon_JNI.getInstance().getWebURL(19), buildRequestParams());
        }
	}
	// showProvinceDialog
	public void showProvinceDialog(){
		// The getSelected calls also refresh index 0 of cityCode and baranangyCode from any
		// existing dialogs, or clear it when none exists. So opening the province picker before a
		// city was chosen greys out and locks the city and barangay fields.
		provinceDialog = new ProvinceDialog(CPSLogin_SignUp.this);

		if (getSelectedCity().length() <= 0) {
			setAreaStyle("city", false);
			isCitySelectable = false;
		}
		if (getSelectedBarangay().length() <= 0) {
			setAreaStyle("baran",false);
			isBaranagySelectable = false;
		}

		provinceDialog.setOnDismissListener(new SignUpCityDismissListener(CPSLogin_SignUp.this));
        provinceDialog.setOnCancelListener(new SignUpCancelListener(CPSLogin_SignUp.this));
	}

	/**
	 * Show city Dialog
	 */
	public void showCityDialog(){
		// Scoped to the province name in provinceCode[0]; the barangay field is locked again if no
		// barangay has been chosen yet.
		cityDialog = new CityDialog(CPSLogin_SignUp.this);
		cityDialog.setProvince(provinceCode[0]);
		if (getSelectedBarangay().length() <= 0) {
			setAreaStyle("baran", false);
			isBaranagySelectable = false;
		}

		cityDialog.setOnDismissListener(new SignUpDismissListener(CPSLogin_SignUp.this));
        cityDialog.setOnCancelListener(new CancelOnlyListener(CPSLogin_SignUp.this));
	}

	/**
	 * Explaination : Baranagy button Click
	 */
	public void onClickBarangay(View v) {
		// Nothing happens while the field is locked, and isDoubleClick is consulted only after
		// this check, so taps on a locked field do not move its timer.
		if (isBaranagySelectable) {
			if (isDoubleClick()) {
				return;
			} else {
				showBarangayDialog();
				barangayDialog.show();
			}
		}
	}

	/**
	 * Explaination : City Button Click
	 */
	public void onClickCity(View v) {
		// Same gate as the barangay button, using isCitySelectable.
		if (isCitySelectable) {
			if (isDoubleClick()) {
				return;
			} else {
				showCityDialog();
				cityDialog.show();
			}
		}
	}

	/**
	 * Explaination : Province Button click
	 */
	public void onClickProvince(View v) {
		// isAvailableCity starts true, so in practice only the double-click check can block the
		// province picker.
		if (isAvailableCity) {
			if (isDoubleClick()) {
				return;
			} else {

				showProvinceDialog();
				provinceDialog.show();

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();

		// getStringExtra gives null when the extra is absent; the value is kept for
		// buildRequestParams.
		mobileNo = intent.getStringExtra("phone");

		// init
		initScreenFit ();
		// The order of the init calls matters: initScreenFit sets the content view that initLayout
		// searches, and initLayout fills the fields that initClickListener wires.
		initRealm ();
		initLayout ();
		initClickListener ();

		initResponseListener ();

		// Preselects female and married, which nextButtonClicked reads when building sexString and
		// marString.
		sexGroup.check(female.getId());
		maritalGroup.check(merried.getId());

        // setFilters replaces any filters the fields already had with these single ones.
        pw.setFilters(new InputFilter[]{new PasswordFilter()});
        id.setFilters(new InputFilter[]{new IdFilter()});

	}

    protected class PasswordFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Each inserted chunk is checked, not the whole field. Deletions arrive as an empty
            // source and pass, while a chunk that does not fully match is dropped whole and the
            // error line is shown. The class covers characters from '!' to '_' in ASCII order,
            // which includes digits, uppercase letters and many symbols, plus the lowercase
            // letters.
            Pattern ps = Pattern.compile("^[!-_a-z0-9]+$");
            if (source.equals("") || ps.matcher(source).matches()) {
                return source;
            }

            pwErrorText.setVisibility(View.VISIBLE);
            pwErrorText.setText("Only English, numbers, _, and - are allowed.");

            return "";
        }
    }
    protected class IdFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Allows only lowercase ASCII letters and digits; a pasted chunk containing a single
            // other character is rejected entirely.
            Pattern ps = Pattern.compile("^[a-z0-9]+$");
            if (source.equals("") || ps.matcher(source).matches()) {
                return source;
            }

            idErrorText.setVisibility(View.VISIBLE);
            idErrorText.setText("Only lower case characters and numbers are allowed.");

            return "";
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what nextButtonClicked and onCreate opened, nulling each field so the checks
        // hold even if either was never created.
        super.onDestroy();

        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }

        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    /**
     * Also stores the name in baranangyCode[0] as a side effect, which is how the barangay name
     * reaches the request; before any picker exists, the slot is cleared.
     */
    public String getSelectedBarangay () {
        if(barangayDialog != null) {
            baranangyCode[0] = barangayDialog.getSelectedName();
            return barangayDialog.getSelectedName();
        } else {
            baranangyCode[0] = "";
            return "";
        }
    }

	/**
	 * Reads barangayDialog directly, so it may only run after showBarangayDialog has created one.
	 */
	public void updateBarangayCode () {
		baranangyCode[1] = String.valueOf(barangayDialog.getSelectedId());
	}

	/**
	 * Builds the sign-up request map. Names, e-mail and the three address pairs go as plain text.
	 * Birthday, sex, phone, marital status, id, password, device id and app version are each
	 * encrypted with AesCrypto and passed through fromHexString before being put.
	 */
	protected Map<String, String> buildRequestParams() {
		Map<String, String> params = new HashMap<>();
        AesCrypto aes = new AesCrypto();
        CommonUtils common = new CommonUtils();

		String devId = common.getDeviceId2(getApplicationContext());

		String mid = mi.getText().toString();
		// An empty middle initial is sent as "-" rather than as an empty value.
		if (mi.getText().toString().equals("")) mid = "-";

		// Month with 01
		if (etMonth.getText().length() < 2)
			etMonth.setText("0" + etMonth.getText().toString());
		// Month and day are padded to two digits by rewriting the fields themselves, so the user
		// sees the padded values after submitting. For example 3 and 7 become 03 and 07, and the
		// birthday is encrypted as "03/07/1990".
		if (etDay.getText().length() < 2)
			etDay.setText("0" + etDay.getText().toString());

		params.put("firstName", firstName.getText().toString());
		params.put("mi", mid);
		params.put("lastName", lastName.getText().toString());
        params.put("birthday", aes.fromHexString(aes.encryptString(etMonth.getText().toString() + "/" + etDay.getText().toString() + "/" + etYear.getText().toString())));
        // Only the first character is encrypted, so sex goes as M or F and, below, marital status
        // as S or M.
        params.put("sex", aes.fromHexString(aes.encryptString(String.valueOf(sexString.charAt(0)))));
		params.put("phone", aes.fromHexString(aes.encryptString(mobileNo)));
		params.put("email", email.getText().toString());
		params.put("marital", aes.fromHexString(aes.encryptString(String.valueOf(marString.charAt(0)))));
		params.put("province", provinceCode[0] + "," + provinceCode[1]);
		params.put("city", cityCode[0] + "," + cityCode[1]);
		params.put("barangay", baranangyCode[0] + "," + baranangyCode[1]);
        params.put("id", aes.fromHexString(aes.encryptString(id.getText().toString())));
        params.put("pw", aes.fromHexString(aes.encryptString(pw.getText().toString())));
        params.put("devId", aes.fromHexString(aes.encryptString(devId)));
        params.put("version", aes.fromHexString(aes.encryptString(common.getAppVersionCode(getApplicationContext()))));

		return params;
	}

	/**
	 * Same pattern as getSelectedBarangay: reading the city also writes cityCode[0], and with no
	 * picker yet the slot is cleared.
	 */
	public String getSelectedCity () {
		if(cityDialog != null) {
			cityCode[0] = cityDialog.getSelectedCity();
			return cityDialog.getSelectedCity();
		} else {
			cityCode[0] = "";
			return "";
		}
	}

	/**
	 * Requires cityDialog to exist; stores the selected index as a decimal string in cityCode[1].
	 */
	public void updateCityCode () {
		cityCode[1] = String.valueOf(cityDialog.getSelectedIndex());
	}

	/**
	 * provinceCode[0] holds the name that validation_address tests and that showCityDialog and
	 * showBarangayDialog pass on to scope their lists.
	 */
	public void updateProvinceName() {
		provinceCode[0] = provinceDialog.getSelectedProvince();
	}
	public void updateProvinceCode() {
		provinceCode[1] = String.valueOf(provinceDialog.getSelectedIndex());
	}

	// Check the date validation
	public boolean isValidDate () {
		// Parses the strings stored by validation_birthday, so that method must run first. Years
		// before 1900, months outside 1 to 12 and days below 1 fail; the upper day limit depends
		// on the month.
		int year = Integer.parseInt(getYear);
		int month = Integer.parseInt(getMonth);
		int day = Integer.parseInt(getDay);
		if (year < 1900)
			return false;
		if (month > 12 || month < 1)
			return false;
		if (day < 1) return false;
		if (year < 1) return false;

		// Gregorian leap rule: 2000 is divisible by 400 and allows 29 February; 1900 is divisible
		// by 100 but not by 400 and allows only 28; 1996 is divisible by 4 and allows 29.
		if (month == 2) {
			if ((year % 400 == 0)
				|| (year % 100 != 0 && year % 4 == 0))
				return day <= 29;
			else
				return day <= 28;
		} else if (month == 4 || month == 6 || month == 9
			|| month == 11) {
			return day <= 30;
		} else
			return day <= 31;
	}

	/**
	 * 도시, 바랑가이 비활성화 처리
	 * @param flag - [city : 도시, baran : 바랑가이]
	 * @param isEnabled - [true : 선택, false : 비활성화]
	 */
	public void setAreaStyle (String flag, boolean isEnabled) {
		// Both states clear the text; the disabled state swaps to a light grey background with
		// white text. Any flag other than "city" or "baran" leaves both fields untouched.
		if (flag.equals("city")) {
			if (isEnabled) {
				tvCity.setText("");
				tvCity.setTextColor(Color.parseColor("#424242"));
				tvCity.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				tvCity.setText("");
				tvCity.setTextColor(Color.parseColor("#ffffff"));
				tvCity.setBackgroundColor(Color.parseColor("#dedede"));
			}
		} else if (flag.equals("baran")) {
			if (isEnabled) {
				tvBaran.setText("");
				tvBaran.setTextColor(Color.parseColor("#424242"));
				tvBaran.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				tvBaran.setText("");
				tvBaran.setTextColor(Color.parseColor("#ffffff"));
				tvBaran.setBackgroundColor(Color.parseColor("#dedede"));
			}
		}
	}

	public String capitalize (String str) {
		// Uppercases only the first character and keeps the rest as typed, so "ana" becomes "Ana".
		// An empty string would throw, which is why the callers check for text first.
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}
}
