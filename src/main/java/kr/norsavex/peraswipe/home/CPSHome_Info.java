/*
 * Shows the user's profile from the "userInfo" string-list preference and lets the user edit
 * phone, email, marital status and address, then posts the changes to the server. onCreate binds
 * views, opens the bundled Realm file, fills the screen through loadUserInfo and sets the header
 * click listeners. The tvEdit label text ("Edit" or "Cancel") serves as the mode flag: onEditClick
 * toggles it, and the province, city and barangay click handlers open their pickers only while it
 * reads "Cancel". Picker choices are copied into the provinceValues, cityValues and barangayValues
 * name/code pairs, and a verified phone arrives in the "changePhone" preference through
 * onLoginSuccess. onConfirmClick validates the input and sends the map built by buildUpdateParams.
 */
package kr.norsavex.peraswipe.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;
import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSFAKActivity;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.login.BarangayPickerDialog;
import kr.norsavex.peraswipe.login.CityDialog;
import kr.norsavex.peraswipe.login.ProvinceDialog;

/**
 * 프로필 정보 화면.
 * <p>
 * 사용자 정보를 표시하고 전화번호/이메일/결혼여부/주소 변경 내용을 서버에 전송한다.
 * 전화번호 변경은 AccountKit 인증 결과를 받아 반영한다.
 */
public class CPSHome_Info extends CPSFAKActivity {
    EditText emailEdit;
    TextView sexText;
    TextView editText;
    ImageView phoneEditIcon;
    RadioGroup maritalGroup;
    RadioButton singleRadio;
    RadioButton marriedRadio;
    TextView singleLabel;      // Single 라디오버튼 텍스트
    TextView marriedLabel;     // Married 라디오버튼 텍스트
    // -- Dialog --
    CpsCommonDialog progressDialog = null;
    LoadingDialog loadingDialog = null;
    LoadingDialog confirmDialog = null;
    LoadingDialog alertDialog = null;
    // -- 뷰 --
    TextView moveCharText;
    TextView touchEditText;
    TextView beforeText;
    Button gainButton;
    TextView touchGainText;
    TextView gaugeBar;
    TextView expAllGaugeText;
    Button confirmButton;
    TextView pointText;
    CommonUtils prefs = new CommonUtils();
    // -- 다이얼로그 --
    ProvinceDialog provinceDialog;
    CityDialog cityDialog;
    BarangayPickerDialog barangayDialog;

    /**
     * Starts at 130 and is replaced by the measured width of tvExpAllGauge in
     * onWindowFocusChanged. loadUserInfo runs earlier, in onCreate, so gaugeProgress is computed
     * with 130.
     */
    int gaugeWidth = 130;   // 경험치 게이지 너비
    int gaugeHeight = 11;
    int point;
    // -- 프로필 데이터 --
    ArrayList<String> userInfoList;
    String curPoint;
    int gaugeProgress = 0;
    int lastGaugeValue = 0;

    /**
     * Set to true when onEditClick enters edit mode and back to false in cancelEdit.
     */
    boolean editing = false;
    boolean pendingFlag = false;
    boolean provinceEnabled = true;  // 주소(Province) 다이얼로그 중복 표시 방지
    /**
     * Set to true by onLoginSuccess, and cleared again by onConfirmClick before it sends and by
     * onDestroy.
     */
    boolean verified = false;     // 전화번호 인증 완료 여부

    /** 불러온 주소 원본 값 ("Cancel" 시 복원용) */
    String provinceName;
    String cityName;
    String barangayName;
    /**
     * Phone from userInfo index 5, captured once in loadUserInfo. onWindowFocusChanged compares
     * the "changePhone" preference against it to decide which number to show.
     */
    String storedPhone;
    /**
     * Marital code loaded from userInfo index 7. onEditClick checks the Single radio for "S" and
     * the Married radio for anything else.
     */
    String nameOfMarital;
    /**
     * Current marital selection. It is reset to nameOfMarital by cancelEdit, and only its first
     * character is sent by buildUpdateParams.
     */
    String maritalStatus;
    /**
     * Each array holds {name, code}, parsed from a "name,code" entry or copied from a picker.
     * onConfirmClick rejects the update while the city or barangay name is still empty.
     */
    String[] provinceValues = {"", ""};
    String[] cityValues = {"", ""};
    String[] barangayValues = {"", ""};

    // -- Realm --
    Realm realm = null;
    /**
     * Passed to RealmConfiguration as the schema version. Realm runs realmListener as the
     * migration when the file on disk has a lower version.
     */
    private final int realmSchemaVersion = 42;
    private final String realmFileName = "addressVO.realm";

    int currentExp = 0;                // 현재 경험치

    private long lastTapTime;  // 더블탭 방지용 타임스탬프
    TextView emailText;
    TextView maritalText;
    TextView phoneText;
    TextView birthText;
    ImageView provinceIcon;
    ImageView cityIcon;
    ImageView barangayIcon;
    TextView provinceText;
    TextView cityText;
    TextView barangayText;
    // -- 헤더 --
    ImageView characterImage;
    TextView nameText;
    TextView charNameText;
    TextView userIdText;
    TextView viewPointText;

    /**
     * Used only as the migration in initRealm.
     */
    io.realm.RealmMigration realmListener = new InfoRealmListener(this);
    private View.OnClickListener provinceClickListener = new InfoNoOpClickListener(this);
    private View.OnClickListener cityClickListener = new CloseDialogListener(this);
    ResultCallback serverResponseListener = new ExpResponseHandler(this);
    /**
     * Receives the server's reply to the update request sent by onConfirmClick.
     */
    private ResultCallback confirmResponseListener = new ChangeInfoCallback(this);
    String formattedPhone;
    ResultCallback serverErrorListener = new ChangePhoneCallback(this);
    View.OnClickListener barangayClickListener = new PhoneLoginClickListener(this);
    View.OnClickListener provinceDismissListener = new DialogDismissListener(this);

    /**
     * Realm.init must run before the builder is used. Because name and assetFile are the same,
     * Realm copies the bundled asset into place the first time the file is missing and then opens
     * that copy.
     */
    private void initRealm() {
        Realm.init(this.getApplicationContext());
        io.realm.RealmConfiguration.Builder configBuilder = new io.realm.RealmConfiguration.Builder();
        configBuilder.name(this.realmFileName);
        configBuilder.assetFile(this.realmFileName);
        configBuilder.schemaVersion((long) this.realmSchemaVersion);
        configBuilder.migration(this.realmListener);
        this.realm = Realm.getInstance(configBuilder.build());
    }

    /**
     * 프로필 수정 모드를 취소하고 원본 데이터로 복원한다.
     * 전화번호/이메일/결혼여부/주소 표시를 저장된 사용자 정보로 되돌린다.
     */
    final void cancelEdit() {
        // Uses confirmButton, phoneEditIcon and maritalGroup, which are first assigned in
        // onEditClick, so this must only run after onEditClick has entered edit mode at least
        // once.
        this.editing = false;
        this.provinceText.setTextColor(Color.parseColor("#dedede"));
        this.cityText.setTextColor(Color.parseColor("#dedede"));
        this.barangayText.setTextColor(Color.parseColor("#dedede"));
        Logger.logDebug("CPSHome_Info", "cancel");
        this.editText.setText("Edit");
        this.confirmButton.setVisibility(View.INVISIBLE);
        this.phoneText.setTextColor(Color.parseColor("#dedede"));
        this.phoneText.setVisibility(View.VISIBLE);
        this.emailText.setVisibility(View.VISIBLE);
        this.maritalText.setVisibility(View.VISIBLE);
        this.phoneEditIcon.setVisibility(View.GONE);
        this.emailEdit.setVisibility(View.GONE);
        this.maritalGroup.setVisibility(View.GONE);
        // Drops any radio choice made during editing and returns to the marital code that was
        // loaded.
        this.maritalStatus = this.nameOfMarital;
        CommonUtils prefs = new CommonUtils();
        // Reads userInfo fresh from preferences instead of userInfoList, so the restored values
        // match what is stored now.
        ArrayList<String> userInfo = prefs.getStringListPreference(this, "userInfo");
        // Puts the stored phone back into "changePhone", discarding a number verified but never
        // confirmed. onWindowFocusChanged then shows the stored number.
        prefs.putString(getApplicationContext(), "changePhone", userInfo.get(5));
        // Requires at least 11 characters. For example, "01234567890" is shown as "0123 456 7890".
        this.formattedPhone = userInfo.get(5).substring(0, 4) + " " + userInfo.get(5).substring(4, 7) + " " + userInfo.get(5).substring(7, 11);
        this.phoneText.setText(this.formattedPhone);
        this.emailText.setText(userInfo.get(6));
        this.emailEdit.setText(userInfo.get(6));
        if (userInfo.get(7).equals("M")) {
            this.maritalText.setText("Married");
        } else {
            this.maritalText.setText("Single");
        }
        this.provinceText.setText(this.provinceName);
        this.cityText.setText(this.cityName);
        this.barangayText.setText(this.barangayName);
        // Re-parses the address pairs so that picker choices made during editing are discarded
        // along with the labels.
        setAddressValues(userInfo);
    }

    /** Reads the stored "name,code" province, city and barangay of userInfo into the value pairs. */
    private void setAddressValues(ArrayList<String> userInfo) {
        // Each of entries 8 to 10 must contain a comma, otherwise index 1 of the split throws. For
        // example, "Alpha,12" gives name "Alpha" and code "12".
        this.provinceValues[0] = userInfo.get(8).split(",")[0];
        this.provinceValues[1] = userInfo.get(8).split(",")[1];
        this.cityValues[0] = userInfo.get(9).split(",")[0];
        this.cityValues[1] = userInfo.get(9).split(",")[1];
        this.barangayValues[0] = userInfo.get(10).split(",")[0];
        this.barangayValues[1] = userInfo.get(10).split(",")[1];
    }

    /**
     * Returns true when this call comes within 1500 ms of the previous one. The timestamp is
     * updated even on a rejected tap, so repeated rapid taps keep being rejected until a 1.5 s gap
     * occurs. The first call compares against 0, that is, against time since boot.
     */
    private boolean isDoubleTap() {
        long now = SystemClock.uptimeMillis();
        long elapsed = now - this.lastTapTime;
        this.lastTapTime = now;
        return elapsed <= 1500;
    }

    /**
     * 저장된 사용자 정보를 읽어 화면에 표시하고,
     * 주소 원본 값을 저장한다.
     */
    private void loadUserInfo() {
        // Expects at least 13 entries, because index 12 is read below. Any missing entry or an
        // entry too short for its substring throws.
        userInfoList = this.prefs.getStringListPreference(this, "userInfo");
        // When index 1 is "-", that part is left out and the other two are joined by two spaces.
        if (userInfoList.get(1).equals("-")) {
            this.nameText.setText(userInfoList.get(0) + "  " + userInfoList.get(2));
        } else {
            this.nameText.setText(userInfoList.get(0) + " " + userInfoList.get(1) + " " + userInfoList.get(2));
        }
        // Takes characters 0-1, 3-4 and 6-9 and ignores the separators, so "07/15/1990" is shown
        // as "07.15.1990".
        String month = userInfoList.get(3).substring(0, 2);
        String day = userInfoList.get(3).substring(3, 5);
        String year = userInfoList.get(3).substring(6, 10);
        this.birthText.setText(month + "." + day + "." + year);
        if (userInfoList.get(4).equals("F")) {
            this.sexText.setText("Female");
        } else {
            this.sexText.setText("Male");
        }
        this.storedPhone = userInfoList.get(5);
        // Seeds "changePhone" with the stored number, so a later mismatch means a new number was
        // verified.
        this.prefs.putString(getApplicationContext(), "changePhone", this.storedPhone);
        this.emailText.setText(userInfoList.get(6));
        if (userInfoList.get(7).equals("M")) {
            this.maritalText.setText("Married");
        } else {
            this.maritalText.setText("Single");
        }
        // One listener instance serves both radio buttons.
        MaritalStatusClickListener maritalClickListener = new MaritalStatusClickListener(this);
        this.singleRadio.setOnClickListener(maritalClickListener);
        this.marriedRadio.setOnClickListener(maritalClickListener);
        this.emailEdit.setText(userInfoList.get(6));
        this.nameOfMarital = userInfoList.get(7);
        this.maritalStatus = this.nameOfMarital;
        // 주소: userInfo에 "이름,코드" 형식으로 저장된 값을 파싱
        setAddressValues(userInfoList);
        // 원본 값 저장 (편집 취소 시 복원에 사용)
        this.provinceName = userInfoList.get(8).split(",")[0];
        this.cityName = userInfoList.get(9).split(",")[0];
        this.barangayName = userInfoList.get(10).split(",")[0];
        this.provinceText.setText(userInfoList.get(8).split(",")[0]);
        this.cityText.setText(userInfoList.get(9).split(",")[0]);
        this.barangayText.setText(userInfoList.get(10).split(",")[0]);
        this.userIdText.setText(userInfoList.get(12));
        // Copies the stored phone into CommonConfig.emptyText.
        CommonConfig.emptyText = userInfoList.get(5);
        // 캐릭터 이미지 및 명칭 설정
        String grade = prefs.getStringPreference(getApplicationContext(), "grade");
        if (grade.equals("1")) {
            this.characterImage.setImageResource(R.drawable.ps_peragon_123);
            this.charNameText.setText("PERAGON");
        } else if (grade.equals("2")) {
            this.characterImage.setImageResource(R.drawable.ps_perabbit_123);
            this.charNameText.setText("PERABBIT");
        } else if (grade.equals("3")) {
            this.characterImage.setImageResource(R.drawable.ps_perasus_123);
            this.charNameText.setText("PERASUS");
        } else if (grade.equals("4")) {
            this.characterImage.setImageResource(R.drawable.ps_peraffe_123);
            this.charNameText.setText("PERAFFE");
        } else if (grade.equals("5")) {
            this.characterImage.setImageResource(R.drawable.ps_peragle_123);
            this.charNameText.setText("PERAGLE");
        } else if (grade.equals("6")) {
            this.characterImage.setImageResource(R.drawable.ps_peracorgi_123);
            this.charNameText.setText("PERACORGI");
        } else if (grade.equals("7")) {
            this.characterImage.setImageResource(R.drawable.ps_eleperant_123);
            this.charNameText.setText("ELEPERANT");
        } else {
            this.characterImage.setImageResource(R.drawable.ps_peracoon_123);
            this.charNameText.setText("PERACOON");
        }
        String exp = this.prefs.getStringPreference(getApplicationContext(), "exp");
        // An empty "exp" preference counts as 0. Any other non-numeric value throws
        // NumberFormatException.
        this.currentExp = Integer.parseInt(exp.equals("") ? "0" : exp);
        // Integer division scaled to a 300,000 maximum. For example, with width 130 and exp 150000
        // this gives 130 * 150000 / 300000 = 65.
        this.gaugeProgress = (this.gaugeWidth * this.currentExp) / 300000;
        this.viewPointText.setText(this.currentExp + "/300,000");
        this.curPoint = this.prefs.getStringPreference(getApplicationContext(), "curPoint");
        if (!this.curPoint.equals("")) {
            this.point = Integer.parseInt(this.curPoint);
        } else {
            this.point = 0;
        }
        // Adds grouping separators for the default locale, so 1234567 becomes "1,234,567" in an
        // English locale.
        this.pointText.setText(String.format("%,d", Integer.valueOf(this.point)));
    }

    private void setClickListeners() {
        this.beforeText.setOnClickListener(new InfoBeforeClickListener(this));
        this.gainButton.setOnClickListener(new InfoFinishClickListener(this));
        this.touchGainText.setOnClickListener(new PageOpenListener(this));
        this.characterImage.setOnClickListener(new ChrOpenListener(this));
        this.moveCharText.setOnClickListener(new ChrLaunchListener(this));
    }

    private void bindViews() {
        // Binds only the views needed at load time. The edit-mode views (confirm button, phone
        // edit icon, radio group, radio labels) are looked up in onEditClick.
        this.pointText = (TextView) findViewById(R.id.tvPoint);
        this.userIdText = (TextView) findViewById(R.id.tvUserId);
        this.nameText = (TextView) findViewById(R.id.tvName);
        this.birthText = (TextView) findViewById(R.id.tvBirth);
        this.sexText = (TextView) findViewById(R.id.tvSex);
        this.phoneText = (TextView) findViewById(R.id.tvInfoPhone);
        this.emailText = (TextView) findViewById(R.id.tvEmail);
        this.maritalText = (TextView) findViewById(R.id.tvMarital);
        this.provinceText = (TextView) findViewById(R.id.tvProvince);
        this.cityText = (TextView) findViewById(R.id.tvCity);
        this.barangayText = (TextView) findViewById(R.id.tvBarangay);
        this.editText = (TextView) findViewById(R.id.tvEdit);
        this.charNameText = (TextView) findViewById(R.id.tvCharName);
        this.touchEditText = (TextView) findViewById(R.id.tvTouchEdit);
        this.viewPointText = (TextView) findViewById(R.id.tvViewPoint);
        this.beforeText = (TextView) findViewById(R.id.tvBefore);
        this.touchGainText = (TextView) findViewById(R.id.tvTouchGain);
        this.gaugeBar = (TextView) findViewById(R.id.tvGaugeBar);
        this.expAllGaugeText = (TextView) findViewById(R.id.tvExpAllGauge);
        this.moveCharText = (TextView) findViewById(R.id.tvMoveCHR);
        this.provinceIcon = (ImageView) findViewById(R.id.ivProvince);
        this.cityIcon = (ImageView) findViewById(R.id.ivCity);
        this.barangayIcon = (ImageView) findViewById(R.id.ivBarangay);
        this.characterImage = (ImageView) findViewById(R.id.ivCharacter);
        this.emailEdit = (EditText) findViewById(R.id.etEmail);
        this.gainButton = (Button) findViewById(R.id.btnGain);
        this.singleRadio = (RadioButton) findViewById(R.id.rbSingle);
        this.marriedRadio = (RadioButton) findViewById(R.id.rbMarried);
    }

    public boolean isVerified() {
        return this.verified;
    }

    public void showProvinceDialog() {
        // Only builds the dialog and attaches its listeners. The caller calls show() afterwards.
        this.provinceDialog = new ProvinceDialog(this);
        this.provinceDialog.setOnDismissListener(new InfoDismissListener(this));
        this.provinceDialog.setOnCancelListener(new InfoCancelListener(this));
    }

    public void onClickBarangay(View v) {
        // Acts only in edit mode, and only when the tap is not within 1.5 s of the previous
        // guarded tap. The picker is filtered by the currently held province and city names.
        if (this.editText.getText().toString().equals("Cancel") && !isDoubleTap()) {
            showBarangayDialog();
            this.barangayDialog.show();
        }
    }

    public void onClickCity(View v) {
        if (this.editText.getText().toString().equals("Cancel") && !isDoubleTap()) {
            showCityDialog();
            this.cityDialog.show();
        }
    }

    public void onClickProvince(View v) {
        // provinceEnabled is checked before isDoubleTap, so a tap made while the flag is false
        // does not update the tap timestamp.
        if (this.editText.getText().toString().equals("Cancel") && this.provinceEnabled) {
            // The flag stays cleared while the dialog shows; InfoDismissListener sets it back.
            if (!isDoubleTap()) {
                this.provinceEnabled = false;
                showProvinceDialog();
                this.provinceDialog.show();
            }
        }
    }

    /**
     * 프로필 수정 확인 버튼 핸들러.
     * 이메일과 주소 유효성을 검증한 후 서버에 변경 정보를 전송한다.
     * 전화번호 인증 완료 상태였다면 그 상태를 해제한 뒤 전송한다.
     */
    public void onConfirmClick(View v) {
        // Looks the field up again, so validation reads the live EditText even if the view was
        // rebuilt.
        this.emailEdit = (EditText) findViewById(R.id.etEmail);
        String email = this.emailEdit.getText().toString();
        boolean isEmailValid = true;
        boolean isAddressValid = true;
        int emailLen = email.length();
        // An empty string is rejected before the regex is tried. Both checks run, so an invalid
        // email and an invalid address each show their own toast.
        if (emailLen == 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            isEmailValid = false;
            Toast.makeText(this, "Invalid email address. Please try again.", Toast.LENGTH_SHORT).show();
        }
        // Only the city and barangay names are checked, because a freshly loaded profile always
        // fills all three pairs through setAddressValues.
        if (this.cityValues[0].equals("") || this.barangayValues[0].equals("")) {
            isAddressValid = false;
            Toast.makeText(this, "Invalid address. Please try again.", Toast.LENGTH_SHORT).show();
        }
        if (isEmailValid && isAddressValid) {
            // A pending phone verification is consumed here, so a later confirm without a new
            // verification goes out with verified false. The request itself is the same in both
            // branches.
            if (isVerified()) {
                setVerified(false);
                this.confirmDialog = LoadingDialog.createProgressDialog(this, "", "", true, true, null);
                // The progress dialog is kept in confirmDialog so that confirmResponseListener or
                // onDestroy can dismiss it.
                new ApiClient(getApplicationContext(), this.confirmResponseListener).sendRequest(CPSCommon_JNI.getInstance().getWebURL(17), buildUpdateParams());
                return;
            }
            this.confirmDialog = LoadingDialog.createProgressDialog(this, "", "", true, true, null);
            new ApiClient(getApplicationContext(), this.confirmResponseListener).sendRequest(CPSCommon_JNI.getInstance().getWebURL(17), buildUpdateParams());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must come before loadUserInfo, which writes into the bound views. initRealm
        // comes before any handler that could use the Realm.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpshome_info);
        bindViews();
        initRealm();
        loadUserInfo();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a pending verification so it does not carry over past this screen.
        setVerified(false);
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
        // Closes the Realm opened in initRealm, and the null check keeps a second onDestroy pass
        // from closing it again.
        if (this.realm != null) {
            this.realm.close();
            this.realm = null;
        }
    }

    /**
     * 프로필 편집 모드 토글 핸들러.
     * "Edit" -> 편집 모드 진입 (전화번호/이메일/결혼여부 입력란 표시)
     * "Cancel" -> 원본 데이터로 복원
     */
    public void onEditClick(View v) {
        // Re-binds every edit-related view on each tap. cancelEdit depends on several of these
        // fields, which are assigned only here.
        this.confirmButton = (Button) findViewById(R.id.btnConfirm);
        this.phoneText = (TextView) findViewById(R.id.tvInfoPhone);
        this.emailText = (TextView) findViewById(R.id.tvEmail);
        this.maritalText = (TextView) findViewById(R.id.tvMarital);
        this.phoneEditIcon = (ImageView) findViewById(R.id.ivPhoneEdit);
        this.emailEdit = (EditText) findViewById(R.id.etEmail);
        this.maritalGroup = (RadioGroup) findViewById(R.id.rgMarital);
        this.singleLabel = (TextView) findViewById(R.id.tvSingle);
        this.marriedLabel = (TextView) findViewById(R.id.tvMarried);
        this.singleRadio = (RadioButton) findViewById(R.id.rbSingle);
        this.marriedRadio = (RadioButton) findViewById(R.id.rbMarried);
        this.provinceText = (TextView) findViewById(R.id.tvProvince);
        this.cityText = (TextView) findViewById(R.id.tvCity);
        this.barangayText = (TextView) findViewById(R.id.tvBarangay);
        // The label text is the mode state: "Edit" enters edit mode and "Cancel" goes back through
        // cancelEdit.
        if (this.editText.getText().toString().equals("Edit")) {
            this.editing = true;
            this.provinceText.setTextColor(Color.parseColor("#424242"));
            this.cityText.setTextColor(Color.parseColor("#424242"));
            this.barangayText.setTextColor(Color.parseColor("#424242"));
            this.editText.setText("Cancel");
            this.confirmButton.setVisibility(View.VISIBLE);
            this.emailText.setVisibility(View.GONE);
            this.maritalText.setVisibility(View.GONE);
            this.phoneEditIcon.setVisibility(View.VISIBLE);
            this.emailEdit.setVisibility(View.VISIBLE);
            this.maritalGroup.setVisibility(View.VISIBLE);
            // Selects the radio from the loaded code, not from maritalStatus, so reopening edit
            // mode shows the stored value.
            if (this.nameOfMarital.equals("S")) {
                this.maritalGroup.check(this.singleRadio.getId());
            } else {
                this.maritalGroup.check(this.marriedRadio.getId());
            }
            this.phoneText.setTextColor(Color.parseColor("#424242"));
            // New listener instances are attached each time edit mode is entered.
            this.phoneEditIcon.setOnClickListener(new PhoneChangeClickListener(this));
            this.singleLabel.setOnClickListener(new SingleCheckClickListener(this));
            this.marriedLabel.setOnClickListener(new MarriedCheckClickListener(this));
        } else {
            cancelEdit();
        }
        // Runs in both branches, so the phone text stays clickable after cancelling as well.
        this.phoneText.setOnClickListener(new InfoPhoneChangeClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 경험치 게이지 크기를 측정하고, 포커스를 얻으면 지연 작업을 예약한 뒤
     * 변경된 전화번호가 있으면 화면에 표시한다.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        CommonUtils prefs = new CommonUtils();
        // Measures the gauge on every focus change, both gain and loss. The width is 0 if layout
        // has not happened yet.
        this.gaugeWidth = findViewById(R.id.tvExpAllGauge).getWidth();
        this.gaugeHeight = findViewById(R.id.tvExpAllGauge).getHeight();
        if (hasFocus) {
            // AdRequestTask is posted 1 s later, and only when getNetworkType reports a value
            // above 0.
            if (prefs.getNetworkType(getApplicationContext()) > 0) {
                new Handler().postDelayed(new AdRequestTask(this), 1000);
            }
            String currentPhone = prefs.getStringPreference(getApplicationContext(), "changePhone");
            // A stored phone shorter than 11 characters would make the substrings below throw, so
            // formatting is skipped entirely.
            if (this.storedPhone.length() < 11) {
                return;
            }
            // A non-empty "changePhone" that differs from the stored phone is a newly verified
            // number and is shown instead. For example, stored "01234567890" with changePhone
            // "09876543210" shows "0987 654 3210".
            if (!currentPhone.equals(this.storedPhone) && !currentPhone.equals("")) {
                if (!currentPhone.equals(this.storedPhone)) {
                    this.formattedPhone = currentPhone.substring(0, 4) + " " + currentPhone.substring(4, 7) + " " + currentPhone.substring(7, 11);
                    this.phoneText.setText(this.formattedPhone);
                    return;
                }
                return;
            }
            // Otherwise the stored number is shown, formatted the same way.
            this.formattedPhone = this.storedPhone.substring(0, 4) + " " + this.storedPhone.substring(4, 7) + " " + this.storedPhone.substring(7, 11);
            this.phoneText.setText(this.formattedPhone);
        }
    }

    public void showBarangayDialog() {
        this.barangayDialog = new BarangayPickerDialog(this);
        // Filters barangays by the province and city names currently held, which may be picker
        // choices not yet confirmed.
        this.barangayDialog.setLocation(this.provinceValues[0], this.cityValues[0]);
        this.barangayDialog.setOnDismissListener(new InfoDialogDismissListener(this));
        this.barangayDialog.setOnCancelListener(new BaranDialogCancelListener(this));
    }

    public void showCityDialog() {
        this.cityDialog = new CityDialog(this);
        // Filters cities by the currently held province name.
        this.cityDialog.setProvince(this.provinceValues[0]);
        this.cityDialog.setOnDismissListener(new InfoCityDismissListener(this));
        this.cityDialog.setOnCancelListener(new CityDialogCancelListener(this));
    }

    public String getBarangayName() {
        // Has a side effect: the picked name is stored as the barangay name before it is returned.
        this.barangayValues[0] = this.barangayDialog.getSelectedName();
        return this.barangayDialog.getSelectedName();
    }

    public void updateBarangayCode() {
        // The barangay code comes from getSelectedId, while the city and province codes use
        // getSelectedIndex.
        this.barangayValues[1] = String.valueOf(this.barangayDialog.getSelectedId());
    }

    protected Map<String, String> buildUpdateParams() {
        Map<String, String> params = new HashMap<>();
        CommonUtils prefs = new CommonUtils();
        AesCrypto aes = new AesCrypto();
        ArrayList<String> userInfo = prefs.getStringListPreference(this, "userInfo");
        // With 14 or fewer entries the map stays empty and the request is sent with no parameters.
        if (userInfo.size() > 14) {
            params.put("id", aes.toHexString(aes.encryptString(userInfo.get(12))));
            params.put("devId", aes.toHexString(aes.encryptString(userInfo.get(14))));
            // Sends the number shown on screen with its spaces stripped, so a verified number
            // shown by onLoginSuccess or onWindowFocusChanged is the one submitted.
            params.put("phone", aes.toHexString(aes.encryptString(this.phoneText.getText().toString().replace(" ", ""))));
            // Only the first character is sent; an empty maritalStatus throws
            // StringIndexOutOfBoundsException.
            params.put("marital", aes.toHexString(aes.encryptString(String.valueOf(this.maritalStatus.charAt(0)))));
            // Email and the three address pairs go as plain text. The other values are
            // AES-encrypted and then hex-encoded.
            params.put("email", this.emailEdit.getText().toString());
            // Each pair is sent in the same "name,code" form that setAddressValues parses from
            // userInfo.
            params.put("province", this.provinceValues[0] + "," + this.provinceValues[1]);
            params.put("city", this.cityValues[0] + "," + this.cityValues[1]);
            params.put("barangay", this.barangayValues[0] + "," + this.barangayValues[1]);
            params.put("version", aes.toHexString(aes.encryptString(prefs.getAppVersionCode(getApplicationContext()))));
        }
        return params;
    }

    public void updateCityName() {
        // Copies the picked city name into the pair. The code is set separately by updateCityCode.
        this.cityValues[0] = this.cityDialog.getSelectedCity();
    }

    public void updateCityCode() {
        // Stores the picker's selected index as text, so index 3 is sent as "3".
        this.cityValues[1] = String.valueOf(this.cityDialog.getSelectedIndex());
    }

    protected Map<String, String> buildVersionParams() {
        Map<String, String> params = new HashMap<>();
        CommonUtils prefs = new CommonUtils();
        AesCrypto aes = new AesCrypto();
        ArrayList<String> userInfo = prefs.getStringListPreference(this, "userInfo");
        // Builds the same id, devId and version fields as the start of buildUpdateParams, and
        // returns an empty map when userInfo has 14 or fewer entries.
        if (userInfo.size() > 14) {
            params.put("id", aes.toHexString(aes.encryptString(userInfo.get(12))));
            params.put("devId", aes.toHexString(aes.encryptString(userInfo.get(14))));
            params.put("version", aes.toHexString(aes.encryptString(prefs.getAppVersionCode(getApplicationContext()))));
        }
        return params;
    }

    protected Map<String, String> buildBaseParams() {
        Map<String, String> params = new HashMap<>();
        CommonUtils prefs = new CommonUtils();
        AesCrypto aes = new AesCrypto();
        ArrayList<String> userInfo = prefs.getStringListPreference(this, "userInfo");
        // Produces the same fields and conditions as buildVersionParams.
        if (userInfo.size() > 14) {
            params.put("id", aes.toHexString(aes.encryptString(userInfo.get(12))));
            params.put("devId", aes.toHexString(aes.encryptString(userInfo.get(14))));
            params.put("version", aes.toHexString(aes.encryptString(prefs.getAppVersionCode(getApplicationContext()))));
        }
        return params;
    }

    public void updateProvinceName() {
        // Copies the picked province name. The city and barangay pairs are left unchanged by this.
        this.provinceValues[0] = this.provinceDialog.getSelectedProvince();
    }

    public void updateProvinceCode() {
        // Stores the selected index as text, the same way updateCityCode does.
        this.provinceValues[1] = String.valueOf(this.provinceDialog.getSelectedIndex());
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * AccountKit 전화번호 인증 성공 시 호출된다.
     * 인증된 전화번호를 저장하고 화면에 표시한다.
     */
    @Override
    public void onLoginSuccess(com.facebook.accountkit.Account account) {
        // Drops the first three characters of the verified number and puts a 0 in front. For
        // example, "+001234567890" becomes "01234567890". The result is stored under "changePhone"
        // so onWindowFocusChanged shows it as well.
        this.prefs.putString(getApplicationContext(), "changePhone", "0" + account.getPhoneNumber().toString().substring(3));
        setVerified(true);
        String newPhone = "0" + account.getPhoneNumber().toString().substring(3);
        // Needs at least 11 characters, so the verified number must be at least 13 characters
        // before the prefix is cut.
        String formatted = newPhone.substring(0, 4) + " " + newPhone.substring(4, 7) + " " + newPhone.substring(7, 11);
        this.phoneText.setText(formatted);
        // Asks for a fresh layout so the new text is measured and drawn right away.
        this.phoneText.requestLayout();
    }
}
