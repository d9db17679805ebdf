// Stand-in for the SDK proxy, the host that loads this channel: app info kept as JSON in memory,
// the application it was handed, events handed on to the channel, and the protocol screen.
package com.myapp.sdkproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.cylaza.sdk.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Random;
import java.util.regex.Pattern;

public class SdkProxy {
    /** The proxy's protocol screen; its result is RESULT_OK when the user agrees. */
    public static final String ACTION_PROTOCOL = "com.myapp.sdkproxy.PROTOCOL";

    private static final JSONObject appInfo = new JSONObject();
    private static final Random random = new Random();
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void setAppInfo(String key, String value) {
        try {
            appInfo.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Walks the path's keys, into values that hold JSON too; null when a key is missing. */
    public static String getAppInfo(String separator, String path) {
        Object node = appInfo;
        try {
            for (String key : path.split(Pattern.quote(separator))) {
                if (node instanceof String) {
                    node = new JSONTokener((String) node).nextValue();
                }
                if (!(node instanceof JSONObject)) {
                    return null;
                }
                node = ((JSONObject) node).opt(key);
            }
        } catch (JSONException e) {
            return null;
        }
        return node == null ? null : node.toString();
    }

    public static void logEvent(String name, String data) {
        App.GET().logEvent(name, data);
    }

    public static void onLogin(Activity activity, String data) {
        setAppInfo("login", data);
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static int getAppIcon() {
        return application.getApplicationInfo().icon;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int random(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static String getLauncher(Context context) {
        return getAppInfo(".", "launcher");
    }

    public static void openProtocol(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(ACTION_PROTOCOL), requestCode);
    }
}
