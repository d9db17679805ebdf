// Stand-in for the ads SDK's reward ad play listener.
package com.huawei.openalliance.ad.inter.listeners;

public interface IRewardAdStatusListener {
    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onRewarded();

    void onAdClosed();

    void onAdError(int errorCode, int extra);
}
