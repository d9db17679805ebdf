// Stand-in for the ads SDK's reward ad loader interface.
package com.huawei.openalliance.ad.inter;

import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

public interface IRewardAdLoader {
    void setListener(RewardAdListener listener);

    void loadAds(int deviceType, boolean test);
}
