// Stand-in for the ads SDK's banner view: shows a plain placeholder for its slot's ad; a tap on it
// closes the ad.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.AdServer;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

public class PPSBannerView extends TextView {
    private String adId;
    private BannerAdListener listener;

    public PPSBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setText(null);
                setBackgroundColor(Color.TRANSPARENT);
                listener.onAdClosed();
            }
        });
    }

    /**
     * Ignored here, so this banner never reloads by itself, while the SDK's banner fetches a new
     * ad at this interval in seconds.
     */
    public void setBannerRefresh(long seconds) {
    }

    /**
     * Ignored here, so the placeholder takes the size its layout gives it, while the SDK sizes the
     * banner to the given size.
     */
    public void setBannerSize(BannerSize size) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean filled = !AdServer.fetch(adId, false).isEmpty();
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (!filled) {
                    listener.onAdFailedToLoad(AdServer.NO_FILL);
                    return;
                }
                setText("广告");
                setBackgroundColor(Color.rgb(0, 120, 60));
                listener.onAdLoaded();
            }
        }, 0);
    }
}
