/*
 * Looks up the device maker in a table of known auto-start settings screens and opens the first
 * one that resolves; if none resolves, it opens this app's details page in the system settings.
 * Both paths start an activity with NEW_TASK, so any Context will do.
 */
package com.example.threelibrary.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.orhanobut.logger.Logger;

/**
 * Opens the phone maker's auto-start (background start) settings so that the location service may
 * keep running; when the maker's screen is not there, the app's details settings page.
 */
public class AutoStartUtil {

    /**
     * Each row is a maker key, a package and an activity class. Several rows can share a key; they
     * are tried in table order, so an earlier row wins when more than one resolves.
     */
    private static final String[][] COMPONENTS = {
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"honor", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"vivo", "com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"meizu", "com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"},
            {"samsung", "com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity"},
            {"oneplus", "com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"},
            {"letv", "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
    };

    public static void startToAutoStartSetting(Context context) {
        // Lower-casing makes the key match case-insensitive. A null manufacturer becomes "", which
        // contains no key, so every row is skipped and the details page opens.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String[] component : COMPONENTS) {
            // A substring match, so a manufacturer string that only contains a key still selects
            // that key's rows.
            if (!maker.contains(component[0])) {
                continue;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(component[1], component[2]));
            // NEW_TASK is needed because the context may be the application rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity gives null when no installed activity matches, so a missing screen
            // moves on to the next row instead of startActivity throwing.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Logger.d("打开自启动设置：" + component[2]);
                context.startActivity(intent);
                return;
            }
        }
        // Reached when no row matched the maker or none of its screens resolved.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
