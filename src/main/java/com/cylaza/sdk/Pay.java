/*
 * Keeps one lazily created instance per process. App reports its init through onInitSuccess, which
 * only logs, and IsPaying returns the flag, which starts false. The tests reset the instance
 * through _this.
 */
package com.cylaza.sdk;

import android.util.Log;

/**
 * Process-wide singleton that keeps whether a payment is under way. Ads asks it before showing an
 * interstitial; App tells it when the games client is ready.
 */
public class Pay {
    private static final String TAG = "Pay";

    private static Pay _this;

    private boolean isPaying = false;

    public static Pay GET() {
        if (_this == null) {
            _this = new Pay();
        }
        return _this;
    }

    public void onInitSuccess() {
        Log.e(TAG, "onInitSuccess");
    }

    public boolean IsPaying() {
        return isPaying;
    }
}
