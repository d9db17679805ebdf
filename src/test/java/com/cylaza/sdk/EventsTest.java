/*
 * Checks what App sends to the events server through the in-process https handler. Every test
 * creates App on a plain activity first, so the start event is already on its way. Requests leave
 * from a background thread, so each check waits with settle instead of looper time.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.myapp.sdkproxy.SdkProxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class EventsTest extends ChannelTest {
    private Activity activity;

    @Before
    public void game() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        App.GET().onCreate(activity);
    }

    @Test
    public void theStartEventReachesTheEventsServer() throws Exception {
        idle(400);
        settle(300, () -> !FakeHttps.requests.isEmpty());
        // Trace: after 400 ms of looper time and 300 ms of real waiting, nothing has been sent.
        // After 100 ms more of looper time the request arrives, so the start event is due on the
        // main looper between 400 and 500 ms.
        assertTrue(FakeHttps.requests.isEmpty());

        idle(100);
        settle(20000, () -> !FakeHttps.requests.isEmpty());
        String oaid = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        String url = FakeHttps.requests.get(0);
        assertTrue(url, url.startsWith("https://events.example/sync2/huawei/events.jsp?name=start&data=%7B%7D&oaid="
                + oaid + "&pkg=com.cylaza.sdk&t="));
        // t is a millisecond timestamp taken when the event is sent, and it is checked only to
        // within a minute of now.
        long t = Long.parseLong(url.substring(url.indexOf("&t=") + 3));
        assertTrue(Math.abs(System.currentTimeMillis() - t) < 60000);
    }

    @Test
    public void onlyStartLoginAndPayAreSent() throws Exception {
        SdkProxy.logEvent("level", "{}");
        SdkProxy.logEvent("pay", "{\"amount\":6}");
        settle(20000, () -> logged("App", "ok") > 0);
        // The test keeps waiting after the pay reply is logged, so that a level request, had one
        // been sent, would be recorded before the count.
        Thread.sleep(200);
        assertEquals(1, FakeHttps.requests.size());
        assertTrue(FakeHttps.requests.get(0).contains("name=pay&data=%7B%22amount%22%3A6%7D&"));
    }

    @Test
    public void anErrorAnswerIsLoggedNotThrown() throws Exception {
        FakeHttps.code = 500;
        SdkProxy.logEvent("login", "{}");
        settle(20000, () -> logged("App", "服务器请求错误") > 0);
        assertEquals(1, logged("App", "服务器请求错误"));
    }
}
