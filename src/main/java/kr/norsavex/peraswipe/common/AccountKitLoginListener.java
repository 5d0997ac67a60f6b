/*
 * Forwards the result of an Account Kit account request to the owning CPSFAKActivity: a fetched
 * Account goes to onLoginSuccess, while an error is logged at debug level and then onLoginError is
 * called.
 */
package kr.norsavex.peraswipe.common;

class AccountKitLoginListener implements com.facebook.accountkit.AccountKitCallback<com.facebook.accountkit.Account> {

    final CPSFAKActivity activity;

    AccountKitLoginListener(CPSFAKActivity activity) { this.activity = activity; }

    @Override
    public void onSuccess(final com.facebook.accountkit.Account account) {
        activity.onLoginSuccess(account);
    }

    // handle login error
    @Override
    public void onError(final com.facebook.accountkit.AccountKitError error) {
        Logger.logDebug("CPSFAKActivity", "onError : " + error.l().b());
        activity.onLoginError();
    }
}
