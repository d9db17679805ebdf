// Stand-in for HMS Core's account sign-in service: silent sign-in answers the account signed in on
// this device, and the sign-in page is an intent of the stand-in's own.
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    public static final int NOT_SIGNED_IN = 2001;

    private final Context context;

    public AccountAuthService(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<AuthAccount> silentSignIn() {
        AuthAccount account = AccountAuthManager.getSignedInAccount(context);
        return account != null ? Task.forResult(account) : Task.<AuthAccount>forException(new ApiException(NOT_SIGNED_IN));
    }
}
