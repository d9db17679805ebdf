/*
 * Base of all channel tests: a reset that runs before each subclass's own @Before, since JUnit
 * runs a superclass's @Before methods first, plus helpers for time, dialogs and logs. Main-looper
 * time moves only through idle. Background threads run in real time and are waited for with
 * settle. logged counts log lines so a test can check what happened.
 */
package com.cylaza.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.huawei.hms.jos.AppUpdateClient;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.SdkProxy;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What every test starts from: fresh channel singletons, the SDK proxy handed this application,
 * no update in the store, https answered in-process; and a listener that records what it is told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTest {
    /**
     * Entries are recorded in call order. onAdFailed entries carry the error after "failed ", so
     * tests compare exact strings such as failed 204.
     */
    protected final List<String> events = new ArrayList<>();
    protected final OnAdListener listener = new OnAdListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailed(String error) { events.add("failed " + error); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdOpening() { events.add("opening"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdCompleted() { events.add("completed"); }
        public void onAdRewarded(String name, int amount) { events.add("rewarded"); }
    };

    @Before
    public void resetChannel() throws Exception {
        // Nulling each class's _this makes the next GET build a new instance, so no state leaks
        // between tests.
        for (Class<?> c : new Class<?>[]{App.class, Ads.class, Pay.class}) {
            Field instance = c.getDeclaredField("_this");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SdkProxy.init(RuntimeEnvironment.getApplication());
        AppUpdateClient.setNewerVersion(null);
        FakeHttps.install();
    }

    /** The channel's config under config.ability.fee.huawei. */
    protected static void config(String huawei) {
        SdkProxy.setAppInfo("config", "{\"ability\":{\"fee\":{\"huawei\":" + huawei + "}}}");
    }

    protected static void idle(long millis) {
        // Runs every main-looper task due within the given time and advances the looper clock.
        // idle(0) runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the stand-in's full-screen ad dialog: its close button (0) or the ad (1). */
    protected static void tapLatestDialog(int child) {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(child).performClick();
    }

    /** Waits, bounded, for work on background threads. */
    protected static void settle(long until, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + until;
        // Polls every 20 ms and returns quietly on timeout, leaving the caller's assertion to
        // report the failure. done is called on the test thread, so it may idle the looper, as
        // InterstitialTest does.
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    protected static long logged(String tag, String text) {
        // Counts entries whose message contains the text rather than equals it, so a longer line
        // also matches.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }
}
