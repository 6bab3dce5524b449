/*
 * Runs the two-step sign-in. The send button asks TrStatic.baseMethod for a code once the phone
 * field is non-empty, and the submit button passes phone, code and Tconstant.SubmitCodeRegister to
 * it. The matching event brings the phone back through doEvent to telLogin, whose server answer
 * decides whether the session is stored and the screen closed. BaseMethod's SMS handling is
 * released in onDestroy.
 */
package com.example.threelibrary.login;

import android.os.Bundle;
import android.widget.EditText;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Sign-in by phone and SMS code (TrStatic.iflogin(true) opens it). The code goes through the
 * program's BaseMethod; a right code comes back as event 10005 with the phone, which /telLogin
 * turns into the user: the uuid is cached under "uuid", the UserInfo kept as "userinfo", 10004
 * is sent and the screen closes.
 */
public class LoginActivity extends DActivity {
    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        hasEvenBus = true;
        Minit(this);
        phoneEdit = findViewById(R.id.login_phone);
        codeEdit = findViewById(R.id.login_code);
        findViewById(R.id.login_send_code).setOnClickListener(v -> {
            if (phone().isEmpty()) {
                TrStatic.Dtoast("请输入手机号");
                return;
            }
            TrStatic.baseMethod.sendCode("86", phone());
        });
        // The phone is read again at submit time, so an edit made after the code was sent is what
        // gets submitted.
        findViewById(R.id.login_submit).setOnClickListener(v -> TrStatic.baseMethod.submitCode("86", phone(),
                codeEdit.getText().toString().trim(), Tconstant.SubmitCodeRegister));
    }

    /**
     * Trimmed, so a field of only spaces counts as empty in the send check.
     */
    private String phone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public void doEvent(EventUtil eventUtil) {
        // Only the code-check event starts the login, and its data must be the phone as a String
        // for the cast to hold.
        if (eventUtil.getTypeCode() == Tconstant.SubmitCodeRegister) {
            telLogin((String) eventUtil.getData());
        }
        // The base handling runs for every event too, after the login request has been started.
        super.doEvent(eventUtil);
    }

    private void telLogin(String phone) {
        RequestParams params = TrStatic.getParams("/telLogin");
        params.addQueryStringParameter("phone", phone);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // only the server's own answer signs in, never a cached one
                if (type != 2) {
                    return;
                }
                ResultBean<UserInfo> answer = ResultUtil.getData(result, UserInfo.class);
                // A typeCode other than 1 shows the server's msg and keeps the screen open for
                // another try.
                if (answer.getTypeCode() != 1) {
                    TrStatic.Dtoast(answer.getMsg());
                    return;
                }
                // Both stores are written before Event_Login goes out, so a receiver that reads
                // them finds the new user.
                TrStatic.putCacheStr("uuid", answer.getData().getUuid());
                SharedPreferenceUtil.putBean(thisActivity, "userinfo", answer.getData());
                TrStatic.sendEvent(Tconstant.Event_Login);
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.Dtoast("登录失败，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases BaseMethod's SMS handling before the base teardown, also when the user leaves
        // without signing in.
        TrStatic.baseMethod.SMSDestroy();
        super.onDestroy();
    }
}
