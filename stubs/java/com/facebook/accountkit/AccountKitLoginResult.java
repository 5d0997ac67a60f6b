// Stand-in for Account Kit's AccountKitLoginResult, handed back by the AccountKitActivity stand-in:
// a() = access token, i() = cancelled by the user (no token). That screen ends only in a token or a cancel,
// so getError() and h() (authorization code, for the code response type) are null.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {
    private final String accessToken;

    public AccountKitLoginResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public AccountKitError getError() {
        return null;
    }

    public boolean i() {
        return accessToken == null;
    }

    public String a() {
        return accessToken;
    }

    public String h() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accessToken);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            return new AccountKitLoginResult(in.readString());
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
