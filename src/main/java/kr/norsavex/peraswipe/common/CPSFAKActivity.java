/*
 * Base activity for Facebook Account Kit sign-in. startAccountKitLogin opens the Account Kit
 * screen for the given login type with token responses and the countries listed in CommonConfig.
 * onActivityResult sorts the returned result into an error, a user cancel or a token case. In the
 * token case the current account is fetched through an AccountKitLoginListener holding this
 * activity. The hooks are empty here, so a subclass overrides them to react.
 */
package kr.norsavex.peraswipe.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;

public class CPSFAKActivity extends AppCompatActivity {
	
	private final String TAG = "CPSFAKActivity";

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void startAccountKitLogin(LoginType loginType) {
		final Intent intent = new Intent(this, AccountKitActivity.class);
		
	    final AccountKitConfiguration.AccountKitConfigurationBuilder builder = new AccountKitConfiguration.AccountKitConfigurationBuilder(loginType, AccountKitActivity.ResponseType.TOKEN);

	    builder.a("PH");

	    // 어떤 country를 지원하는지 직접 명시함.
        builder.a(CommonConfig.supportedCountries);
        
	    final AccountKitConfiguration configuration = builder.a();
	    intent.putExtra(AccountKitActivity.q, configuration);
	    // CommonConfig.buildNumber serves as the request code, and onActivityResult matches on the
	    // same value.
	    startActivityForResult(intent, CommonConfig.buildNumber);
	}
	
	/**
	 * account kit 인증 및 결과 처리.
	 */
	@Override
	protected void onActivityResult (final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == CommonConfig.buildNumber) {
	        // data is read without a null check, so the returning intent must carry the
	        // account_kit_log_in_result extra.
	        final AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
	        if (loginResult.getError() != null) {
	            Logger.logDebug(TAG, "loginResult is error : " + loginResult.getError().l().b());
	            onLoginError();
	        }
	        else if (loginResult.i()) {
	        		Logger.logDebug(TAG, "cancel SMS Authorization by user!");
	        		onLoginCancelled();
	        }
	        else {
	        		if (loginResult.a() != null) {
	        			com.facebook.accountkit.AccountKit.getCurrentAccount(new AccountKitLoginListener(this));
	        		}
	        		else {
	        			// token도 없고 취소도 아니므로 에러
	        			Logger.logDebug(TAG, "Token is null : " + loginResult.h().substring(0, 10));
	        			onLoginError();
	        		}
	        }
	    }
	}
	
	/**
	 * These hooks do nothing here; a subclass overrides them, and onLoginSuccess receives an
	 * Account object.
	 */
	public void onLoginSuccess(final com.facebook.accountkit.Account loginResult) { }
	
	public void onLoginCancelled() { }
	
	public void onLoginError() { }
	
}
