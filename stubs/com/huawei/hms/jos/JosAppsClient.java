// Stand-in for HMS Core's games client: init always succeeds for the application, and its
// anti-addiction callback is kept so that a test can fire it.
package com.huawei.hms.jos;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    private static Context initializedApp;
    private static AntiAddictionCallback antiAddictionCallback;

    private final Context context;

    JosAppsClient(Context context) {
        this.context = context;
    }

    public Task<Void> init(AppParams params) {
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
