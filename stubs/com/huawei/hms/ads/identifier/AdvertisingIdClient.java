// Stand-in for HMS Core's OAID client: one random id per device, kept in SharedPreferences.
package com.huawei.hms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hms_oaid", Context.MODE_PRIVATE);
        String id = prefs.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", id).apply();
        }
        return new Info(id);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Always false in this stub, unlike HMS Core, where it reflects the user's
         * limit-ad-tracking setting.
         */
        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
