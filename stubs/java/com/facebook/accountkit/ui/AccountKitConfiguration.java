// Stand-in for Account Kit's AccountKitConfiguration: what the AccountKitActivity stand-in asks for.
// Builder: a(String) default country, a(String[]) allowed countries, a() builds.
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable {
    final String defaultCountry;
    final String[] allowedCountries;

    private AccountKitConfiguration(AccountKitConfigurationBuilder builder) {
        defaultCountry = builder.defaultCountry;
        allowedCountries = builder.allowedCountries;
    }

    public static class AccountKitConfigurationBuilder {
        private String defaultCountry;
        private String[] allowedCountries;

        /** Both kinds have one value only (phone login, token answer), so nothing is kept. */
        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        }

        public AccountKitConfigurationBuilder a(String defaultCountry) {
            this.defaultCountry = defaultCountry;
            return this;
        }

        public AccountKitConfigurationBuilder a(String[] allowedCountries) {
            this.allowedCountries = allowedCountries;
            return this;
        }

        public AccountKitConfiguration a() {
            return new AccountKitConfiguration(this);
        }
    }
}
