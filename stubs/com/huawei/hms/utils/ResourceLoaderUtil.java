// Stand-in for HMS Core's resource loader: takes the context it is handed.
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    /**
     * The empty body drops the context, whereas HMS Core's ResourceLoaderUtil keeps it for loading
     * its resources.
     */
    public static void setmContext(Context context) {
    }
}
