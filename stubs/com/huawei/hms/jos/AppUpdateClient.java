// Stand-in for HMS Core's app update client: the store answers "no update" unless a newer version
// was set with setNewerVersion(...).
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static final int STATUS_NO_UPGRADE = 3;
    public static final int STATUS_HAS_UPGRADE = 7;

    private static String newerVersion;

    public static void setNewerVersion(String version) {
        newerVersion = version;
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent();
        if (newerVersion == null) {
            intent.putExtra("status", STATUS_NO_UPGRADE);
        } else {
            intent.putExtra("status", STATUS_HAS_UPGRADE);
            intent.putExtra("updatesdk_update_info", new ApkUpgradeInfo(newerVersion));
        }
        // The callback runs synchronously inside checkAppUpdate here, whereas HMS Core answers
        // only after querying the store.
        callBack.onUpdateInfo(intent);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("新版本 " + info.getVersion() + " 可以更新")
                .setPositiveButton("更新", null)
                .setCancelable(!forceUpdate)
                .show();
    }
}
