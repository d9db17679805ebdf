/*
 * Sets the SDK up at process start, in order: the proxy first gets the application, then the
 * config JSON, whose slot ids are the keys served below, and then the launcher class that the
 * splash hands over to. Ads.init runs last, after the config and the served ads are in place.
 */
package com.myapp.game;

import android.app.Application;

import com.cylaza.sdk.Ads;
import com.huawei.openalliance.ad.inter.AdServer;
import com.myapp.sdkproxy.SdkProxy;

/**
 * The host's application: hands the SDK proxy the application, the channel's config and the
 * launcher, puts ads for the config's slots in the stand-in ad server, and starts the channel's ads.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkProxy.init(this);
        // The interstitial entry holds two slot ids separated by a comma, and each is given an ad
        // below. ad_test reaches the ad requests, which AdsTest sees logged as test=true.
        SdkProxy.setAppInfo("config", "{\"ability\":{\"fee\":{\"huawei\":{"
                + "\"splash_posid\":\"splash-1\",\"bannerad_posid\":\"banner-1\",\"bannerad_position\":\"true\","
                + "\"interstitialad_posid\":\"inter-1,inter-2\",\"native_interstitialad\":\"true\","
                + "\"rewardvideoad_posid\":\"reward-1\",\"ad_test\":\"true\"}}}}");
        SdkProxy.setAppInfo("launcher", GameActivity.class.getName());

        AdServer.put("splash-1", new AdServer.Ad(3, "https://ads.example/splash.png", null, "https://ads.example/landing", 3000));
        AdServer.put("banner-1", new AdServer.Ad(3, "https://ads.example/banner.png", null, "https://ads.example/landing", 0));
        AdServer.put("inter-1", new AdServer.Ad(3, "https://ads.example/inter-1.png", null, "https://ads.example/landing", 0));
        AdServer.put("inter-2", new AdServer.Ad(106, null, "https://ads.example/inter-2.mp4", "https://ads.example/landing", 15000));
        AdServer.put("reward-1", new AdServer.Ad(6, null, "https://ads.example/reward.mp4", "https://ads.example/landing", 15000));

        Ads.GET().init(this);
    }
}
