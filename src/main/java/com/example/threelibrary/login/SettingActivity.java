/*
 * Settings screen whose only wired action is signing out: the click clears the stored session,
 * announces it, then returns RESULT_OK and closes.
 */
package com.example.threelibrary.login;

import android.os.Bundle;
import android.view.View;

import com.daldanor.xiangzhenditu.R;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings, started for result (code 1). Signing out forgets the user (cache "uuid", preference
 * "userinfo"), sends Event_Login_Out (100041) and the message "loginout", and returns RESULT_OK.
 */
public class SettingActivity extends DActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        titleBar = "设置";
        Minit(this);
        findViewById(R.id.setting_login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared before either announcement, so a receiver that reads the
                // stores already finds them overwritten with null.
                TrStatic.putCacheStr("uuid", null);
                SharedPreferenceUtil.putBean(SettingActivity.this, "userinfo", null);
                sendEvent(Tconstant.Event_Login_Out);
                // Also posted straight to the default EventBus, so subscribers keyed on the
                // message hear it as well as those keyed on the event code.
                EventBus.getDefault().post(new EventUtil("loginout"));
                TrStatic.Dtoast("已退出登录");
                // Set before finish so the caller that started this screen for result receives
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
