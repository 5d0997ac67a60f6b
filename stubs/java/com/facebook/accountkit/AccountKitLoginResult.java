// Stand-in for Account Kit's AccountKitLoginResult, handed back by the AccountKitActivity stand-in:
// getError(), i() = cancelled by the user, a() = access token, h() = authorization code.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {
    private final String error;
    private final String accessToken;
    private final String authorizationCode;
    private final boolean cancelled;

    public AccountKitLoginResult(String error, String accessToken, String authorizationCode, boolean cancelled) {
        this.error = error;
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
        this.cancelled = cancelled;
    }

    public AccountKitError getError() {
        return error == null ? null : new AccountKitError(error);
    }

    public boolean i() {
        return cancelled;
    }

    public String a() {
        return accessToken;
    }

    public String h() {
        return authorizationCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(error);
        out.writeString(accessToken);
        out.writeString(authorizationCode);
        out.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            return new AccountKitLoginResult(in.readString(), in.readString(), in.readString(), in.readInt() == 1);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
