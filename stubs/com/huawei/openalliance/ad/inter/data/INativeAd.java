// Stand-in for the ads SDK's native ad: creative type, image, video, click state and landing page.
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

import java.util.List;

public interface INativeAd {
    int getCreativeType();

    List<ImageInfo> getImageInfos();

    String getVideoUrl();

    boolean isClicked();

    /** A click on the ad: marks it clicked and opens its landing page. */
    void triggerClick(Context context);
}
