// Stand-in for the ads SDK's banner listener.
package com.huawei.openalliance.ad.inter.listeners;

public interface BannerAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();
}
