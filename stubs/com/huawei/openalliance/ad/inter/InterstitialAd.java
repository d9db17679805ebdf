// Stand-in for the ads SDK's plain interstitial: loads its slot from the ad server and shows the
// ad as a full-screen dialog.
package com.huawei.openalliance.ad.inter;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

import java.util.List;

public class InterstitialAd {
    private final Activity activity;
    private String adId;
    private InterstitialAdListener listener;
    private AdServer.Ad ad;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final List<AdServer.Ad> ads = AdServer.fetch(adId, false);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onAdFailed(AdServer.NO_FILL);
                } else {
                    ad = ads.get(0);
                    listener.onAdLoaded();
                }
            }
        }, 0);
    }

    public void show() {
        ad.showDialog(activity, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
        listener.onAdOpened();
        listener.onAdImpression();
    }
}
