package com.facebook.accountkit.ui;

import java.io.Serializable;

/** Stand-in for Account Kit's AccountKitConfiguration (not served by any registry): the stand-in login reads none of it. */
public class AccountKitConfiguration implements Serializable {

    public static class AccountKitConfigurationBuilder {

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration();
        }
    }
}
