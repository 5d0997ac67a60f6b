// Stand-in for Account Kit's AccountKitError: l() gives the error's type, whose b() is its message.
package com.facebook.accountkit;

public class AccountKitError {
    private final Type type;

    public AccountKitError(String message) {
        this.type = new Type(message);
    }

    public Type l() {
        return type;
    }

    public static final class Type {
        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String b() {
            return message;
        }
    }
}
