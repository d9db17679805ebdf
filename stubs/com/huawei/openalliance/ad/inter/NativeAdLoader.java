// Stand-in for the ads SDK's native ad loader: loads its slots from the ad server.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.List;
import java.util.Map;

public class NativeAdLoader implements INativeAdLoader {
    private final String[] slotIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] slotIds) {
        this.slotIds = slotIds;
    }

    public void enableDirectReturnVideoAd(boolean enable) {
    }

    @Override
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAds(int deviceType, boolean test) {
        final Map<String, List<INativeAd>> ads = AdServer.load(slotIds, test);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onAdFailed(AdServer.NO_FILL);
                } else {
                    listener.onAdsLoaded(ads);
                }
            }
        }, 0);
    }
}
