/*
 * Exercises the banner and the reward video through the Ads singleton, using ads registered with
 * AdServer. Each load, show and retry is reached by advancing the paused main looper with idle.
 * Every test configures a banner slot and a reward slot with ad_test on. start then creates Ads
 * and loads both at once, so the first two loads finish together.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.AdServer;
import com.myapp.sdkproxy.AdPosition;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AdsTest extends ChannelTest {
    private Activity activity;

    @Before
    public void game() {
        config("{\"bannerad_posid\":\"banner-a\",\"rewardvideoad_posid\":\"reward-a\",\"ad_test\":\"true\"}");
        AdServer.put("banner-a", new AdServer.Ad(3, null, null, null, 0));
        AdServer.put("reward-a", new AdServer.Ad(6, null, null, null, 15000));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ads.GET().init(RuntimeEnvironment.getApplication());
    }

    private Ads start() {
        Ads ads = Ads.GET();
        ads.onCreate(activity);
        ads.loadBannerAd(activity, AdPosition.BOTTOM, listener);
        ads.loadRewardVideoAd(activity, listener);
        return ads;
    }

    /**
     * Returns the container around banner_view, whose layout params carry the banner's size and
     * gravity, or null while no banner is attached.
     */
    private View banner() {
        View view = activity.findViewById(R.id.banner_view);
        return view == null ? null : (View) view.getParent();
    }

    @Test
    public void theBannerLoadsHiddenOverTheContentThenShowsHidesAndReloadsAfterClose() {
        Ads ads = start();
        // A load completes at 1000 ms of looper time: at 999 no banner is attached, and one more
        // millisecond adds it.
        idle(999);
        assertNull(banner());
        idle(1);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(50, params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertTrue(ads.isBannerAdLoaded(activity));
        // The banner is loaded but stays INVISIBLE until showBannerAd.
        assertEquals(View.INVISIBLE, banner().getVisibility());

        ads.showBannerAd(activity);
        // Show and hide take effect only when the main looper runs, hence idle(0).
        idle(0);
        assertEquals(View.VISIBLE, banner().getVisibility());
        ads.hideBannerAd(activity);
        idle(0);
        assertEquals(View.INVISIBLE, banner().getVisibility());

        // The click gives opened and then closed, and drops the banner from the loaded state.
        // Within 10 seconds a new one has loaded, which is the final loaded entry.
        activity.findViewById(R.id.banner_view).performClick();
        assertFalse(ads.isBannerAdLoaded(activity));
        idle(10000);
        assertTrue(ads.isBannerAdLoaded(activity));
        assertEquals(Arrays.asList("loaded", "loaded", "opened", "closed", "loaded"), events);
    }

    @Test
    public void theRewardVideoPlaysToTheRewardThenReloads() {
        Ads ads = start();
        idle(1000);
        assertTrue(ads.isRewardVideoAdLoaded(activity));
        // ad_test from the config reaches the request as test=true.
        assertEquals(1, logged("AdServer", "request slot=reward-a test=true"));
        events.clear();

        ads.showRewardVideoAd(activity);
        // Fifteen seconds of looper time let the video run to its end before the close button is
        // tapped.
        idle(15000);
        tapLatestDialog(0);
        assertFalse(ads.isRewardVideoAdLoaded(activity));
        assertEquals(Arrays.asList("opened", "completed", "rewarded", "closed"), events);
        idle(200);
        assertTrue(ads.isRewardVideoAdLoaded(activity));
    }

    @Test
    public void failedLoadsRetryAfterAMinute() {
        // A put with no ads leaves the slot without fill, so both loads fail with code 204, worded
        // differently for banner and reward.
        AdServer.put("banner-a");
        AdServer.put("reward-a");
        Ads ads = start();
        idle(1000);
        assertEquals(Arrays.asList("failed 204", "failed errorCode:204"), events);

        ads.showRewardVideoAd(activity);
        // Showing an unloaded reward video gives a toast instead of an event.
        assertEquals("广告还未准备好", ShadowToast.getTextOfLatestToast());

        AdServer.put("banner-a", new AdServer.Ad(3, null, null, null, 0));
        AdServer.put("reward-a", new AdServer.Ad(6, null, null, null, 15000));
        // Trace: the failures came at 1000 ms, so the retry is due at 61000. After 1000 + 59000 =
        // 60000 nothing has reloaded, and one more second brings both ads.
        idle(59000);
        assertFalse(ads.isRewardVideoAdLoaded(activity));
        idle(1000);
        assertTrue(ads.isBannerAdLoaded(activity));
        assertTrue(ads.isRewardVideoAdLoaded(activity));
    }

    @Test
    public void reloadsWaitWhilePaused() {
        Ads ads = start();
        // Paused before the loads finish: the banner still loads, but the reward video does not.
        ads.onPause(activity);
        idle(1000);
        assertTrue(ads.isBannerAdLoaded(activity));
        assertFalse(ads.isRewardVideoAdLoaded(activity));

        // Even past the one-minute retry, the reward video stays unloaded while paused. Resuming
        // lets it load within 30 seconds.
        idle(60000);
        assertFalse(ads.isRewardVideoAdLoaded(activity));
        ads.onResume(activity);
        idle(30000);
        assertTrue(ads.isRewardVideoAdLoaded(activity));
    }

    @Test
    public void destroyReleasesTheAdsAndALaterCreateBuildsThemAnew() {
        Ads ads = start();
        idle(1000);
        View first = banner();

        ads.onDestroy();
        idle(0);
        assertNull(banner());
        assertFalse(ads.isRewardVideoAdLoaded(activity));

        start();
        idle(1000);
        // A start after destroy builds a new banner view instead of reusing the old one.
        assertTrue(banner() != null && banner() != first);
        assertTrue(ads.isRewardVideoAdLoaded(activity));
    }
}
