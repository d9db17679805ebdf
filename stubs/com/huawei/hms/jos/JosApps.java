// Stand-in for HMS Core's games-client entry point.
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient(activity);
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
