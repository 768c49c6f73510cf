// Stand-in for the chat SDK's TAPAutoStartPermission: on phones whose maker has an auto-start settings screen, asks to open it.
package io.lorrevex.LorreVex.Helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import io.lorrevex.LorreVex.R;

public class TAPAutoStartPermission {

    // Auto-start settings screens of phone makers that stop background apps.
    private static final ComponentName[] AUTO_START_SCREENS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"),
    };

    private static TAPAutoStartPermission instance;

    public static TAPAutoStartPermission getInstance() {
        if (null == instance) {
            instance = new TAPAutoStartPermission();
        }
        return instance;
    }

    public void showPermissionRequest(String instanceKey, Context context) {
        for (ComponentName screen : AUTO_START_SCREENS) {
            Intent intent = new Intent().setComponent(screen);
            if (null != context.getPackageManager().resolveActivity(intent, 0)) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.sdk_auto_start_title)
                        .setMessage(R.string.sdk_auto_start_message)
                        .setPositiveButton(R.string.sdk_open_settings, (dialog, which) -> context.startActivity(intent))
                        .setNegativeButton(R.string.sdk_later, null)
                        .show();
                return;
            }
        }
    }
}
