// Stand-in for the MobSDK SMSSDK (sign-in SMS SDK not rebuilt; no network): getVerificationCode
// makes a random 4-digit code for the phone and "delivers" it as a notification on this device
// (title "验证码"; this device stands in for the phone's SMS inbox), using the Context MobSDK.init
// was given (no notification before that); submitVerificationCode checks a code against it. Both
// report to the registered handlers at once, on the calling thread.
package cn.smssdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.mob.MobSDK;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String CHANNEL_ID = "smssdk";
    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    /** "area phone" to the code last sent to it. */
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String area, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(area + " " + phone, code);
        }
        Context context = MobSDK.getContext();
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "短信验证码", NotificationManager.IMPORTANCE_HIGH));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(android.R.drawable.sym_action_email)
                    .setContentTitle("验证码")
                    .setContentText("您的验证码是 " + code + "（+" + area + " " + phone + "）")
                    .setAutoCancel(true);
            manager.notify(phone.hashCode(), builder.build());
        }
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    /** A matching code is used up. */
    public static void submitVerificationCode(String area, String phone, String code) {
        boolean matches;
        synchronized (SMSSDK.class) {
            matches = code != null && code.equals(codes.get(area + " " + phone));
            if (matches) {
                codes.remove(area + " " + phone);
            }
        }
        if (matches) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("country", area);
            data.put("phone", phone);
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
        }
    }

    private static void afterEvent(int event, int result, Object data) {
        List<EventHandler> current;
        synchronized (SMSSDK.class) {
            current = new ArrayList<EventHandler>(handlers);
        }
        for (EventHandler handler : current) {
            handler.afterEvent(event, result, data);
        }
    }
}
