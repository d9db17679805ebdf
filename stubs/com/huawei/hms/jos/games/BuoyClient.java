// Stand-in for HMS Core's floating buoy: logs whether it is shown or hidden.
package com.huawei.hms.jos.games;

import android.util.Log;

public class BuoyClient {
    public void showFloatWindow() {
        Log.i("BuoyClient", "buoy shown");
    }

    public void hideFloatWindow() {
        Log.i("BuoyClient", "buoy hidden");
    }
}
