/*
 * Full-screen activity that shows one native interstitial ad. The ad is either taken ready-loaded
 * from Ads when the cached extra is true, or loaded here for the position id passed in the intent.
 * NativeViewFactory builds the view, but only for the image and video creative types. Any load,
 * data or type failure is reported through the interstitial listener obtained from Ads, after
 * which the activity closes itself. Clicks are detected by reading the ad's clicked flag in
 * onPause and onResume, and every close goes through closeAd, which finishes 500 ms later.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.cylaza.sdk.utils.NativeViewFactory;
import com.cylaza.sdk.utils.ResourceUtil;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.SdkProxy;

import java.util.List;
import java.util.Map;

/**
 * Native Ad
 *
 */
public class NativeActivity extends Activity {

    private static final String TAG = "NativeActivity";

    /**
     * Intent extra keys read in onCreate, which requires the intent to carry an extras bundle.
     */
    public static final String BUNDLE_KEY_POS_ID = "pos_id";

    public static final String BUNDLE_KEY_CACHED = "cached";

    private String curNativeAdId;
    private boolean cached = false;

    private RelativeLayout closeContainer;
    private LinearLayout nativeAdContainer;
    private LinearLayout loading;
    private INativeAd nativeAd;
    private OnAdListener _listener;
    /**
     * Makes onAdOpening fire at most once for this activity.
     */
    private boolean isClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are looked up by name through ResourceUtil rather than through R
        // constants.
        setContentView(ResourceUtil.getResourceId("R.layout.activity_native_interstitial"));
        curNativeAdId = getIntent().getExtras().getString(BUNDLE_KEY_POS_ID);
        cached = getIntent().getExtras().getBoolean(BUNDLE_KEY_CACHED);

        nativeAdContainer = findViewById(ResourceUtil.getResourceId("R.id.native_interstitial_ad_container"));
        loading = findViewById(ResourceUtil.getResourceId("R.id.ll_loading"));

        // The listener is read once here and may be null, so every use checks it first.
        _listener = Ads.GET().getInterstitialAdListener();

        loadAd();
    }

    private void loadAd() {
        // A cached ad skips the loader entirely. If Ads returns null, addNativeAdView reports the
        // failure and closes.
        if (cached) {
            nativeAd = Ads.GET().getNativeInterstitialAd();
            addNativeAdView(nativeAd);
            return;
        }
        HiAd.getInstance(this).enableUserInfo(true);

        // The loader requests only this one position id, so checkAdMap looks only under that key.
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this, new String[]{curNativeAdId});
        nativeAdLoader.enableDirectReturnVideoAd(true);
        nativeAdLoader.setListener(new NativeAdListener() {

            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> ad) {
                if (!checkAdMap(ad)) {
                    Log.e(TAG, "NativeAdListener.onAdsLoaded, ad.size:" + (ad == null ? null : ad.size()));
                    if (_listener != null) {
                        _listener.onAdFailed("ad list is null");
                    }

                    closeAd();
                    return;
                }

                Log.i(TAG, "onAdsLoaded");

                // checkAdMap ensures a non-empty list under curNativeAdId; this takes its first ad.
                nativeAd = ad.get(curNativeAdId).get(0);
                addNativeAdView(nativeAd);
            }

            @Override
            public void onAdFailed(int errorCode) {
                Log.e(TAG, "NativeAdListener.onAdFailed, errorCode:" + errorCode);
                if (_listener != null) {
                    _listener.onAdFailed("" + errorCode);
                }

                closeAd();
            }
        });

        // Whether test ads are requested is decided by Ads.isTestAd.
        nativeAdLoader.loadAds(4, Ads.GET().isTestAd());
    }

    private boolean checkAdMap(Map<String, List<INativeAd>> ad) {
        // A result that arrives while the activity is finishing or destroyed counts as a failure,
        // so no view is added to a closing window.
        if (isDestroyed() || isFinishing()) {

            Log.e(TAG, "checkAdMap failed, activity.isDestoryed:" + isDestroyed() + ", activity.isFinishing:" + isFinishing());
            return false;
        } else if (ad == null || ad.isEmpty() || ad.get(curNativeAdId) == null || ad.get(curNativeAdId).isEmpty()) {

            Log.e(TAG, "checkAdMap failed, ad.size:" + (ad == null ? null : ad.size()));
            return false;
        } else {
            return true;
        }
    }

    /**
     * The empty override means the back key never dismisses the ad.
     */
    @Override
    public void onBackPressed() {
        // 禁止返回键
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the activity, for example for the page an ad click opens, is when the click flag
        // gets checked.
        checkClicked();
    }

    private void checkClicked() {
        if (isClicked) {
            return;
        }

        // The click is learned from the ad's own isClicked flag, read here and in onResume, not
        // from a click listener.
        if (nativeAd != null && nativeAd.isClicked() && nativeAdContainer != null) {
            isClicked = true;
            if (_listener != null) {
                _listener.onAdOpening();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after a click empties the container and closes, so the same ad is not shown
        // again.
        if (nativeAd != null && nativeAd.isClicked() && nativeAdContainer != null) {
            nativeAdContainer.removeAllViews();
            closeAd();
        }
    }

    private void closeAd() {

        // Finishing happens 500 ms later on the calling thread's looper. checkClicked runs once
        // more first, so a click not seen in onPause is still reported before nativeAd is cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkClicked();
                nativeAd = null;
                finish();
            }
        }, 500);
    }

    private void addNativeAdView(INativeAd nativeAd) {
        // if AD failed, you can add a placeHolder.
        if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
            // An ad with no image info is rejected, even when it is a video creative.
            if (_listener != null) {
                _listener.onAdFailed("NativeAd info error");
            }
            closeAd();
            return;
        }
        View nativeView = createNativeView(nativeAd);
        if (nativeView != null) {
            loading.setVisibility(View.GONE);
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(nativeView);
            // setUnlikeListener is a static call on the factory, and the listener closes the ad
            // when used.
            NativeViewFactory.setUnlikeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();

                }
            });

            if (_listener != null) {
                // onAdOpened fires as soon as the view is added, before any click.
                _listener.onAdOpened();
            }

            // The close control is looked up inside the inflated ad view and stays invisible for
            // the first 1000 ms.
            closeContainer = nativeAdContainer.findViewById(ResourceUtil.getResourceId("R.id.close_container"));
            closeContainer.setVisibility(View.INVISIBLE);

            new Handler(getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    closeContainer.setVisibility(View.VISIBLE);
                }
            }, 1000);
        } else {
            if (_listener != null) {
                _listener.onAdFailed("Type not match");
            }
            closeAd();
        }
    }

    private View createNativeView(INativeAd nativeAd) {
        Log.e(TAG, "type " + nativeAd.getCreativeType());

        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);

        // Creative types 103 and 3 get the big-image layout, and 106 and 6 get the video layout.
        // Any other type returns null, and addNativeAdView then reports a type mismatch.
        if (nativeAd.getCreativeType() == 103
                || nativeAd.getCreativeType() == 3) {
            // 定制布局参数
            // 重置布局 布局大小定制为WRAP_CONTENT
            nativeAdContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            View adView = NativeViewFactory.createBigImg4InterstitialAdView(nativeAd, nativeAdContainer);
            if (SdkProxy.isLandscape(this)) {

                ImageView iv = adView.findViewById(ResourceUtil.getResourceId("R.id.ad_img_iv"));
                // In landscape, the image height is two thirds of the display height, capped at
                // the view's max height. For example, a 1080-pixel-high display gives 720, which
                // is used unless getMaxHeight is smaller.
                iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Math.min((int) (displaySize.y * 0.666667f), iv.getMaxHeight())));
            }
            return adView;
        } else if (nativeAd.getCreativeType() == 106 || nativeAd.getCreativeType() == 6) {

            return NativeViewFactory.createVideo4InterstitialAdView(nativeAd, nativeAdContainer);
        }
        return null;
    }
}
