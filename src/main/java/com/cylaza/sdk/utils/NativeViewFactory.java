/*
 * Inflates the native interstitial's image or video layout without attaching it, and wires its
 * clicks: a tap anywhere on the ad view calls the ad's triggerClick, and the close container calls
 * the listener held in the static field. The image variant returns at once and fills the image
 * later from a background download. The video variant starts playback before it returns. Layouts
 * and ids are looked up by name through ResourceUtil.
 */
package com.cylaza.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.huawei.openalliance.ad.inter.data.INativeAd;

/**
 * Builds the views of the native interstitial. A tap on the ad is the ad's click; the close
 * control calls the unlike listener set last.
 */
public class NativeViewFactory {
    private static final String TAG = "NativeViewFactory";

    /**
     * Shared by every view built here and read only when the close control is clicked, so a
     * listener set before or after the view is made counts. While it is null, the control does
     * nothing.
     */
    private static View.OnClickListener unlikeListener;

    public static void setUnlikeListener(View.OnClickListener listener) {
        unlikeListener = listener;
    }

    public static View createBigImg4InterstitialAdView(INativeAd nativeAd, ViewGroup parent) {
        View adView = createAdView("R.layout.native_big_img_interstitial", nativeAd, parent);
        final ImageView imageView = adView.findViewById(ResourceUtil.getResourceId("R.id.ad_img_iv"));
        // Only the first image info is used, so the ad must carry at least one.
        final String url = nativeAd.getImageInfos().get(0).getUrl();
        // The image is fetched off the UI thread and set on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = Util.httpGet(url);
                    // Util.httpGet gives null for an HTTP error code, and the image then stays
                    // empty.
                    if (data == null) {
                        Log.e(TAG, "image not loaded " + url);
                        return;
                    }
                    // A body that cannot be decoded gives a null bitmap, which leaves the
                    // ImageView empty instead of failing.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // The main looper, not imageView.post: the view may be attached meanwhile.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "image not loaded " + url + ": " + e.getMessage());
                }
            }
        }).start();
        return adView;
    }

    public static View createVideo4InterstitialAdView(INativeAd nativeAd, ViewGroup parent) {
        View adView = createAdView("R.layout.native_video_interstitial", nativeAd, parent);
        VideoView videoView = adView.findViewById(ResourceUtil.getResourceId("R.id.ad_video_view"));
        videoView.setVideoURI(Uri.parse(nativeAd.getVideoUrl()));
        // Playback starts right away, before the view is shown on screen.
        videoView.start();
        return adView;
    }

    private static View createAdView(String layout, final INativeAd nativeAd, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // the returned view itself.
        View adView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getResourceId(layout), parent, false);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.triggerClick(v.getContext());
            }
        });
        adView.findViewById(ResourceUtil.getResourceId("R.id.close_container")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time: NativeActivity sets the listener after the view is made.
                if (unlikeListener != null) {
                    unlikeListener.onClick(v);
                }
            }
        });
        return adView;
    }
}
