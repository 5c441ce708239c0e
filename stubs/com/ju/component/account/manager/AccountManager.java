// Stand-in for the Ju account SDK's manager, which can't be had here. It holds the account as an
// AccountCustomerInfo; the account service can't be reached, so no one is signed in and every
// field reads empty.
package com.ju.component.account.manager;

import com.ju.component.account.entity.AccountCustomerInfo;

public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private final AccountCustomerInfo info = new AccountCustomerInfo();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public String getNickName() {
        return info.getNickName();
    }

    public String getHeaderUrl() {
        return info.getHeaderUrl();
    }

    public String getAccessToken() {
        return info.getToken();
    }

    public String getCustomerId() {
        return info.getCustomerId();
    }
}
