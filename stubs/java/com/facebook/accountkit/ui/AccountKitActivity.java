// Stand-in for Account Kit's AccountKitActivity: a small screen (views built in code) where the user
// types a phone number and confirms or cancels. The result goes back through setResult under the
// extra "account_kit_log_in_result"; a confirmed number becomes the current account of
// com.facebook.accountkit.AccountKit. q is the extra key of the AccountKitConfiguration.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;
import com.android.i18n.phonenumbers.Phonenumber;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKitLoginResult;

import java.util.Locale;
import java.util.UUID;

public class AccountKitActivity extends Activity {
    public static final String q = "AccountKitConfiguration";

    /**
     * Only TOKEN is defined here, while Account Kit's ResponseType also has CODE, for which the
     * login result carries an authorization code instead of a token.
     */
    public enum ResponseType {
        TOKEN
    }

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private AccountKitConfiguration configuration;
    private String region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = (AccountKitConfiguration) getIntent().getSerializableExtra(q);
        region = configuration != null ? configuration.defaultCountry : null;
        if (region == null && configuration != null && configuration.allowedCountries != null
                && configuration.allowedCountries.length > 0) region = configuration.allowedCountries[0];
        if (region == null) region = Locale.getDefault().getCountry();
        // Leaving the screen without confirming counts as cancelled.
        answer(RESULT_CANCELED, new AccountKitLoginResult(null));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Enter your phone number");
        root.addView(title);

        LinearLayout row = new LinearLayout(this);
        TextView code = new TextView(this);
        code.setText("+" + phoneUtil.getCountryCodeForRegion(region) + " ");
        row.addView(code);
        final EditText number = new EditText(this);
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        number.setHint("Phone number");
        row.addView(number, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(row);

        final TextView error = new TextView(this);
        root.addView(error);
        Button confirm = new Button(this);
        confirm.setText("Confirm");
        confirm.setOnClickListener(v -> {
            String phone = toInternational(number.getText().toString());
            if (phone == null) {
                error.setText("Enter a valid phone number.");
                return;
            }
            com.facebook.accountkit.AccountKit.logIn(new Account(phone));
            // Account Kit verifies the number with a confirmation code and gets the token from its
            // servers; this stub sends no code and answers a random UUID as the token, so each
            // confirmation gives a new one.
            answer(RESULT_OK, new AccountKitLoginResult(UUID.randomUUID().toString()));
            finish();
        });
        root.addView(confirm);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finish());
        root.addView(cancel);
        setContentView(root);
    }

    /** "+" country code and national number, or null when it cannot be a number of an allowed country. */
    private String toInternational(String typed) {
        Phonenumber.PhoneNumber parsed;
        try {
            parsed = phoneUtil.parse(typed, region);
        } catch (NumberParseException e) {
            return null;
        }
        if (!phoneUtil.isPossibleNumber(parsed)) return null;
        boolean allowed = configuration == null || configuration.allowedCountries == null;
        if (!allowed) {
            for (String country : configuration.allowedCountries) {
                if (phoneUtil.getCountryCodeForRegion(country) == parsed.getCountryCode()) allowed = true;
            }
        }
        return allowed ? phoneUtil.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164) : null;
    }

    private void answer(int resultCode, AccountKitLoginResult result) {
        setResult(resultCode, new Intent().putExtra("account_kit_log_in_result", result));
    }
}
