/*
 * Runs a full-screen launch screen that first shows a protocol screen, then, once the user
 * accepts, tries to show a Huawei splash ad before starting the app's launcher activity. The
 * splash ad slot id is read from app config in onCreate, and the protocol result arrives in
 * onActivityResult, which calls loadAd. Each route into the app goes through jump: skipping the
 * ad, ad failure or dismissal, the timeout, entering multi-window mode and returning from the
 * background. The hasPaused flag, shared by jump and the lifecycle methods, lets jump start the
 * launcher only once per visible session.
 */
package com.cylaza.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.cylaza.sdk.utils.ResourceUtil;
import com.myapp.sdkproxy.SdkProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";

    private static final int MSG_AD_TIMEOUT = 1001;
    /**
     * Ten seconds, counted from the moment loadAd asks the ad view to load; after that the timeout
     * handler calls jump.
     */
    private static final int AD_TIMEOUT = 10 * 1000;
    private static final int CHECK_PROTOCOL_REQUEST_CODE = 10002;

    private int defaultSlogan;
    /**
     * Stays empty when the config has no usable "splash_posid", and an empty id makes loadAd skip
     * the ad.
     */
    private String SPLASH_ADID = "";
    private int deviceType = 4;

    /**
     * Runs on the main thread's looper, since the Handler is built on the activity's thread; its
     * only message is the ad timeout.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The timeout is ignored while the window lacks focus.
            if (hasWindowFocus()) {
                jump();
            }
            return false;
        }
    });

    private int orientation = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        this.setContentView(ResourceUtil.getResourceId(this,"R.layout.activity_splash"));
        ImageView appIcon = findViewById(ResourceUtil.getResourceId("R.id.app_icon"));
        appIcon.setImageResource(SdkProxy.getAppIcon());

        defaultSlogan = ResourceUtil.getResourceId(this,"R.drawable.default_slogan");

        try{
            JSONObject obj = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
            // getJSONObject throws when "huawei" is absent, so a missing key lands in the catch
            // and leaves SPLASH_ADID empty.
            if(obj.getJSONObject("huawei")!=null){
                SPLASH_ADID = obj.getJSONObject("huawei").optString("splash_posid", "");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e(TAG, "splash_id=" + SPLASH_ADID);

        checkProtocol();
    }

    /**
     * Records the protocol flag before opening the protocol screen; its outcome comes back through
     * onActivityResult under CHECK_PROTOCOL_REQUEST_CODE.
     */
    private void checkProtocol() {
        SdkProxy.setAppInfo("protocol", "true");
        SdkProxy.openProtocol(this, CHECK_PROTOCOL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CHECK_PROTOCOL_REQUEST_CODE) {
            // Any result other than RESULT_OK finishes the splash without starting the launcher.
            if(resultCode == Activity.RESULT_OK) {
                HiAd.getInstance(this).enableUserInfo(true);
                loadAd(); //显示开屏广告
            } else {
                finish();
            }
        }
    }

    /**
     * Falls back to jump before any ad view setup when there is no slot id, the window is in
     * multi-window mode, or the SDK reports no ad available for the slot.
     */
    private void loadAd() {
        Log.e(TAG, "loadAd");
        if (TextUtils.isEmpty(SPLASH_ADID)){
            jump();
            return;
        }

        if (isMultiWin()) {
            jump();
            return;
        }
        // 1 requests portrait and 0 landscape; this local shadows the unrelated orientation field.
        int orientation = 1; //默认竖屏

        if(SdkProxy.isLandscape(this)){
            orientation = 0;
        }

        List<String> adIds = new ArrayList<>(1);
        adIds.add(SPLASH_ADID);

        AdSlotParam.Builder adSlotParam = new AdSlotParam.Builder();
        adSlotParam.setAdIds(adIds)
                .setDeviceType(deviceType)
                .setOrientation(orientation)
                .setTest(Ads.GET().isTestAd());

        // Set before the availability check.
        HiAdSplash.getInstance(this).setSloganDefTime(2000);
        if (!HiAdSplash.getInstance(this).isAvailable(adSlotParam.build())) {
            jump();
            return;
        }

        PPSSplashView splashView = findViewById(ResourceUtil.getResourceId("R.id.pps_splash_view"));
        // build() is called again here, giving the view its own param built from the same settings
        // used for the availability check.
        splashView.setAdSlotParam(adSlotParam.build());
        splashView.setSloganResId(defaultSlogan);
        splashView.setLogo(findViewById(ResourceUtil.getResourceId("R.id.logo_area")));
        splashView.setLogoResId(SdkProxy.getAppIcon());
        splashView.setMediaNameResId(getApplicationInfo().labelRes);
        splashView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.e(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "onAdFailedToLoad: " + errorCode);
                jump();
            }


            @Override
            public void onAdDismissed() {
                Log.e(TAG, "onAdDismissed");
                jump();
            }
        });
        splashView.loadAd();

        // Clearing first leaves at most one pending timeout if loadAd runs again.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    /**
     * Set by jump and onStop, cleared only in onRestart.
     */
    private boolean hasPaused = false;

    private void jump() {
        // For example, if onAdDismissed jumps and the timeout later fires, the second call sees
        // true and does nothing.
        if (!hasPaused) {
            hasPaused = true;

            try {
                Log.d(TAG, "jump into application");
                // The launcher class is looked up by name; if that fails, the exception is only
                // printed and the activity still finishes.
                startActivity(new Intent(this, Class.forName(SdkProxy.getLauncher(this))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Entering multi-window mode while the splash is showing goes straight to the app.
        if (isMultiWin()) {
            jump();
        }
    }

    @Override
    protected void onStop() {
        // Cancelling the timeout and setting the flag keeps ad callbacks and the timeout from
        // starting the launcher while the splash is in the background.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        hasPaused = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag must be cleared first, or jump would return without doing anything.
        hasPaused = false;
        jump();
    }


    @TargetApi(Build.VERSION_CODES.N)
    private boolean isMultiWin() {
        // Multi-window mode exists only from API level N, so older devices always get false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && isInMultiWindowMode();
    }
}
