/*
 * Checks connectivity through the application's ConnectivityManager and offers a dialog that leads
 * to the wireless settings.
 */
package com.example.threelibrary.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.example.threelibrary.BaseApplication;

public class NetworkUtil {

    /**
     * True when the device has a connected network.
     */
    public static boolean isConnected() {
        // Uses the static application context, so callers pass no Context.
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * Asks the user to open the network settings.
     */
    public static void setNetworkMethod(final Context context) {
        // context must be an activity, since a dialog cannot be shown on the application context.
        new AlertDialog.Builder(context)
                .setTitle("网络设置提示")
                .setMessage("网络连接不可用，是否进行设置？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No NEW_TASK flag is added, which also relies on context being an
                        // activity.
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog and leaves the settings alone.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
