/*
 * Drives SplashActivity under Robolectric through its start-up path. The activity first asks for
 * the protocol screen (ACTION_PROTOCOL, request 10002), and the answer the test feeds back decides
 * what follows: a splash ad from the stubbed AdServer, a launch of the launcher class held in
 * SdkProxy's app info, or neither. Each test chooses the splash slot with config(...) and its ads
 * with AdServer.put(...). It then idles for a set number of milliseconds and reads the started
 * intents in order. The assertions rely on each intent being taken off the queue exactly once.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.AdServer;
import com.myapp.sdkproxy.SdkProxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class SplashActivityTest extends ChannelTest {
    /**
     * The launcher target registered with SdkProxy. Assertions compare the class name of each
     * started component against it.
     */
    private static final String LAUNCHER = Activity.class.getName();

    @Before
    public void launcher() {
        // Runs before every test, so each splash start finds a launcher class in the app info.
        SdkProxy.setAppInfo("launcher", LAUNCHER);
    }

    /** Starts the splash and answers the protocol screen as the user would. */
    private ActivityController<SplashActivity> start(int protocolAnswer) {
        // setup() takes the activity through create, start, resume and visible. By then it must
        // already have asked for the protocol screen, or the assertions below fail.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity.IntentForResult protocol = shadowOf(splash.get()).getNextStartedActivityForResult();
        assertEquals(SdkProxy.ACTION_PROTOCOL, protocol.intent.getAction());
        assertEquals(10002, protocol.requestCode);
        // The protocol start is also queued among plain started activities. Taking it off here
        // means later getNextStartedActivity() calls see only what comes after the protocol
        // answer.
        shadowOf(splash.get()).getNextStartedActivity();
        // receiveResult finds the request code from the recorded intent and delivers the answer
        // with no data, just as the protocol screen finishing would.
        shadowOf(splash.get()).receiveResult(protocol.intent, protocolAnswer, null);
        return splash;
    }

    @Test
    public void agreedShowsTheSplashAdThenStartsTheLauncherOnce() {
        config("{\"splash_posid\":\"splash-a\"}");
        // Creative type 3, playing for 3000 ms, with no image, video or landing URL.
        AdServer.put("splash-a", new AdServer.Ad(3, null, null, null, 3000));
        Activity splash = start(Activity.RESULT_OK).get();

        // At 1000 ms the ad is still playing, so the splash view holds a ColorDrawable and nothing
        // has been launched yet.
        idle(1000);
        ImageView view = splash.findViewById(R.id.pps_splash_view);
        assertTrue(view.getDrawable() instanceof ColorDrawable);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 1000 + 2500 = 3500 ms is past the ad's 3000 ms, so the launcher must have started and
        // the splash must be finishing.
        idle(2500);
        assertEquals(LAUNCHER, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Idling well past the ten-second cap must not launch a second time. The launch happens
        // only once even though two timers could both fire.
        idle(10000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anAdThatNeverEndsGivesWayAfterTenSeconds() {
        config("{\"splash_posid\":\"splash-b\"}");
        // 600000 ms would keep the ad on screen for ten minutes.
        AdServer.put("splash-b", new AdServer.Ad(3, null, null, null, 600000));
        ActivityController<SplashActivity> splash = start(Activity.RESULT_OK);
        splash.windowFocusChanged(true);

        // At 9000 ms nothing has started. One more second brings the total to 10000 ms, where the
        // cap launches the launcher although the ad has not ended.
        idle(9000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        idle(1000);
        assertEquals(LAUNCHER, shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declinedFinishesWithoutTheLauncher() {
        config("{\"splash_posid\":\"splash-a\"}");
        Activity splash = start(Activity.RESULT_CANCELED).get();

        // 11000 ms passes both the ad length and the ten-second cap. A declined protocol still
        // never leads to the launcher.
        idle(11000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutASlotOrAnAdTheLauncherStartsAtOnce() {
        // A config that names no splash_posid, so there is no slot to ask for and the launch needs
        // no idling.
        SdkProxy.setAppInfo("config", "{\"ability\":{\"fee\":{}}}");
        Activity splash = start(Activity.RESULT_OK).get();
        assertEquals(LAUNCHER, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        config("{\"splash_posid\":\"splash-empty\"}");
        // A slot with no ads: AdServer.fetch returns an empty list, and the launcher again starts
        // without waiting.
        AdServer.put("splash-empty");
        splash = start(Activity.RESULT_OK).get();
        assertEquals(LAUNCHER, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackGoesToTheLauncher() {
        config("{\"splash_posid\":\"splash-a\"}");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Only the plain queue is drained, and the protocol request is left unanswered. The launch
        // checked below therefore comes from the restart alone.
        shadowOf(splash.get()).getNextStartedActivity();

        splash.pause().stop().restart();
        Intent launcher = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LAUNCHER, launcher.getComponent().getClassName());
    }
}
