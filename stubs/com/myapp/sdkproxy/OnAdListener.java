// Stand-in for the SDK proxy's ad listener, through which the channel reports its ads.
package com.myapp.sdkproxy;

public interface OnAdListener {
    void onAdLoaded();

    void onAdFailed(String error);

    void onAdOpened();

    void onAdOpening();

    void onAdClosed();

    void onAdCompleted();

    void onAdRewarded(String name, int amount);
}
