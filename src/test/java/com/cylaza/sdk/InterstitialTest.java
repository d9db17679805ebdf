/*
 * Exercises the interstitial through Ads and NativeActivity. showNative configures slot inter-a,
 * loads and shows it, then builds NativeActivity from the intent that Ads started, as Android
 * would. With native_interstitialad set to false, the plain interstitial is used and driven
 * through its dialog instead. Image downloads are answered by FakeHttps, and each test checks the
 * exact order of the recorded events.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class InterstitialTest extends ChannelTest {
    private static final String IMAGE = "https://ads.example/inter.png";

    private Activity activity;
    private Ads ads;

    @Before
    public void game() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = Ads.GET();
    }

    /** The game shows the interstitial, and Android starts the NativeActivity that Ads asked for. */
    private ActivityController<NativeActivity> showNative(AdServer.Ad... served) {
        config("{\"interstitialad_posid\":\"inter-a\"}");
        // With no ads given, the slot has no fill.
        AdServer.put("inter-a", served);
        ads.onCreate(activity);
        ads.loadInterstitialAd(activity, listener);
        idle(1000);
        assertTrue(ads.isInterstitialAdLoaded(activity));

        ads.showInterstitialAd(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The native interstitial is started for result on 3001, which Ads is later given back
        // through onActivityResult.
        assertEquals(3001, started.requestCode);
        assertEquals("inter-a", started.intent.getStringExtra(NativeActivity.BUNDLE_KEY_POS_ID));
        // Drains the same start from the plain list, so later checks see only new starts.
        shadowOf(activity).getNextStartedActivity();
        ActivityController<NativeActivity> controller = Robolectric.buildActivity(NativeActivity.class, started.intent).setup();
        idle(0);
        return controller;
    }

    private View closeControl(Activity nativeActivity) {
        return nativeActivity.findViewById(R.id.close_container);
    }

    @Test
    public void aNativeBigImageShowsItsImageAndClosesOnItsControl() throws Exception {
        // A real PNG as the reply body, so that the background download decodes into a bitmap.
        FakeHttps.body = Files.readAllBytes(Paths.get("src/main/res/drawable/app_icon.png"));
        NativeActivity nativeActivity = showNative(new AdServer.Ad(3, IMAGE, null, "https://ads.example/landing", 0)).get();
        // A second show while the native activity is up starts nothing.
        ads.showInterstitialAd(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertEquals(View.INVISIBLE, closeControl(nativeActivity).getVisibility());
        ImageView image = nativeActivity.findViewById(R.id.ad_img_iv);
        // The bitmap is posted to the main looper from the download thread, so each poll idles the
        // looper to deliver it.
        settle(20000, () -> {
            idle(0);
            return image.getDrawable() != null;
        });
        assertTrue(FakeHttps.requests.contains(IMAGE));
        assertNotNull(image.getDrawable());
        // The close control starts INVISIBLE and appears one second after the ad is shown.
        idle(1000);
        assertEquals(View.VISIBLE, closeControl(nativeActivity).getVisibility());

        // Back does not close the ad; only the close control does, and the activity finishes
        // within 500 ms.
        nativeActivity.onBackPressed();
        assertFalse(nativeActivity.isFinishing());
        closeControl(nativeActivity).performClick();
        idle(500);
        assertTrue(nativeActivity.isFinishing());

        // The activity's result is handed to Ads by hand. Ads then marks the ad as used, and a new
        // one loads within 3000 ms.
        ads.onActivityResult(3001, Activity.RESULT_CANCELED, null);
        assertFalse(ads.isInterstitialAdLoaded(activity));
        idle(3000);
        assertTrue(ads.isInterstitialAdLoaded(activity));
        assertEquals(Arrays.asList("loaded", "opened", "closed", "loaded"), events);
    }

    @Test
    public void aNativeVideoShowsTheVideo() {
        // Given both an image and a video, this ad shows the video layout.
        NativeActivity nativeActivity = showNative(new AdServer.Ad(106, IMAGE, "https://ads.example/inter.mp4", null, 15000)).get();
        assertNotNull(nativeActivity.findViewById(R.id.ad_video_view));
        assertEquals(Arrays.asList("loaded", "opened"), events);
    }

    @Test
    public void inLandscapeTheImageIsCappedAtTwoThirdsOfTheDisplay() {
        RuntimeEnvironment.setQualifiers("+land");
        NativeActivity nativeActivity = showNative(new AdServer.Ad(103, IMAGE, null, null, 0)).get();
        Point display = new Point();
        nativeActivity.getWindowManager().getDefaultDisplay().getSize(display);
        ImageView image = nativeActivity.findViewById(R.id.ad_img_iv);
        // Trace: on a display 480 high, the cap is (int)(480 * 0.666667f) = 320, which is used
        // unless the view's max height is smaller.
        assertEquals(Math.min((int) (display.y * 0.666667f), image.getMaxHeight()), image.getLayoutParams().height);
        assertTrue(image.getLayoutParams().height < display.y);
    }

    @Test
    public void anotherTypeOrNoFillReportsAFailureAndCloses() {
        // An unsupported ad type gives failed Type not match, and the activity finishes within 500
        // ms.
        NativeActivity nativeActivity = showNative(new AdServer.Ad(7, IMAGE, null, null, 0)).get();
        idle(500);
        assertTrue(nativeActivity.isFinishing());

        ads.onActivityResult(3001, Activity.RESULT_CANCELED, null);
        // Once the slot is emptied, the reload still reports loaded after 3000 ms. The missing
        // fill shows only when NativeActivity fetches the ad, as failed 204.
        AdServer.put("inter-a");
        idle(3000);
        ads.showInterstitialAd(activity);
        // Here the intent is taken from the plain started list, because this start was not drained
        // by showNative.
        nativeActivity = Robolectric.buildActivity(NativeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle(500);
        assertTrue(nativeActivity.isFinishing());
        assertEquals(Arrays.asList("loaded", "failed Type not match", "closed", "loaded", "failed 204"), events);
    }

    @Test
    public void aClickReportsOpeningOnceAndComingBackCloses() {
        ActivityController<NativeActivity> controller = showNative(new AdServer.Ad(3, IMAGE, null, "https://ads.example/landing", 0));
        ViewGroup container = controller.get().findViewById(R.id.native_interstitial_ad_container);

        // Tapping the ad opens its landing URL and reports opening, only once.
        container.getChildAt(0).performClick();
        assertEquals("https://ads.example/landing", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        controller.pause().stop();
        // Coming back from the landing page through restart and resume closes the ad within 500
        // ms, and no closed event is recorded.
        controller.restart().resume();
        idle(500);
        assertTrue(controller.get().isFinishing());
        assertEquals(Arrays.asList("loaded", "opened", "opening"), events);
    }

    @Test
    public void aPlainInterstitialLoadsShowsAndCloses() {
        config("{\"interstitialad_posid\":\"inter-b\",\"native_interstitialad\":\"false\"}");
        AdServer.put("inter-b", new AdServer.Ad(3, IMAGE, null, null, 0));
        ads.onCreate(activity);
        ads.loadInterstitialAd(activity, listener);
        idle(1000);

        ads.showInterstitialAd(activity);
        idle(0);
        // A second show while the dialog is up adds no second opened.
        ads.showInterstitialAd(activity);
        idle(0);
        // Tapping the ad first gives opening without closing the dialog, and the close tap then
        // gives closed.
        tapLatestDialog(1);
        tapLatestDialog(0);
        assertEquals(Arrays.asList("loaded", "loaded", "opened", "opening", "closed"), events);
    }

    @Test
    public void aPlainInterstitialThatFailsToLoadIsReadyAgainAMinuteLater() {
        config("{\"interstitialad_posid\":\"inter-b\",\"native_interstitialad\":\"false\"}");
        AdServer.put("inter-b");
        ads.onCreate(activity);
        ads.loadInterstitialAd(activity, listener);
        idle(1000);

        ads.showInterstitialAd(activity);
        idle(0);
        // A failed plain load leaves nothing to show. The retry a minute later finds the ad that
        // was put in meanwhile.
        assertFalse(ads.isInterstitialAdLoaded(activity));
        AdServer.put("inter-b", new AdServer.Ad(3, IMAGE, null, null, 0));
        idle(60000);
        ads.showInterstitialAd(activity);
        idle(0);
        assertEquals(Arrays.asList("loaded", "failed err 204", "loaded", "loaded", "opened"), events);
    }
}
