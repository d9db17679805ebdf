// Stand-in for HMS Core's games anti-addiction callback.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
