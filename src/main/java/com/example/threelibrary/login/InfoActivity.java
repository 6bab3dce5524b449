/*
 * Fills the profile screen from one /newMyinfo request made in onCreate: the first UserInfo of the
 * answer's list supplies the nickname and phone texts and the avatar image. A failed request only
 * shows a toast; cancel and finish do nothing.
 */
package com.example.threelibrary.login;

import android.os.Bundle;
import android.widget.ImageView;

import com.daldanor.xiangzhenditu.R;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;

import org.xutils.common.Callback;

import java.util.List;

/**
 * The signed-in user's profile (avatar, nickname, phone) as /newMyinfo answers it.
 */
public class InfoActivity extends DActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        titleBar = "个人信息";
        Minit(this);
        // The answer's type is not checked, so any answer that reaches onSuccess, cached or from
        // the server, fills the views, and a later one overwrites an earlier.
        TrStatic.getWebData(TrStatic.getParams("/newMyinfo"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // Only the list part of the envelope is read. An empty list returns before any
                // view is touched, so the layout's own texts stay.
                List<UserInfo> list = ResultUtil.getDataList(result, UserInfo.class).getDataList();
                if (list.isEmpty()) {
                    return;
                }
                UserInfo userInfo = list.get(0);
                findTextView(R.id.info_nickname, userInfo.getNickname());
                findTextView(R.id.info_phone, userInfo.getPhone());
                TrStatic.setNormalImg((ImageView) findViewById(R.id.info_avatar), userInfo.getAvatar());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.Dtoast("获取个人信息失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
