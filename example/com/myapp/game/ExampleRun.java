/*
 * Runs the whole start-up under Robolectric and prints each handover to stdout. The splash
 * activity is created and its protocol page is answered OK. Main-looper time then lets the splash
 * finish and start the launcher. That intent builds GameActivity, whose sign-in page is answered
 * with a signed-in account. The last waits let the login event reach the in-process https handler,
 * and its recorded URLs are printed.
 */
package com.myapp.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cylaza.sdk.FakeHttps;
import com.cylaza.sdk.SplashActivity;
import com.huawei.hms.support.account.AccountAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: Android launches SplashActivity, the user agrees to the protocol, the splash ad plays
 * and hands over to the game, whose activity starts the channel; the user signs in. The log goes
 * to stdout. The events server is answered in-process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // Robolectric's log goes to the console, so the SDK's log lines appear beside the printed
        // steps.
        ShadowLog.stream = System.out;
        // This must run before any https URL is opened, so that the events requests are answered
        // and recorded in-process.
        FakeHttps.install();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.IntentForResult protocol = shadowOf(splash).getNextStartedActivityForResult();
        System.out.println("== protocol screen " + protocol.intent.getAction() + ": the user agrees");
        shadowOf(splash).receiveResult(protocol.intent, Activity.RESULT_OK, null);
        // The main looper is paused under Robolectric, so nothing on the splash moves until
        // idleFor runs the tasks due within these four seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Intent launcher = shadowOf(splash).getNextStartedActivity();
        System.out.println("== splash hands over to " + launcher.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(GameActivity.class, launcher).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        System.out.println("== sign-in page " + signIn.intent.getAction() + " (" + signIn.requestCode + "): the user signs in");
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK,
                AccountAuthManager.signIn(game, "open-id-1", "union-id-1"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Events are sent from a background thread, which looper time does not move. A real second
        // gives that thread time to run, and the final idle runs anything it posted back.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== events server got " + FakeHttps.requests);
    }
}
