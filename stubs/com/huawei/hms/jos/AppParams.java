// Stand-in for HMS Core's games-client init parameters.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    final AntiAddictionCallback antiAddictionCallback;

    /**
     * The sign-in parameters are ignored in this stub, while HMS Core's AppParams keeps them for
     * the games client.
     */
    public AppParams(AccountAuthParams params, AntiAddictionCallback antiAddictionCallback) {
        this.antiAddictionCallback = antiAddictionCallback;
    }
}
