// Stand-in for Account Kit's Account: the account whose phone number the user confirmed on the
// AccountKitActivity stand-in; the number reads "+" country code and national number.
package com.facebook.accountkit;

public class Account {
    private final String phoneNumber;

    public Account(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
