/*
 * Runs three ad slots (banner, interstitial and rewarded video) for one activity on top of the ad
 * library, and reports each slot's events to an OnAdListener that callers register through the
 * listener-taking load methods. onCreate reads pos ids and options from the "huawei" section of
 * the app config, builds a main-looper Handler and queues one initial load per slot; later reloads
 * are further messages through the same handler. The load paths set per-slot "loaded" flags, which
 * the is...Loaded and show methods read. A shared isAdShow flag blocks a second interstitial while
 * an ad is on screen, and isPause postpones reloads. onDestroy clears queued messages and drops
 * the slot objects.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.IRewardAdLoader;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.cylaza.sdk.utils.ResourceUtil;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.SdkProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Ads {
    private final static String TAG = "Ads";

    /**
     * Set by init(Application) and passed as the second argument to every loadAds call; it stays
     * false if the config is missing or cannot be parsed.
     */
    private boolean testAd = false;

    /**
     * Created lazily by GET(); it is the single instance that every caller shares.
     */
    private static Ads _this;

    private Activity _activity;
    /**
     * Created in onCreate on the activity's main looper. Most other methods post to it or send
     * messages through it, so onCreate must run before them.
     */
    private Handler _handler;

    /**
     * Each INIT code is the first load of its slot and runs even while paused; the matching LOAD
     * code is a later reload, which the handler postpones during a pause. The values only need to
     * be distinct.
     */
    private final int MSG_INIT_BANNER_AD = 1001;
    private final int MSG_INIT_INTERSTITIAL_AD = 1002;
    private final int MSG_INIT_REWARDVIDEO_AD = 1004;
    private final int MSG_LOAD_BANNER_AD = 2001;
    private final int MSG_LOAD_INTERSTITIAL_AD = 2002;
    private final int MSG_LOAD_REWARDVIDEO_AD = 2004;

    /**
     * Set only in the banner listener's onAdLoaded. It is cleared at the start of each load and on
     * close, and showBannerAd reads it.
     */
    private boolean mIsBannerAdLoaded;

    private String mBannerAd_PosId;

    private View mBannerView;
    /**
     * 0 anchors the banner to the bottom of the screen and 1 to the top; onCreate derives it from
     * the "bannerad_position" option.
     */
    private int mBannerAd_Position;
    private PPSBannerView mBannerAd;
    /**
     * Set by showBannerAd and cleared by hideBannerAd and on close. When a load finishes while it
     * is false, the fresh banner is hidden at once, so it only appears after a show request.
     */
    private boolean mMustShowBannerAd;
    private OnAdListener mBannerAdListener;

    /**
     * Only ever assigned false, so the interstitial is not fetched ahead of time:
     * loadInterstitialAd reports it ready at once, and the request or the native page happens at
     * show time.
     */
    private boolean mIsCacheInterstitialAd;

    private boolean mIsInterstitialAdLoaded;

    private String mInterstitialAd_PosId;
    private String curInterstitialAdId;
    /**
     * Number of comma-separated interstitial ids; it divides the 60 s retry delay, so failures
     * retry sooner when more ids are configured.
     */
    private int curInterstitialAdLen;

    /**
     * True unless the config sets "native_interstitialad" to some value other than "true". When
     * true, interstitials are shown through NativeActivity instead of the library's
     * InterstitialAd.
     */
    private boolean mIsNativeInterstitialAd;
    private InterstitialAd mInterstitialAd;
    private INativeAd mNativeInterstitialAd;
    private OnAdListener mInterstitialAdListener;

    private boolean mIsRewardVideoAdLoaded;

    private String mRewardVideoAd_PosId;

    private IRewardAdLoader mRewardVideoAd;
    private OnAdListener mRewardVideoAdListener;

    /**
     * Set by onPause and cleared by onResume. While it is set, the handler re-queues non-initial
     * messages every 30 s, and loadRewardVideoAd defers its own work.
     */
    private boolean isPause = false;

    private List<INativeAd> mInterstitialAdList = new ArrayList<>();
    /**
     * Holds the ads from the last successful reward load; only the first entry is ever shown.
     */
    private List<IRewardAd> mRewardVideoAdList = new ArrayList<>();

    /**
     * Shared by interstitial and reward playback; while it is true, showInterstitialAd does
     * nothing. It is cleared by the close callbacks, by the native page's result and by
     * destroyInterstitialAd.
     */
    private boolean isAdShow = false;

    /**
     * Start index into the interstitial pos ids, from SdkProxy.random(0, 100). loadInterstitialAd
     * reduces it modulo the id count before each use, so its initial size does not matter.
     */
    private int mAdCounter =  SdkProxy.random(0, 100);

    /**
     * Stamped with the wall-clock time each time showInterstitialAd gets past its checks.
     */
    private long lastShowInterstitialAd = 0;

    public Ads() {
    }

    /**
     * Lazy singleton accessor: the first call creates the instance and later calls return the same
     * one.
     */
    public static Ads GET() {
        if (_this == null) {
            _this = new Ads();
        }

        return _this;
    }

    /**
     * Only reads the test-ad switch, which is on only when the "ad_test" option is exactly the
     * string "true". Any parse failure is printed and leaves testAd false.
     */
    public void init(Application application) {
        try {
            JSONObject jObject = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
            if (jObject.optJSONObject("huawei") != null) {
                JSONObject jHuawei = jObject.getJSONObject("huawei");
                testAd = "true".equals(jHuawei.optString("ad_test", ""));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isTestAd() {
        return testAd;
    }

    public void init(Activity activity) {

    }


    public void onCreate(Activity activity) {
        _activity = activity;

        // Bound to the main looper, so banner views are created and changed on the UI thread. INIT
        // and LOAD codes for a slot go down the same load method.
        _handler = new Handler(activity.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // while paused, only the initial loads run; later reloads are postponed
                if(isPause && msg.what != MSG_INIT_BANNER_AD  && msg.what != MSG_INIT_INTERSTITIAL_AD && msg.what != MSG_INIT_REWARDVIDEO_AD){
                    // Re-sends the same code directly on the handler, so the message keeps coming
                    // back every 30 s until onResume clears isPause.
                    _handler.sendEmptyMessageDelayed(msg.what, 30000);
                    return;
                }
                switch (msg.what) {
                    case MSG_INIT_BANNER_AD:
                    case MSG_LOAD_BANNER_AD:
                        loadBannerAd(activity);
                        break;
                    case MSG_INIT_INTERSTITIAL_AD:
                    case MSG_LOAD_INTERSTITIAL_AD:
                        loadInterstitialAd(activity);
                        break;
                    case MSG_INIT_REWARDVIDEO_AD:
                    case MSG_LOAD_REWARDVIDEO_AD:
                        loadRewardVideoAd(activity);
                        break;
                    default:
                        break;
                }
            }
        };

        // If the config or its "huawei" object is missing, every pos id stays null, and each load
        // method then returns early because TextUtils.isEmpty treats null as empty.
        try {
            JSONObject jObject = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
            if (jObject.optJSONObject("huawei") != null) {
                JSONObject jHuawei = jObject.getJSONObject("huawei");

                mInterstitialAd_PosId = jHuawei.optString("interstitialad_posid", "");
                // With a default of "true", native interstitials are used unless the option is
                // present with another value.
                mIsNativeInterstitialAd = "true".equals(jHuawei.optString("native_interstitialad", "true"));
                mIsCacheInterstitialAd = false;

                mRewardVideoAd_PosId = jHuawei.optString("rewardvideoad_posid", "");

                mBannerAd_PosId = jHuawei.optString("bannerad_posid", "");
                // "true" or a missing option gives 0 (bottom); any other value gives 1 (top).
                mBannerAd_Position = "true".equals(jHuawei.optString("bannerad_position", "true")) ? 0 : 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The three initial loads start one second after onCreate. Their INIT codes let them run
        // even if the activity is already paused by then.
        sendEmptyMessageDelayed(MSG_INIT_BANNER_AD, 1000);
        sendEmptyMessageDelayed(MSG_INIT_INTERSTITIAL_AD, 1000);
        sendEmptyMessageDelayed(MSG_INIT_REWARDVIDEO_AD, 1000);
    }

    /**
     * Drops a request when a message with the same code is already queued, so the retry paths for
     * failure, close and show never stack more than one pending reload per code.
     */
    private void sendEmptyMessageDelayed(int what, long delayMillis) {
        if (!_handler.hasMessages(what)) {
            _handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * Pausing cancels nothing; it only makes the handler postpone reload messages.
     */
    public void onPause(Activity activity) {
        isPause = true;
    }

    public void onResume(Activity activity) {
        isPause = false;
    }

    /**
     * Clearing the queue first stops pending reloads. The three destroy calls then post their own
     * work, which runs after this method returns and uses the activity stored by onCreate.
     */
    public void onDestroy() {
        _handler.removeCallbacksAndMessages(null);
        destroyBannerAd(_activity);
        destroyInterstitialAd(_activity);
        destroyRewardVideoAd(_activity);
    }

    /**
     * Request code 3001 matches the one showInterstitialAd passes to startActivityForResult for
     * the native page. Its return counts as the interstitial closing: the flags are cleared, the
     * listener is told, and the next interstitial is prepared 3 s later.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3001) {
            Log.e(TAG, "native activity finish");
            isAdShow = false;
            mIsInterstitialAdLoaded = false;
            if (mInterstitialAdListener != null)
                mInterstitialAdListener.onAdClosed();
            sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL_AD, 3000);
        }
    }

    /**
     * Does nothing without a banner pos id. On the first call it inflates the banner layout, adds
     * it over the activity's content and wires the listener; later calls reuse the same view and
     * only request a new ad.
     */
    public void loadBannerAd(final Activity activity) {
        if (TextUtils.isEmpty(mBannerAd_PosId))
            return;

        _handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "loadBannerAd");
                // Cleared before each request so showBannerAd does not reveal a view whose ad is
                // being replaced.
                mIsBannerAdLoaded = false;
                if (mBannerView == null) {
                    mBannerView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId("R.layout.activity_banner"), null);

                    Point size = new Point();
                    activity.getWindowManager().getDefaultDisplay().getSize(size);

                    // The banner spans the shorter screen side at a 6.4:1 ratio. For example, a
                    // 1080x1920 display gives width 1080 and height round(1080 / 6.4) = 169.
                    int width = Math.min(size.x, size.y);
                    int height = Math.round(width / 6.4f);

                    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(width, height);
                    adParams.gravity = (mBannerAd_Position == 0 ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
                    // addContentView layers the banner above the existing content, and
                    // bringToFront keeps it above views added earlier.
                    activity.addContentView(mBannerView, adParams);
                    mBannerView.bringToFront();

                    mBannerAd = mBannerView.findViewById(ResourceUtil.getResourceId("R.id.banner_view"));
                    mBannerAd.setBannerRefresh(0);
                    mBannerAd.setBannerSize(BannerSize.BANNER);
                    mBannerAd.setAdId(mBannerAd_PosId);
                    mBannerAd.setAdListener(new BannerAdListener() {

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.e(TAG, "banner onAdFailedToLoad " + errorCode);
                            if (mBannerAdListener != null)
                                mBannerAdListener.onAdFailed(errorCode + "");
                            // Retries a failed banner one minute later; the duplicate check keeps
                            // only one retry queued.
                            sendEmptyMessageDelayed(MSG_LOAD_BANNER_AD, 60000);
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.e(TAG, "banner onAdLoaded");
                            mIsBannerAdLoaded = true;
                            if (mBannerAdListener != null) {
                                mBannerAdListener.onAdLoaded();
                            }

                            // A banner that loads with no pending show request is hidden. One that
                            // loads while a show is wanted reports onAdOpened only if the view is
                            // visible, because showBannerAd may have run before the load finished.
                            if (mMustShowBannerAd) {
                                if (mBannerView != null && mBannerView.getVisibility() == View.VISIBLE) {
                                    if (mBannerAdListener != null)
                                        mBannerAdListener.onAdOpened();
                                }
                            } else {
                                hideBannerAd(activity);
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            Log.e(TAG, "banner onAdClosed");
                            if (mBannerAdListener != null)
                                mBannerAdListener.onAdClosed();
                            // A closed banner counts as dismissed: it stays hidden until
                            // showBannerAd is called again, and a replacement loads after 10 s.
                            mIsBannerAdLoaded = false;
                            mMustShowBannerAd = false;
                            sendEmptyMessageDelayed(MSG_LOAD_BANNER_AD, 10000);
                        }
                    });
                }

                // Runs on every call, including the first one after setup, so each load request
                // starts one library load.
                mBannerAd.loadAd();
            }
        });
    }

    /**
     * Only stores the listener; loading itself is driven by the handler messages queued in
     * onCreate.
     */
    public void loadBannerAd(Activity activity, AdPosition adPos, OnAdListener listener) {
        mBannerAdListener = listener;
    }

    public boolean isBannerAdLoaded(Activity activity) {
        return mIsBannerAdLoaded;
    }

    /**
     * Records the wish to show before posting, so a banner that finishes loading later is kept
     * visible by the listener's onAdLoaded. If no ad has loaded yet, the posted step does nothing.
     */
    public void showBannerAd(Activity activity) {
        if (TextUtils.isEmpty(mBannerAd_PosId))
            return;

        mMustShowBannerAd = true;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "showBannerAd " + mIsBannerAdLoaded);
                if (mIsBannerAdLoaded && mBannerView != null) {
                    if (mBannerView.getVisibility() != View.VISIBLE) {
                        mBannerView.setVisibility(View.VISIBLE);
                    }
                    mBannerView.bringToFront();
                    if (mBannerAdListener != null) {
                        mBannerAdListener.onAdOpened();
                    }
                }
            }
        });
    }

    /**
     * Hides the banner with INVISIBLE rather than removing it, so a later show reuses the same
     * view and its load state.
     */
    public void hideBannerAd(Activity activity) {

        mMustShowBannerAd = false;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "hideBannerAd " + mIsBannerAdLoaded);
                if (mBannerView != null) {
                    mBannerView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Detaches the banner from its parent and drops both references, so the next loadBannerAd
     * inflates and attaches a fresh view.
     */
    public void destroyBannerAd(Activity activity) {

        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (mBannerView != null) {
                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                    mBannerView = null;
                    mBannerAd = null;
                }
            }
        });
    }


    /**
     * With no interstitial pos id it only logs. Each call advances the rotation to the next id.
     * With caching off, it reports ready at once without a request, and the real request happens
     * at show time.
     */
    public void loadInterstitialAd(final Activity activity) {
        if (TextUtils.isEmpty(mInterstitialAd_PosId)) {
            Log.e(TAG, "interstitial pos id is null");
            return;
        }

        // rotate through the comma-separated pos ids
        String[] ads = mInterstitialAd_PosId.split(",");
        // Rotation example: for ids "a,b,c" and a counter of 7, the index is 7 % 3 = 1, so "b" is
        // chosen and the counter becomes 2, which makes "c" next.
        mAdCounter %= ads.length;
        curInterstitialAdId = ads[mAdCounter++];
        curInterstitialAdLen = ads.length;

        Log.e(TAG, "loadInterstitialAd " + curInterstitialAdId);

        if (!mIsCacheInterstitialAd) {
            mIsInterstitialAdLoaded = true;
            if (mInterstitialAdListener != null)
                mInterstitialAdListener.onAdLoaded();
            return;
        }

        if (mIsNativeInterstitialAd) {
            loadNativeInterstitialAd(activity);
        } else {
            loadAndShowInterstitialAd(activity, false);
        }
    }

    public void loadInterstitialAd(Activity activity, OnAdListener listener) {
        mInterstitialAdListener = listener;

    }

    /**
     * Requests native ads for the current rotated id and keeps the first one returned as
     * mNativeInterstitialAd. Failures are retried only when caching is on.
     */
    private void loadNativeInterstitialAd(final Activity activity) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "loadNativeInterstitialAd");
                mIsInterstitialAdLoaded = false;

                // enableUserInfo(true) is set on the library instance before each native request.
                HiAd.getInstance(activity).enableUserInfo(true);
                INativeAdLoader nativeAdLoader = new NativeAdLoader(activity, new String[]{curInterstitialAdId});
                nativeAdLoader.setListener(new NativeAdListener() {

                    @Override
                    public void onAdsLoaded(Map<String, List<INativeAd>> adMap) {
                        Log.e(TAG, "NativeAdListener.onAdsLoaded, ad.size:"
                                + (adMap == null
                                ? "null map" :
                                !adMap.containsKey(mInterstitialAd_PosId) ?
                                        "null list" :
                                        adMap.get(mInterstitialAd_PosId).size()));
                        // A null or empty map, a missing key or an empty list all count as
                        // failure. On success, only the first ad in the list is kept.
                        if (adMap == null || adMap.isEmpty() || !adMap.containsKey(mInterstitialAd_PosId) || adMap.get(mInterstitialAd_PosId).size() == 0) {
                            if (mInterstitialAdListener != null)
                                mInterstitialAdListener.onAdFailed("adMap is empty");
                            if (mIsCacheInterstitialAd)
                                sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL_AD, 60000 / curInterstitialAdLen);
                        } else {

                            mIsInterstitialAdLoaded = true;
                            mNativeInterstitialAd = adMap.get(mInterstitialAd_PosId).get(0);
                            if (mInterstitialAdListener != null)
                                mInterstitialAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        Log.e(TAG, "NativeAdListener.onAdFailed, errorCode:" + errorCode);
                        if (mInterstitialAdListener != null)
                            mInterstitialAdListener.onAdFailed("errorCode:" + errorCode);
                        // With caching on, a failure is retried after 60000 / curInterstitialAdLen
                        // ms, for example 20000 ms with three ids.
                        if (mIsCacheInterstitialAd)
                            sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL_AD, 60000 / curInterstitialAdLen);
                    }
                });
                nativeAdLoader.loadAds(4, testAd);
            }
        });
    }

    /**
     * Builds a new InterstitialAd for the current id on each call, replacing the previous one.
     * With isShow true, it shows itself as soon as the load completes; this is the path
     * showInterstitialAd takes when caching is off.
     */
    private void loadAndShowInterstitialAd(final Activity activity, final boolean isShow) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "loadAndShowInterstitialAd");
                mIsInterstitialAdLoaded = false;

                mInterstitialAd = new InterstitialAd(activity);
                mInterstitialAd.setAdId(curInterstitialAdId);
                mInterstitialAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onAdLoaded() {
                        Log.e(TAG, "interstitialAd onAdLoaded");
                        mIsInterstitialAdLoaded = true;
                        if (mInterstitialAdListener != null)
                            mInterstitialAdListener.onAdLoaded();
                        if (isShow)
                            mInterstitialAd.show();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // On this path isAdShow becomes true on impression, not when
                        // showInterstitialAd starts the load.
                        isAdShow = true;
                        Log.e(TAG, "interstitialAd onAdImpression");
                        if (mInterstitialAdListener != null)
                            mInterstitialAdListener.onAdOpened();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.e(TAG, "interstitialAd onAdClicked");
                        if (mInterstitialAdListener != null)
                            mInterstitialAdListener.onAdOpening();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.e(TAG, "interstitialAd onAdOpened");
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Clears isAdShow so another show can run; a reload is queued only when
                        // caching is on.
                        isAdShow = false;
                        Log.e(TAG, "interstitialAd onAdClosed");
                        if (mInterstitialAdListener != null)
                            mInterstitialAdListener.onAdClosed();
                        if (mIsCacheInterstitialAd)
                            sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL_AD, 3000);
                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        Log.e(TAG, "interstitialAd onAdFailed " + errorCode);
                        if (mInterstitialAdListener != null)
                            mInterstitialAdListener.onAdFailed("err " + errorCode);
                        // A failed show-time load also reloads, which marks the next show ready.
                        if (mIsCacheInterstitialAd || isShow)
                            sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL_AD, 60000 / curInterstitialAdLen);
                    }
                });
                mInterstitialAd.loadAd();
            }
        });
    }

    /**
     * Reflects the flag only; with caching off it is true after the first loadInterstitialAd call,
     * without any ad having been fetched.
     */
    public boolean isInterstitialAdLoaded(Activity activity) {
        return mIsInterstitialAdLoaded;
    }

    /**
     * Returns the ad kept by the last successful native load, or null if none has loaded.
     */
    public INativeAd getNativeInterstitialAd() {
        return mNativeInterstitialAd;
    }

    public OnAdListener getInterstitialAdListener() {
        return mInterstitialAdListener;
    }

    /**
     * Runs on the UI thread and returns quietly while Pay.GET().IsPaying() is true, while an ad is
     * on screen, or when the slot is not marked ready. Native ads open NativeActivity, whose
     * result is handled in onActivityResult. Otherwise a cached ad is shown directly, or a fresh
     * one is loaded and then shown.
     */
    public void showInterstitialAd(final Activity activity) {
        Log.e(TAG, "showInterstitialAd");
        if (TextUtils.isEmpty(mInterstitialAd_PosId))
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Pay.GET().IsPaying() ||
                        isAdShow ||
                        !mIsInterstitialAdLoaded) {
                    return;
                }
                try {
                    lastShowInterstitialAd = System.currentTimeMillis();
                    if (mIsNativeInterstitialAd) {
                        // Set before the page starts so repeated calls cannot open a second page;
                        // onActivityResult clears it.
                        isAdShow = true;
                        Intent intent = new Intent(activity, NativeActivity.class);
                        intent.putExtra(NativeActivity.BUNDLE_KEY_POS_ID, curInterstitialAdId);
                        intent.putExtra(NativeActivity.BUNDLE_KEY_CACHED, mIsCacheInterstitialAd);
                        activity.startActivityForResult(intent, 3001);
                    } else {
                        if (mIsCacheInterstitialAd) {
                            mInterstitialAd.show();
                        } else {
                            loadAndShowInterstitialAd(activity, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears isAdShow and drops the InterstitialAd reference on the handler thread.
     */
    public void destroyInterstitialAd(Activity activity) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                isAdShow = false;
                if (mInterstitialAd != null) {
                    mInterstitialAd = null;
                }
            }
        });
    }


    /**
     * Without a reward pos id nothing happens, and while paused the load is deferred by one
     * minute. The loader is created once and reused; a new listener is attached before each
     * loadAds call.
     */
    public void loadRewardVideoAd(final Activity activity) {
        if (TextUtils.isEmpty(mRewardVideoAd_PosId))
            return;

        _handler.post(new Runnable() {

            @Override
            public void run() {
                Log.e(TAG, "loadRewardVideoAd");
                // Cleared first so isRewardVideoAdLoaded reports false while a request is in
                // flight.
                mIsRewardVideoAdLoaded = false;
                if (isPause) {
                    sendEmptyMessageDelayed(MSG_LOAD_REWARDVIDEO_AD, 60000);
                    return;
                }

                if (mRewardVideoAd == null) {
                    mRewardVideoAd = new RewardAdLoader(activity, new String[]{mRewardVideoAd_PosId});
                }

                mRewardVideoAd.setListener(new RewardAdListener() {

                    @Override
                    public void onAdsLoaded(Map<String, List<IRewardAd>> adMap) {
                        Log.e(TAG, "RewardAdListener.onAdsLoaded, ad.size:"
                                + (adMap == null ? null : adMap.size()));

                        // An empty or missing result is reported to the listener as a failure and
                        // returns without touching the stored list.
                        if (adMap == null || adMap.isEmpty() || !adMap.containsKey(mRewardVideoAd_PosId) || adMap.get(mRewardVideoAd_PosId).size() == 0) {
                            if (mRewardVideoAdListener != null)
                                mRewardVideoAdListener.onAdFailed("adMap is empty");
                            return;
                        }

                        mIsRewardVideoAdLoaded = true;
                        // The list from the library replaces the previous one;
                        // isRewardVideoAdLoaded then also requires it to be non-empty.
                        mRewardVideoAdList = adMap.get(mRewardVideoAd_PosId);
                        if (mRewardVideoAdListener != null)
                            mRewardVideoAdListener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        Log.e(TAG, "RewardAdListener.onAdFailed, errorCode:" + errorCode);
                        if (mRewardVideoAdListener != null)
                            mRewardVideoAdListener.onAdFailed("errorCode:" + errorCode);
                        // Retries a failed reward load after one minute; the duplicate check keeps
                        // only one retry queued.
                        sendEmptyMessageDelayed(MSG_LOAD_REWARDVIDEO_AD, 60000);
                    }
                });
                mRewardVideoAd.loadAds(4, testAd);
            }
        });
    }

    /**
     * Only stores the listener; loading is driven by the handler messages queued in onCreate.
     */
    public void loadRewardVideoAd(Activity activity, OnAdListener onAdListener) {
        mRewardVideoAdListener = onAdListener;
    }

    /**
     * True only when all three hold: a loader exists, the last load succeeded and the stored list
     * is non-empty.
     */
    public boolean isRewardVideoAdLoaded(Activity activity) {
        return mRewardVideoAd != null && mIsRewardVideoAdLoaded && mRewardVideoAdList.size() > 0;
    }

    /**
     * Shows a toast and returns when the slot is not ready. Otherwise it plays the first stored
     * ad; an invalid ad marks the slot not ready and reloads after 200 ms.
     */
    public void showRewardVideoAd(final Activity activity) {
        if (TextUtils.isEmpty(mRewardVideoAd_PosId))
            return;
        Log.e(TAG, "showRewardVideoAd");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isRewardVideoAdLoaded(activity)) {
                    Toast.makeText(activity, "广告还未准备好", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e(TAG, "addRewardAdView, ad.id:" + mRewardVideoAd_PosId + ", ad.size:" + (mRewardVideoAdList == null ? 0 : mRewardVideoAdList.size()));
                // The same first entry is played until a close, or its no longer being valid,
                // clears the flag and triggers the reload.
                IRewardAd rewardAd = mRewardVideoAdList.get(0);
                if (rewardAd == null) return;
                if (!rewardAd.isValid()) {// 检查广告视频是否有效可用（视频缓存下载是否完成、广告是否过期）
                    Toast.makeText(activity, "广告还未准备好", Toast.LENGTH_SHORT).show();
                    mIsRewardVideoAdLoaded = false;
                    // The 200 ms delay requests a fresh ad almost at once after one turns out
                    // invalid.
                    sendEmptyMessageDelayed(MSG_LOAD_REWARDVIDEO_AD, 200);
                    return;
                }

                rewardAd.show(activity, new IRewardAdStatusListener() {

                    @Override
                    public void onRewarded() {
                        Log.e(TAG, "reward onRewarded");
                        // onAdRewarded is called with an empty string and 0 as its arguments.
                        if (mRewardVideoAdListener != null)
                            mRewardVideoAdListener.onAdRewarded("", 0);
                    }

                    @Override
                    public void onAdShown() {
                        Log.e(TAG, "reward onAdShow");
                        // Marks an ad as on screen, so showInterstitialAd stays blocked while the
                        // video plays.
                        isAdShow = true;
                        if (mRewardVideoAdListener != null)
                            mRewardVideoAdListener.onAdOpened();
                    }

                    @Override
                    public void onAdClicked() {
                        Log.e(TAG, "reward onAdClicked");
                    }

                    @Override
                    public void onAdCompleted() {
                        Log.e(TAG, "reward onAdCompleted");
                        if (mRewardVideoAdListener != null)
                            mRewardVideoAdListener.onAdCompleted();
                    }

                    @Override
                    public void onAdClosed() {
                        Log.e(TAG, "reward onAdClose: 视频未播放完成");
                        isAdShow = false;
                        if (mRewardVideoAdListener != null)
                            mRewardVideoAdListener.onAdClosed();

                        // The played ad counts as used: the slot is marked not ready, and a new
                        // load is queued 200 ms after closing.
                        mIsRewardVideoAdLoaded = false;
                        sendEmptyMessageDelayed(MSG_LOAD_REWARDVIDEO_AD, 200);

                    }

                    @Override
                    public void onAdError(int errorCode, int extra) {
                        // Playback errors are forwarded to the listener with both codes.
                        Log.e(TAG, "reward onAdError " + errorCode + "," + extra);
                        if (mRewardVideoAdListener != null)
                            mRewardVideoAdListener.onAdFailed("error " + errorCode + "," + extra);
                    }
                });
            }
        });
    }

    /**
     * Drops the loader, so isRewardVideoAdLoaded returns false afterwards and the next
     * loadRewardVideoAd creates a new loader.
     */
    public void destroyRewardVideoAd(Activity activity) {
        _handler.post(new Runnable() {

            @Override
            public void run() {
                if (mRewardVideoAd != null) {
                    mRewardVideoAd = null;
                }
            }
        });
    }
}
