// Stand-in for HMS Core's games client: init succeeds for the application while the device has a
// network and fails without one; its anti-addiction callback is kept so that a test can fire it.
package com.huawei.hms.jos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hmf.tasks.Task;

import java.io.IOException;

public class JosAppsClient {
    private static Context initializedApp;
    private static AntiAddictionCallback antiAddictionCallback;

    private final Context context;

    JosAppsClient(Context context) {
        this.context = context;
    }

    public Task<Void> init(AppParams params) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Task.forException(new IOException("no network"));
        }
        initializedApp = context.getApplicationContext();
        antiAddictionCallback = params.antiAddictionCallback;
        return Task.forResult(null);
    }

    public static boolean isInitialized(Context context) {
        return initializedApp == context.getApplicationContext();
    }

    public static AntiAddictionCallback getAntiAddictionCallback() {
        return antiAddictionCallback;
    }
}
