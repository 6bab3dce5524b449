package com.example.threelibrary.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.example.threelibrary.BeginActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.UmengMsg;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.logger.Logger;

import java.util.Map;

/**
 * Umeng push payloads. A payload names an activity and its extras (UmengMsg), either in the
 * server's envelope {"typeCode":1,"data":{"activity":..,"bundle":{..}}} (as a banner's
 * bundleExtra) or bare {"activity":..,"bundle":{..}}; bundle keys with "_int" carry ints.
 */
public class UpushRecevier {
    private static final String CHANNEL_ID = "upush_custom";

    private static UmengMsg parse(String custom) {
        JsonObject json = JsonParser.parseString(custom).getAsJsonObject();
        return new Gson().fromJson(json.has("data") ? json.get("data") : json, UmengMsg.class);
    }

    /**
     * Opens the screen the payload names with its extras.
     */
    public static void UpushNotificatuionOpen(Context context, String custom) {
        try {
            UmengMsg msg = parse(custom);
            Intent intent = new Intent(context, Class.forName(msg.getActivity()));
            if (msg.getBundle() != null) {
                for (Map.Entry<String, String> entry : msg.getBundle().entrySet()) {
                    if (entry.getKey().indexOf("_int") > -1) {
                        intent.putExtra(entry.getKey().replace("_int", ""), Integer.parseInt(entry.getValue()));
                    } else {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(e, "推送打不开 " + custom);
        }
    }

    /**
     * A pass-through message: shown as a notification (titled with the payload's "title" extra,
     * else the app's name) whose tap opens the payload through BeginActivity, as a notification
     * click does while the home screen is not running.
     */
    public static void processCustomMessage(Context context, String custom) {
        String title = context.getString(R.string.app_name);
        try {
            UmengMsg msg = parse(custom);
            if (msg.getBundle() != null && msg.getBundle().get("title") != null) {
                title = msg.getBundle().get("title");
            }
        } catch (Exception e) {
            Logger.e(e, "推送内容不对 " + custom);
            return;
        }
        Intent intent = new Intent(context, BeginActivity.class).putExtra("cn.upush.android.EXTRA", custom)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, custom.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText("点击查看")
                .setContentIntent(pendingIntent).setAutoCancel(true);
        manager.notify(custom.hashCode(), builder.build());
    }
}
