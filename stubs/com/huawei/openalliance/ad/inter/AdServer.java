// Stand-in for the ads SDK's ad server: holds, per slot id, the ads it serves (put(...) chooses
// them); an empty slot answers no-fill. Callbacks are posted on the main looper.
package com.huawei.openalliance.ad.inter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    public static final int NO_FILL = 204;
    private static final Map<String, List<Ad>> slots = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void put(String slotId, Ad... ads) {
        slots.put(slotId, Arrays.asList(ads));
    }

    /** Each request gets ads of its own, so their click state is theirs. */
    public static List<Ad> fetch(String slotId, boolean test) {
        List<Ad> ads = new ArrayList<>();
        List<Ad> held = slots.containsKey(slotId) ? slots.get(slotId) : Collections.<Ad>emptyList();
        for (Ad ad : held) {
            ads.add(new Ad(ad.creativeType, ad.imageUrl, ad.videoUrl, ad.landingUrl, ad.lengthMillis));
        }
        Log.i("AdServer", "request slot=" + slotId + " test=" + test + " ads=" + ads.size());
        return ads;
    }

    /** The ads for the slots that have any; the listener gets no-fill when none has. */
    @SuppressWarnings("unchecked")
    static <T> Map<String, List<T>> load(String[] slotIds, boolean test) {
        Map<String, List<T>> map = new HashMap<>();
        for (String slotId : slotIds) {
            List<Ad> ads = fetch(slotId, test);
            if (!ads.isEmpty()) {
                map.put(slotId, (List<T>) (List<?>) ads);
            }
        }
        return map;
    }

    public static void post(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static class Ad implements INativeAd, IRewardAd {
        final int creativeType;
        final String imageUrl;
        final String videoUrl;
        final String landingUrl;
        final long lengthMillis;
        private boolean clicked;

        /** lengthMillis: how long a video, reward or splash ad plays. */
        public Ad(int creativeType, String imageUrl, String videoUrl, String landingUrl, long lengthMillis) {
            this.creativeType = creativeType;
            this.imageUrl = imageUrl;
            this.videoUrl = videoUrl;
            this.landingUrl = landingUrl;
            this.lengthMillis = lengthMillis;
        }

        public long getLengthMillis() {
            return lengthMillis;
        }

        @Override
        public int getCreativeType() {
            return creativeType;
        }

        @Override
        public List<ImageInfo> getImageInfos() {
            return imageUrl == null ? Collections.<ImageInfo>emptyList() : Collections.singletonList(new ImageInfo(imageUrl));
        }

        @Override
        public String getVideoUrl() {
            return videoUrl;
        }

        @Override
        public boolean isClicked() {
            return clicked;
        }

        @Override
        public void triggerClick(Context context) {
            clicked = true;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)));
        }

        /**
         * Always true in this stub, unlike the ads SDK, where an ad that has expired is reported
         * as not valid.
         */
        @Override
        public boolean isValid() {
            return true;
        }

        /**
         * Plays no media in this stub. It shows a plain dialog and posts completion and reward on
         * the main looper after lengthMillis, unlike the ads SDK's own player. Closing first
         * removes that post, so an early close gives onAdClosed without onAdCompleted or
         * onRewarded.
         */
        @Override
        public void show(Activity activity, final IRewardAdStatusListener listener) {
            final Runnable completed = new Runnable() {
                @Override
                public void run() {
                    listener.onAdCompleted();
                    listener.onRewarded();
                }
            };
            showDialog(activity, new Runnable() {
                @Override
                public void run() {
                    listener.onAdClicked();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(completed);
                    listener.onAdClosed();
                }
            });
            listener.onAdShown();
            post(completed, lengthMillis);
        }

        /** A plain full-screen dialog: a tap on the ad is a click, the button closes it. */
        void showDialog(Activity activity, final Runnable onClick, final Runnable onClose) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            TextView ad = new TextView(activity);
            ad.setText("广告");
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(0, 90, 160));
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.run();
                }
            });
            Button close = new Button(activity);
            close.setText("关闭");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onClose.run();
                }
            });
            content.addView(close);
            content.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            dialog.setContentView(content);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
