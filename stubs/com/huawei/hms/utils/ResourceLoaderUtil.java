// Stand-in for HMS Core's resource loader: keeps the context it is handed.
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    private static Context context;

    public static void setmContext(Context context) {
        ResourceLoaderUtil.context = context;
    }
}
