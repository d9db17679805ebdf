/*
 * Turns names written as R.type.name into ids by two routes: reflection on the generated R class
 * of com.cylaza.sdk, or the context's resources for its own package.
 */
package com.cylaza.sdk.utils;

import android.content.Context;

/**
 * Resolves names written as "R.type.name" to resource ids; 0 when there is no such resource.
 */
public class ResourceUtil {

    /**
     * Looks the id up in the R class that aapt generates for com.cylaza.sdk.
     */
    public static int getResourceId(String name) {
        // For R.id.ad_img_iv, parts[1] is id and parts[2] is ad_img_iv, so this reads field
        // ad_img_iv of R$id. A name with fewer than three parts throws inside the try and gives 0.
        String[] parts = name.split("\\.");
        try {
            return Class.forName("com.cylaza.sdk.R$" + parts[1]).getField(parts[2]).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Looks the id up through the context's resources and package.
     */
    public static int getResourceId(Context context, String name) {
        String[] parts = name.split("\\.");
        // Here a name with fewer than three parts throws, while an unknown resource gives 0.
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
