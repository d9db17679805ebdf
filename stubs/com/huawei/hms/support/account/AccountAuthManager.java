// Stand-in for HMS Core's account sign-in: the account signed in on this device is kept in
// SharedPreferences; signIn(...) answers the sign-in page as its user would.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.util.UUID;

public class AccountAuthManager {
    public static final int CANCELLED = 2012;
    private static final String PREFS = "hms_account";
    public static final String EXTRA_ACCOUNT = "account";

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity);
    }

    /** The sign-in page's answer: signs the account in on this device and returns the result intent. */
    public static Intent signIn(Context context, String openId, String unionId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("openId", openId).putString("unionId", unionId).apply();
        return new Intent().putExtra(EXTRA_ACCOUNT, new AuthAccount(openId, unionId, UUID.randomUUID().toString()));
    }

    public static AuthAccount getSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openId = prefs.getString("openId", null);
        return openId == null ? null : new AuthAccount(openId, prefs.getString("unionId", null), null);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        AuthAccount account = data == null ? null : (AuthAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        return account != null ? Task.forResult(account) : Task.<AuthAccount>forException(new ApiException(CANCELLED));
    }
}
