/*
 * Builds the "mine" tab as a lazily created fragment. onCreateViewLazy inflates the layout,
 * registers with EventBus and wires the menu rows in initView. It then uses
 * TrStatic.iflogin(false) to choose between the logged-in and logged-out header, and fills the
 * header from userInfo through initData. When logged in, getData fetches the profile from
 * "/newMyinfo", stores it in userInfo and in shared preferences, posts message 1 so mHandler
 * reruns initData, and sets the version row's badge; onResumeLazy repeats the login check and
 * fetch. initView must run before initData, onResumeLazy and getData's callback, because they all
 * use the views it looks up.
 */
package com.daldanor.xiangzhenditu.tabmain;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.allenliu.versionchecklib.core.http.HttpHeaders;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.example.JustWebViewActivity;
import com.example.threelibrary.down.Mp3DownActivity;
import com.example.threelibrary.down.VideoDownActivity;
import com.example.threelibrary.history.Mp3HistoryActivity;
import com.example.threelibrary.history.VideoHistoryActivity;
import com.example.threelibrary.login.InfoActivity;
import com.example.threelibrary.login.SettingActivity;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.model.UpdateBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.Base64Utils;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.jgl.baselibrary.model.ShareInfo;
import com.daldanor.xiangzhenditu.MyApplication;
import com.daldanor.xiangzhenditu.MyCollectionActivity;
import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.util.Static;
import com.orhanobut.logger.Logger;
import com.shizhefei.fragment.LazyFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class UserFragment extends LazyFragment {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private int position;
    private String tabName;

    private int mOffset = 0;
    private int mScrollY = 0;
    private TextView nickname;
    private TextView signature;
    private CircleImageView avatar;

    private SuperTextView mine_app_setting;
    private SuperTextView feedback;
    private SuperTextView video_history;
    private SuperTextView mp3_history;
    private SuperTextView mydown;
    private SuperTextView myVideodown;
    private SuperTextView share;
    private SuperTextView mine_app_collect;
    private SuperTextView mine_app_update;
    private SuperTextView mine_app_good_reputation;
    private SuperTextView user_per;
    private SuperTextView user_pri;
    private SuperTextView mine_space;
    private LinearLayout mycollection;
    private LinearLayout mylist;
    private LinearLayout login_ed;
    private LinearLayout unlogin;

    /**
     * Profile shown in the header. It starts as a fresh UserInfo, is replaced by the first item
     * getData receives, and is reset to a new UserInfo by the "loginout" and "Cancel" events;
     * initData reads its nickname and avatar.
     */
    private UserInfo userInfo = new UserInfo();

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the fragment.
     * getData's network callback posts message 1 here, so initData and its view updates run on
     * that thread; any other message is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initData();
            }
        }
    };

    /**
     * Message 1 is posted here with a 3000 ms delay in onCreateViewLazy and removed in
     * onDestroyViewLazy; handleMessage does nothing with it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        // LazyFragment shows this preview layout until onCreateViewLazy supplies the real content.
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.activity_fragment_user);
        // Registration is paired with the unregister in onDestroyViewLazy; EventBus throws if the
        // same subscriber is registered twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        handler.sendEmptyMessageDelayed(1, 3000);
        // initView assigns every view field used below, including unlogin, login_ed, nickname and
        // avatar; moving it later would make these calls fail with a NullPointerException.
        initView();
        // The false argument is used where only the current login state is wanted. When logged in,
        // the profile header is shown and getData starts the fetch; otherwise the login prompt is
        // shown.
        boolean flag = TrStatic.iflogin(false);
        if (flag) {
            unlogin.setVisibility(View.GONE);
            login_ed.setVisibility(View.VISIBLE);
            getData();
        } else {
            unlogin.setVisibility(View.VISIBLE);
            login_ed.setVisibility(View.GONE);

        }
        // Runs at once with the current userInfo (a fresh UserInfo on first creation), so the
        // header has content before getData's reply arrives and triggers a second initData.
        initData();

    }


    /**
     * Both "loginout" and "Cancel" clear the profile and redraw the header, and every other
     * message is ignored. The unlogin/login_ed visibility is not changed here; that happens in the
     * next onResumeLazy.
     */
    @Subscribe
    public void onEvent(EventUtil event) {
        if ("loginout".equals(event.getMsg())) {
            userInfo = new UserInfo();
            initData();
        }
        if ("Cancel".equals(event.getMsg())) {
            userInfo = new UserInfo();
            initData();
        }
    }

    /**
     * Share payload: a fixed title and summary, a link of API_URL + "/downapp", and the logo image
     * under QiniuImgUrl + APP + "/logo/logo.png", handed to TrStatic.share.
     */
    private void weixinShare() {
        ShareInfo mShareInfo = new ShareInfo();
        mShareInfo.setTitle("乡镇地图--记录一生的足迹");
        mShareInfo.setShareUrl(Static.API_URL + "/downapp");
        mShareInfo.setSummary("愿你走出半生，归来仍是少年。");
        mShareInfo.setImgUrl(Static.QiniuImgUrl + Static.APP + "/logo/logo.png");
        TrStatic.share(mShareInfo);
    }

    @Override
    protected void onDestroyViewLazy() {
        // The subscriber is removed before the view is torn down, so no later event can call
        // initData on released views. Then the pending delayed message 1 is dropped from handler.
        EventBus.getDefault().unregister(this);
        super.onDestroyViewLazy();
        handler.removeMessages(1);
    }


    /**
     * Looks up the views and attaches a click listener to each row. The avatar, setting and space
     * rows first call TrStatic.iflogin(true) and stop when it returns false.
     */
    public void initView() {
        nickname = (TextView) findViewById(R.id.nickname);
        signature = (TextView) findViewById(R.id.tv_login_hint);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TrStatic.iflogin(true) == false) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), InfoActivity.class);
                startActivity(intent);
            }
        });

        mine_app_setting = (SuperTextView)
                findViewById(R.id.mine_app_setting);
        feedback = (SuperTextView) findViewById(R.id.mine_app_feedback);
        video_history = (SuperTextView) findViewById(R.id.video_history);
        mp3_history = (SuperTextView) findViewById(R.id.mp3_history);
        mydown = (SuperTextView) findViewById(R.id.mydown);
        myVideodown = (SuperTextView) findViewById(R.id.myVideodown);
        share = (SuperTextView) findViewById(R.id.mine_app_share);
        mine_app_collect = (SuperTextView) findViewById(R.id.mine_app_collect);
        mine_app_update = (SuperTextView) findViewById(R.id.mine_app_update);
        user_per = (SuperTextView) findViewById(R.id.user_per);
        user_pri = (SuperTextView) findViewById(R.id.user_pri);
        mine_space = (SuperTextView) findViewById(R.id.mine_space);
        login_ed = (LinearLayout) findViewById(R.id.login_ed);
        unlogin = (LinearLayout) findViewById(R.id.unlogin);
        // The logged-out header's click calls Static.iflogin(true) and ignores its result.
        unlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Static.iflogin(true);
            }
        });

        mine_app_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), MyCollectionActivity.class);
                startActivity(intent);
            }
        });

        mydown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Mp3DownActivity.class);
                startActivity(intent);
            }
        });

        myVideodown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoDownActivity.class);
                startActivity(intent);
            }
        });

        mine_app_good_reputation = (SuperTextView) findViewById(R.id.mine_app_good_reputation);


        // When MyApplication.JustTelLogin is true, the rating row is hidden, although its listener
        // below is still attached.
        if (MyApplication.JustTelLogin == true) {
            mine_app_good_reputation.setVisibility(View.GONE);
        }

        mine_app_good_reputation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String marketUri = "market://details?id=" + getContext().getPackageName();
                    Intent marketIntent = new Intent("android.intent.action.VIEW");
                    marketIntent.setData(Uri.parse(marketUri));
                    getContext().startActivity(marketIntent);
                } catch (Exception e) {
                    Logger.d(e);
                    Static.Dtoast(getContext(), "亲，您未安装任何应用商店，无法评论。");
                }
            }
        });

        mine_app_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = TrStatic.iflogin(true);
                if (flag == false) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), SettingActivity.class);
                // Started with request code 1.
                startActivityForResult(intent, 1);
            }
        });
        mine_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = TrStatic.iflogin(true);
                if (flag == false) {
                    return;
                }
                // Opens the space frame for the current user: isMine is "yes" and queryUuid is
                // TrStatic.getUuid().
                Bundle bundle = new Bundle();
                bundle.putString("isMine", "yes");
                bundle.putString("queryUuid", TrStatic.getUuid());
                TrIntent.toFrameActivity(Tconstant.Frame_SpaceFragment, bundle);
            }
        });
        user_pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), JustWebViewActivity.class);
                Bundle bundle = new Bundle();
                // The page URL is API + "/pri/" + Base64Utils.encodeDouble(APPCODE). It is passed
                // through TrStatic.getParams, and the RequestParams' toString is sent as webUrl to
                // JustWebViewActivity, titled as the privacy policy.
                String enuri = Base64Utils.encodeDouble(TrStatic.APPCODE);
                String tempUrl = TrStatic.API + "/pri/" + enuri;
                RequestParams params = TrStatic.getParams(tempUrl);
                bundle.putString("webUrl", params.toString());
                bundle.putString("title", "隐私政策");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        user_per.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(getContext(), JustWebViewActivity.class);
                Bundle bundle = new Bundle();
                // Same construction as the privacy row, with the "/per/" path and the user
                // agreement title.
                String enuri = Base64Utils.encodeDouble(TrStatic.APPCODE);
                String tempUrl = TrStatic.API + "/per/" + enuri;
                RequestParams params = TrStatic.getParams(tempUrl);
                bundle.putString("webUrl", params.toString());
                bundle.putString("title", "用户协议");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Initial look of the version row: no red dot, right text hidden, and "V." plus the
        // installed version name in gray in the center. getData later switches on the badge when
        // userInfo.isCanUpdate() is true.
        mine_app_update.setCenterTvDrawableLeft(null);
        mine_app_update.getRightTextView().setVisibility(View.GONE);
        mine_app_update.setCenterString("V." + TrStatic.getVersionName(getContext()));
        mine_app_update.setCenterTextColor(Color.GRAY);
        mine_app_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checker requests the URL given by getParams(...).toString(), sending the
                // headers from getAppUploadHeaders. It passes the raw response body to
                // onRequestVersionSuccess, where returning null shows no update dialog.
                RequestParams requestParams = TrStatic.getParams(TrStatic.API + "/appUpdate");
                HttpHeaders headers = TrStatic.getAppUploadHeaders();
                String requestUrl = requestParams.toString();
                AllenVersionChecker
                        .getInstance()
                        .requestVersion()
                        .setHttpHeaders(headers)
                        .setRequestUrl(requestUrl)
                        .request(new RequestVersionListener() {
                            @Override
                            public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {
                                UpdateBean updateBean;
                                try {
                                    // A response that cannot be parsed into UpdateBean (ResultUtil
                                    // then gives typeCode -1) gives a "check failed" toast and no dialog.
                                    ResultBean<UpdateBean> answer = ResultUtil.getData(result, UpdateBean.class);
                                    // A typeCode other than 1 is turned into an exception, so a
                                    // server-side refusal takes the same "check failed" toast path
                                    // as a parse failure.
                                    if (answer.getTypeCode() != 1) throw new IllegalStateException(answer.getMsg());
                                    updateBean = answer.getData();
                                } catch (Exception e) {
                                    TrStatic.Dtoast("检查更新失败");
                                    return null;
                                }
                                // Null data returns without any toast.
                                if (updateBean == null) {
                                    return null;
                                }
                                // canUpdate false shows the "already latest" toast and no dialog.
                                // Example: canUpdate true, force false, version 0 and appUrl set
                                // skips the next two branches and reaches the dialog with no
                                // newest version code set.
                                if (!updateBean.isCanUpdate()) {
                                    TrStatic.Dtoast("已经是最新版本，有好的意见可以联系我们哦");
                                    return null;
                                }
                                if (updateBean.isForce()) {
                                    // A forced update only registers this empty force-update
                                    // callback on the builder.
                                    downloadBuilder.setForceUpdateListener(() -> {
                                        //TODO 这里你可以做强制更新的时候关闭APP的操作，如果不需要，可以不处理这个回调
                                    });
                                }
                                // A version of 0 is treated as "not given", so
                                // setNewestVersionCode is left unset.
                                if (updateBean.getVersion() != 0) {
                                    downloadBuilder.setNewestVersionCode(updateBean.getVersion());
                                }
                                // Without an appUrl there is nothing to download, so no dialog is
                                // built. Otherwise the dialog gets the download URL, content text
                                // and title from the server.
                                if (updateBean == null || updateBean.getAppUrl() == null) {
                                    return null;
                                }
                                return UIData.create().setDownloadUrl(updateBean.getAppUrl()).setContent(updateBean.getContent()).setTitle(updateBean.getTitle());
                            }

                            @Override
                            public void onRequestVersionFailure(String message) {

                            }
                        })
                        .executeMission(getContext());
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat URI is opened only when TrStatic reports the QQ client present. If
                // starting it throws anyway, the catch shows a toast asking the user to check the
                // install.
                if (TrStatic.isQQClientAvailable(getContext())) {
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
                        TrStatic.Dtoast(getActivity(), "已经为你跳转QQ");
                    } catch (Exception e) {
                        e.printStackTrace();
                        TrStatic.Dtoast(getActivity(), "请检查是否安装QQ");
                    }
                } else {
                    TrStatic.Dtoast("检测到你手机没有QQ客户端，不能使用反馈服务");
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinShare();
            }
        });
        mp3_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Mp3HistoryActivity.class);
                startActivity(intent);
            }
        });

        video_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoHistoryActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Only an empty-string nickname selects the "去登陆" prompt. A null nickname goes to the else
     * branch, and TextView.setText(null) shows empty text. The signature line is filled from the
     * nickname too, and the avatar is loaded through Static.setNormalImg.
     */
    public void initData() {
        if ("".equals(userInfo.getNickname())) {
            nickname.setText("去登陆");
        } else {
            nickname.setText(userInfo.getNickname());
        }
        signature.setText(userInfo.getNickname());
        Static.setNormalImg(avatar, userInfo.getAvatar());
    }

    @Override
    protected void onResumeLazy() {
        Logger.d("恢复了 frame切换不触发");
        boolean flag = TrStatic.iflogin(false);
        if (flag == false) {
            unlogin.setVisibility(View.VISIBLE);
            login_ed.setVisibility(View.GONE);
        } else {
            unlogin.setVisibility(View.GONE);
            login_ed.setVisibility(View.VISIBLE);
            getData();
        }
        super.onResumeLazy();
    }

    public void getData() {
        // The reply is parsed as a list of UserInfo and only its first item is used.
        // getDataList().get(0) throws IndexOutOfBoundsException when the list is empty. The
        // onCancelled, onError and onFinished callbacks are all empty, so a failed request leaves
        // the header unchanged.
        RequestParams params = TrStatic.getParams(TrStatic.API + "/newMyinfo");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result, int id) {
                ResultBean<UserInfo> resultBean = ResultUtil.getDataList(result, UserInfo.class);
                userInfo = resultBean.getDataList().get(0);
                // The profile is also cached in shared preferences under the key "userinfo".
                SharedPreferenceUtil.putBean(getContext(), "userinfo", userInfo);
                // The header redraw goes through mHandler's message 1 instead of calling initData
                // directly, so it runs on the handler's thread.
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
                // When userInfo.isCanUpdate() is true, the row shows the red_circle drawable and
                // the right text. Otherwise it returns to the initial look set in initView. The
                // centered version string is the same in both branches.
                if (mine_app_update != null) {
                    if (userInfo.isCanUpdate()) {
                        mine_app_update.setCenterTvDrawableLeft(getResources().getDrawable(R.drawable.red_circle));
                        mine_app_update.getRightTextView().setVisibility(View.VISIBLE);
                        mine_app_update.setCenterString("V." + TrStatic.getVersionName(getContext()));
                        mine_app_update.setCenterTextColor(Color.GRAY);
                    } else {
                        mine_app_update.setCenterTvDrawableLeft(null);
                        mine_app_update.getRightTextView().setVisibility(View.GONE);
                        mine_app_update.setCenterString("V." + TrStatic.getVersionName(getContext()));
                        mine_app_update.setCenterTextColor(Color.GRAY);
                    }
                }

            }
        });
    }

}
