/*
 * Supplies the app-specific pieces the shared library asks for through BaseMethod. These are the
 * download and music service intents, unwrapping of the music service binder, the home screen's
 * running flag, and SMS verification through SMSSDK. Both SMS calls register a handler before
 * sending their request. Once that handler has reported its result, it removes every registered
 * handler.
 */
package com.daldanor.xiangzhenditu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.jgl.baselibrary.BaseMethod;
import com.daldanor.xiangzhenditu.service.DownloadAriaService;
import com.daldanor.xiangzhenditu.service.MusicService;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class Method implements BaseMethod {

    @Override
    public void init(Context context) {

    }

    @Override
    public void eat() {
        Logger.d("大王叫我来巡山!");
    }


    @Override
    public Intent getDownAriaServiceIntent(Context context) {


        return new Intent(context, DownloadAriaService.class);
    }

    @Override
    public Intent getMusicServiceIntent(Context context) {
        return new Intent(context, MusicService.class);
    }

    @Override
    public Service getMusicService(IBinder service) {

        // The binder must be a BaseMusicService.MyBinder, otherwise the cast throws
        // ClassCastException.
        return ((BaseMusicService.MyBinder) service).getService();
    }

    @Override
    public void sendCode(String area, String phone) {
        // Registered before getVerificationCode is called. The success or failure toast is shown
        // from a new thread.
        SMSSDK.registerEventHandler(new EventHandler() { // 注册短信回调
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TrStatic.Dtoast("短信发送成功");

                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TrStatic.Dtoast("获得验证码失败");

                        }
                    }).start();
                }
                // Removes all SMSSDK handlers, including one left by a pending submitCode call, so
                // each send handles only the first result it receives.
                SMSSDK.unregisterAllEventHandler();
            }
        });
        SMSSDK.getVerificationCode(area, phone);
    }

    @Override
    public void SMSDestroy() {
        SMSSDK.unregisterAllEventHandler();
    }


    @Override
    public void submitCode(String area, final String phone, String code, final Integer type) {
        SMSSDK.registerEventHandler(new EventHandler() { // 注册短信回调
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    EventUtil eventUtil = new EventUtil();
                    // On success, the caller's type code and the phone number go out on the
                    // default EventBus. No toast is shown on this path.
                    eventUtil.setTypeCode(type).setData(phone);
                    EventBus.getDefault().post(eventUtil);
                } else {
                    TrStatic.toasty("验证码不正确");
                }
                SMSSDK.unregisterAllEventHandler();
            }
        });
        SMSSDK.submitVerificationCode(area, phone, code);
    }

    @Override
    public boolean isHomeActivityRunning() {
        return HomeActivity.running;
    }
}
