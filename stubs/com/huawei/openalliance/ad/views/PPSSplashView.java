// Stand-in for the ads SDK's splash view: shows the slogan, then its slot's ad as a plain
// placeholder for the ad's length, then dismisses.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.AdServer;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

import java.util.List;

public class PPSSplashView extends ImageView {
    private AdSlotParam param;
    private AdListener listener;

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam param) {
        this.param = param;
    }

    public void setSloganResId(int resId) {
        setImageResource(resId);
    }

    /**
     * This setter and the two after it do nothing here, so no logo or media name appears, while
     * the SDK's splash view shows them with the ad.
     */
    public void setLogo(View logo) {
    }

    public void setLogoResId(int resId) {
    }

    public void setMediaNameResId(int resId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final List<AdServer.Ad> ads = AdServer.fetch(param.getAdIds().get(0), param.isTest());
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onAdFailedToLoad(AdServer.NO_FILL);
                    return;
                }
                setImageDrawable(new ColorDrawable(Color.rgb(200, 60, 40)));
                listener.onAdLoaded();
                AdServer.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                }, ads.get(0).getLengthMillis());
            }
        }, 0);
    }
}
