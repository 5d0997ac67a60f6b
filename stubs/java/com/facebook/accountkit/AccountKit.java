// Stand-in for Account Kit's entry class: getCurrentAccount(callback) answers the current account,
// i.e. the phone number last confirmed on the AccountKitActivity stand-in.
package com.facebook.accountkit;

public final class AccountKit {
    private static Account current;

    private AccountKit() { }

    /** Called by the AccountKitActivity stand-in when the user confirms a number. */
    public static synchronized void logIn(Account account) {
        current = account;
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        Account account;
        synchronized (AccountKit.class) {
            account = current;
        }
        if (account != null) callback.onSuccess(account);
        else callback.onError(new AccountKitError("No account is logged in."));
    }
}
