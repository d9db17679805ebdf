// Stand-in for the ads SDK's interstitial listener.
package com.huawei.openalliance.ad.inter.listeners;

public abstract class InterstitialAdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
