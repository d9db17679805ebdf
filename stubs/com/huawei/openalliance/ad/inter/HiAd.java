// Stand-in for the ads SDK's global settings.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static final HiAd instance = new HiAd();

    public static HiAd getInstance(Context context) {
        return instance;
    }

    public void enableUserInfo(boolean enable) {
    }
}
