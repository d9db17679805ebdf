// Stand-in for HMS Core's players client: answers the signed-in account's player, fails with 7018
// before the games client's init.
package com.huawei.hms.jos.games;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class PlayersClient {
    public static final int NOT_INITIALIZED = 7018;

    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    public Task<Player> getCurrentPlayer() {
        if (!JosAppsClient.isInitialized(context)) {
            return Task.forException(new ApiException(NOT_INITIALIZED));
        }
        AuthAccount account = AccountAuthManager.getSignedInAccount(context);
        if (account == null) {
            return Task.forException(new ApiException(AccountAuthService.NOT_SIGNED_IN));
        }
        return Task.forResult(new Player(account.getOpenId(), account.getUnionId()));
    }

    public Task<Player> getGamePlayer() {
        return getCurrentPlayer();
    }
}
