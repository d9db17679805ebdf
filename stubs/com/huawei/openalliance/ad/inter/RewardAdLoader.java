// Stand-in for the ads SDK's reward ad loader: loads its slots from the ad server.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.List;
import java.util.Map;

public class RewardAdLoader implements IRewardAdLoader {
    private final String[] slotIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] slotIds) {
        this.slotIds = slotIds;
    }

    @Override
    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAds(int deviceType, boolean test) {
        final Map<String, List<IRewardAd>> ads = AdServer.load(slotIds, test);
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
