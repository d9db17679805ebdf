// Stand-in for the update SDK's upgrade info: the newer version the store holds.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private final String version;

    public ApkUpgradeInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
