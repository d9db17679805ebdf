// Stand-in for HMS Core's builder of account sign-in parameters.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private boolean authorizationCode;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        authorizationCode = params.authorizationCode;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(authorizationCode);
    }
}
