// Stand-in for HMS Core's builder of account sign-in parameters.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {

    public AccountAuthParamsHelper(AccountAuthParams params) {
    }

    /**
     * Has no effect in this stub. HMS Core's helper uses it to make sign-in return an
     * authorization code.
     */
    public AccountAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}
