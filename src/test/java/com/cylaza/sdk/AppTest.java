/*
 * Exercises App's start-up, sign-in, player lookup, buoy, update, exit and anti-addiction paths on
 * one plain activity. Each test first empties the login info, so any value found there was written
 * by App. What App started is read from the activity's shadow. The sign-in page is answered by
 * calling onActivityResult with request code 3000 directly. AccountAuthManager.signIn both records
 * a signed-in account and returns the page's result intent.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class AppTest extends ChannelTest {
    /**
     * This is the login info App stores for the account with union id union-1.
     */
    private static final String LOGIN = "{\"provider\":\"huawei\",\"userId\":\"union-1\"}";

    private Activity activity;

    @Before
    public void game() {
        SdkProxy.setAppInfo("login", "");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Asserts that the sign-in page was opened for result, and takes it off the list. */
    private void assertSignInPageOpened() {
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountAuthService.ACTION_SIGN_IN, page.intent.getAction());
        assertEquals(3000, page.requestCode);
        // startActivityForResult also lands on the plain started list. Draining it here means a
        // later assertNull on getNextStartedActivity shows that nothing more was started.
        shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startUpInitsThenOpensSignInForNobodySignedIn() {
        // onCreate alone runs init, shows the buoy and opens the sign-in page. No dialog appears
        // because ChannelTest clears the store's newer version.
        App.GET().onCreate(activity);

        assertEquals("huawei", SdkProxy.getAppInfo(".", "provider"));
        assertEquals(1, logged("Pay", "onInitSuccess"));
        assertEquals(1, logged("BuoyClient", "buoy shown"));
        assertSignInPageOpened();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aFailedInitIsTriedAgainThreeSecondsLater() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        App.GET().onCreate(activity);
        // Trace: the failure is logged at once, and at 2999 ms the retry has not run. The network
        // is then restored, and one more millisecond reaches the 3000 ms retry, which succeeds.
        idle(2999);
        assertEquals(1, logged("App", "init failed, no network"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        idle(1);
        assertEquals(1, logged("App", "init success"));
        assertSignInPageOpened();
    }

    @Test
    public void anAccountSignedInBeforeLogsInSilently() {
        // An account signed in before onCreate is found during start-up, so login info and player
        // id are set without opening the sign-in page.
        AccountAuthManager.signIn(activity, "player-1", "union-1");
        App.GET().onCreate(activity);

        assertEquals(LOGIN, SdkProxy.getAppInfo(".", "login"));
        assertEquals("player-1", App.GET()._playerId);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theSignInPageResultLogsIn() {
        App.GET().onCreate(activity);
        assertSignInPageOpened();

        // A RESULT_OK answer that carries the signed-in account logs in through the page's result
        // path.
        App.GET().onActivityResult(3000, Activity.RESULT_OK, AccountAuthManager.signIn(activity, "player-1", "union-1"));
        assertEquals(LOGIN, SdkProxy.getAppInfo(".", "login"));
        assertEquals("player-1", App.GET()._playerId);
    }

    @Test
    public void aCancelledSignInShowsOneDialogWhoseButtonOpensSignInAgain() {
        App.GET().onCreate(activity);
        assertSignInPageOpened();

        App.GET().onActivityResult(3000, Activity.RESULT_CANCELED, null);
        // The second cancel arrives while the dialog is up and must not open another one. The
        // dialog also cannot be cancelled.
        App.GET().onActivityResult(3000, Activity.RESULT_CANCELED, null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's action runs only after idle(0). Login info stays empty because no account
        // was signed in.
        idle(0);
        assertSignInPageOpened();
        assertEquals("", SdkProxy.getAppInfo(".", "login"));
    }

    @Test
    public void aPlayerLookupFailingWith7018InitsAgain() throws Exception {
        // There is no onCreate here. _activity is set by reflection, so getCurrentPlayer has an
        // activity while init has not run. The lookup reports this as 7018 and answers it by
        // running init.
        Field current = App.class.getDeclaredField("_activity");
        current.setAccessible(true);
        current.set(App.GET(), activity);

        App.GET().getCurrentPlayer(null);
        assertEquals(1, logged("App", "getCurrentPlayer failed rtnCode:7018"));
        assertEquals(1, logged("App", "init success"));
        assertSignInPageOpened();

        // Signed out after init: another code, nothing more.
        App.GET().getCurrentPlayer(null);
        // init success is still counted once, because a code other than 7018 does not run init
        // again, and no page is opened.
        assertEquals(1, logged("App", "init success"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pauseHidesAndResumeShowsTheBuoyAndLooksUpAMissingPlayer() {
        App.GET().onCreate(activity);
        assertSignInPageOpened();
        // The page answers an account that the players service does not know yet.
        App.GET().onActivityResult(3000, Activity.RESULT_OK,
                new Intent().putExtra(AccountAuthManager.EXTRA_ACCOUNT, new AuthAccount("player-1", "union-1", "code")));
        // Trace: the account comes only from the page's extra, so the lookup finds no player and
        // _playerId stays null until the resume below.
        assertNull(App.GET()._playerId);

        App.GET().onPause(activity);
        assertEquals(1, logged("BuoyClient", "buoy hidden"));
        // Signing the account in while paused is what lets the lookup on resume succeed.
        AccountAuthManager.signIn(activity, "player-1", "union-1");
        App.GET().onResume(activity);
        // Two shown in all: once from onCreate and once from onResume.
        assertEquals(2, logged("BuoyClient", "buoy shown"));
        assertEquals("player-1", App.GET()._playerId);
        assertEquals(LOGIN, SdkProxy.getAppInfo(".", "login"));
    }

    @Test
    public void aNewerVersionInTheStoreShowsTheUpdateDialog() {
        AppUpdateClient.setNewerVersion("2.0.1");
        App.GET().onCreate(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The update dialog's message carries the store's version.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0.1"));
    }

    @Test
    public void theExitDialogButtonsConfirmAndCancel() {
        final StringBuilder said = new StringBuilder();
        OnExitListener exit = new OnExitListener() {
            public void onExitConfirm() { said.append("confirm "); }
            public void onExitCancel() { said.append("cancel "); }
        };
        App.GET().onCreate(activity);

        App.GET().onExit(activity, exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each button's listener runs once the looper is idled. The builder records confirm before
        // cancel, so the order of the two taps matters.
        idle(0);
        App.GET().onExit(activity, exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("confirm cancel ", said.toString());
    }

    @Test
    public void theAntiAddictionExitFinishesTheActivity() {
        App.GET().onCreate(activity);

        // The callback that App registered with JosAppsClient during onCreate finishes the current
        // activity.
        JosAppsClient.getAntiAddictionCallback().onExit();
        assertTrue(activity.isFinishing());
    }
}
