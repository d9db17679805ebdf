// Stand-in for the ads SDK's splash settings: an ad is available when the ad server holds one.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

public class HiAdSplash {
    private static final HiAdSplash instance = new HiAdSplash();

    public static HiAdSplash getInstance(Context context) {
        return instance;
    }

    /**
     * Ignored in this stub. The ads SDK uses this value as the slogan's default display time.
     */
    public void setSloganDefTime(int millis) {
    }

    public boolean isAvailable(AdSlotParam param) {
        return !AdServer.fetch(param.getAdIds().get(0), param.isTest()).isEmpty();
    }
}
