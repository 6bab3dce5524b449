/*
 * Runs the app's main screen: a four-tab pager that cannot be swiped, with a centre button that
 * opens the publish screen. onCreate starts a background HTTP service, records start statistics,
 * sets up upgrade checks (with a fallback path if that throws), wires the tab bar to the pager
 * through MyAdapter, and may show the privacy notice. Events about village choice, login or logout
 * re-fetch the village list through getCunList. That method stores the list in shared preferences
 * and sends an event of its own. Back handling branches on playStatus: either a confirm dialog
 * from setNetworkMethod, or a normal back that may also end the process. UiHandler uses two
 * message codes to toggle the header image or hand a push payload from the launch intent on.
 */
package com.daldanor.xiangzhenditu;

import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.circle.SquareFragment;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.receiver.UpushRecevier;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.NetworkUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.cun.ProvinceActivity;
import com.daldanor.xiangzhenditu.httpServer.HttpService;
import com.daldanor.xiangzhenditu.service.MusicService;
import com.daldanor.xiangzhenditu.tabmain.FirstLayerFragment;
import com.daldanor.xiangzhenditu.tabmain.GuanzhuFragment;
import com.daldanor.xiangzhenditu.tabmain.MainFragment;
import com.daldanor.xiangzhenditu.tabmain.MessageFragment;
import com.daldanor.xiangzhenditu.tabmain.UserFragment;
import com.daldanor.xiangzhenditu.util.BitmapUtil;
import com.daldanor.xiangzhenditu.util.Static;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.lang.ref.WeakReference;

import org.xutils.x;

public class HomeActivity3 extends MActivity {
    /**
     * Message code that UiHandler uses to read the push string from the launch intent's extras and
     * pass it on.
     */
    private static final int HANDLER_CODE_DELAY_START = 5402; // 任务启动

    /**
     * Message code that UiHandler uses to show the header when playStatus is true, or set it
     * INVISIBLE otherwise, which keeps its layout space.
     */
    public static final int CHANGEHEADER = 0x0001;
    public static final int REQUEST_CODE_PUBLISH = 3302;
    /**
     * Intent extra key that the shared-element variant of startActivityByAnim sets to true on
     * every intent it launches with a scene transition.
     */
    public static final String start_share_ele = "start_with_share_ele";

    @Override
    public void startActivityByAnim(Intent intent, int enter_anim, int exit_anim) {
        // overridePendingTransition must follow startActivity, because it applies to the
        // transition that was just requested.
        startActivity(intent);
        overridePendingTransition(enter_anim, exit_anim);
    }


    @Override
    public void startActivityByAnim(Intent intent, View shareview, String sharestr, int enter_anim, int exit_anim) {
        // Scene transitions need API 21. Older devices fall back to the plain enter/exit
        // animations, and on that path the start_share_ele extra is not added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra(HomeActivity3.start_share_ele, true);
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(this, shareview, sharestr);
            startActivity(intent, activityOptions.toBundle());
        } else {
            startActivityByAnim(intent, enter_anim, exit_anim);
        }

    }

    /**
     * Static, so it is shared by every instance. onCreate sets it to true, and nothing in this
     * class sets it back to false.
     */
    public static boolean running = false;
    public ImageView header;
    public XimaMp3 ximaMp3;
    Intent stopIntent;
    private FixedIndicatorView indicator;
    private IndicatorViewPager indicatorViewPager;
    private ObjectAnimator mCircleAnimator;
    public ServiceConnection mServiceConnection;
    /**
     * Index of the selected tab, kept current by onPageSelected and read by onBackPressed.
     */
    private int nowPosition = 0;

    private MainFragment mainFragment;
    private SquareFragment squareFragment;
    private GuanzhuFragment guanzhuFragment;
    private MessageFragment messageFragment;

    private final int REQUEST_CODE_CIRCLE_MSG = 3301;

    /**
     * Decides both the back-button branch and the header visibility for CHANGEHEADER. This class
     * never assigns it, so it stays false unless other code writes the public field.
     */
    public boolean playStatus = false;
    public long duration = 0;
    public long position = 0;

    @Override
    public void doEvent(EventUtil event) {
        // Any one of these three event codes triggers a fresh fetch of the village list. Other
        // codes fall through to the superclass only.
        if (event.getTypeCode() == Tconstant.Event_Choose_IN_CUN || event.getTypeCode() == Tconstant.Event_Login_Out || event.getTypeCode() == Tconstant.Event_Login) {
            getCunList();
        }
        if (event.getTypeCode() == Tconstant.Event_Uni_APP_Open_InCun) {// 选择省份
            startActivity(new Intent().setClass(thisActivity, ProvinceActivity.class));
        }
        // The superclass receives every event, including the ones handled above, and only after
        // this class has handled them.
        super.doEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapUtil.init();//动画bitmap的初始化
        // A window feature must be requested before setContentView adds content, or the request
        // throws. The order of these two calls therefore matters.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        setContentView(R.layout.activity_home);
        (centerView = findViewById(R.id.home_publish)).setOnClickListener(onClickListener);
        HomeActivity3.running = true;
        hasEvenBus = true;
        Minit(this, true);

        String cpu = Static.getAbisStr();
        if (cpu.indexOf("x86") > -1) {//当设备支持x86架构
        }
        Intent intent = new Intent(this, HttpService.class);
        startService(intent);

        String jiaoyan = Static.API_URL;
        // A plain substring test: any URL that contains "192" anywhere plays the sound.
        if (jiaoyan.indexOf("192")>-1){// 内网地址时播放提示音
            // MediaPlayer.create returns a player that is already prepared, so start can follow
            // directly. The completion listener releases it once playback ends.
            MediaPlayer player =MediaPlayer.create(this,R.raw.dog);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }

        TrStatic.appEndtTongjiAgin();
        TrStatic.appStartTongji();
        // 升级初始化，失败时带渠道重新初始化 Bugly
        try {
            // Beta.init is tried first. Only if it throws is Bugly initialised with a channel
            // strategy and Beta.init called again. A second failure propagates out of onCreate.
            Beta.init(getApplicationContext(), false);
        } catch (Exception e) {
            Beta.autoInit = false; //true表示初始化时自动检查升级；false表示不会自动检查升级，需调用Beta.checkUpgrade()方法。
            BuglyStrategy strategy = new BuglyStrategy();// 设置上报渠道
            strategy.setAppChannel(TrStatic.getChannel());//设置上报渠道
            Bugly.init(this.getApplicationContext(), Static.BuglyID, true, strategy);
            Beta.init(getApplicationContext(), false);
        }
        MiStatInterface.recordPageStart(this, "主界面");//声明主页
        // Kept so the exit-dialog button can stop MusicService with the same component intent.
        stopIntent = new Intent(this, MusicService.class);
        if (!NetworkUtil.isConnected()) {
            NetworkUtil.setNetworkMethod(this);
        }
        // The first three pages reuse these instances for the life of the activity.
        // guanzhuFragment is created but no page returns it.
        mainFragment = new MainFragment();
        squareFragment = new SquareFragment();
        guanzhuFragment = new GuanzhuFragment();
        messageFragment = new MessageFragment();
        SViewPager viewPager = findViewById(R.id.tabmain_viewPager);
        indicator = findViewById(R.id.tabmain_indicator);
        // Selected tab text uses the app's main colour, and unselected tabs use gray.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.main), Color.GRAY));
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        viewPager.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                nowPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With swiping off, pages change only when the indicator's tabs are tapped.
        viewPager.setCanScroll(false);//禁止它划动
        // A limit of 4 with four tabs means every page stays attached once created, so switching
        // tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(4);//设置缓存页面

        String allFriendsMessage = MyApplication.cacheController.getCache("friendsMessage");
        // The notice appears whenever the "friendsMessage" cache entry is null or empty, so it
        // shows again on each launch until that entry is stored.
        if (StringUtils.isEmpty(allFriendsMessage)) {// 无缓存时展示隐私说明
            showPrivacy();
        }

    }

    private View centerView;
    /**
     * tabNames and tabIcons are parallel arrays: entry i of each belongs to tab i. getCount
     * follows tabNames only, so both arrays must grow or shrink together.
     */
    private final class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private String[] tabNames = {"主页", "大妈广场", "消息", "我"};
        private int[] tabIcons = {R.drawable.maintab_1_selector, R.drawable.maintab_3_selector, R.drawable.maintab_2_selector, R.drawable.maintab_4_selector};
        private LayoutInflater inflater;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_main, container, false);
            }

            // The cast requires the root view of tab_main to be a TextView.
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            Drawable drawable = getResources().getDrawable(tabIcons[position]);
            // Compound drawables are drawn only with explicit bounds. This sets a fixed 50×50
            // pixel square at any screen density.
            drawable.setBounds(0, 0, 50, 50);
            textView.setCompoundDrawables(null, drawable, null, null);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each call builds a new Bundle holding the page index. The page-1 bundle also carries
            // the "title" key read by SquareFragment.
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            if (position == 0) {
                mainFragment.setArguments(bundle);
                return mainFragment;
            }
            if (position == 1) {
                bundle.putString("title", "大妈广场");
                squareFragment.setArguments(bundle);
                return squareFragment;
            }
            if (position == 2) {
                messageFragment.setArguments(bundle);
                return messageFragment;
            }
            if (position == 3) {
                // Unlike pages 0 to 2, the "me" tab gets a new UserFragment every time the adapter
                // asks for one.
                UserFragment fragment = new UserFragment();
                fragment.setArguments(bundle);
                return fragment;
            }
            FirstLayerFragment fragment = new FirstLayerFragment();
            bundle.putString("intent_String_tabname", tabNames[position]);
            bundle.putInt("intent_int_index", position);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //小米统计，页面
        MiStatInterface.recordPageEnd();
    }

    @Override
    public void onBackPressed() {

        // While music plays, back does not leave the screen; the confirm dialog is shown instead.
        if (playStatus) {// 有音乐播放时弹窗确认
            setNetworkMethod(HomeActivity3.this);
        } else {
            if (MyApplication.installType == 1) {// 直接彻底退出应用，结束进程
                TrStatic.appEndtTongji();
                // For install type 1, the end-of-app report is sent, and the process kill is
                // queued 200 ms later, after the super.onBackPressed call below has already run.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 200);
            }
            if (nowPosition == 2) {
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Install type 1 already reports the app end in onBackPressed or the exit dialog, so it is
        // reported here only for other types.
        if (MyApplication.installType != 1) {
            Static.appEndtTongji();
        }
        super.onDestroy();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == centerView) {
                if (!TrStatic.iflogin(true)) {//未登录登录
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The village id and title are added only when the user is in a village. The title
                // is read from index 0 of the village list, so that list must be non-empty
                // whenever ifInCun returns true.
                if (TrStatic.ifInCun(false)) {
                    bundle.putString("fromCunId", "" + TrStatic.getNowCunId());
                    bundle.putString("title", TrStatic.getCunList().get(0).getName());
                }
                // Passed on every publish launch, whether or not a village is set.
                bundle.putBoolean("needSelectTag", true);
                intent.putExtras(bundle);
                intent.setClass(thisActivity, PublichCunCircleActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Messages that arrive after the activity has been collected find a null reference and are
     * ignored.
     */
    private class UiHandler extends Handler {
        /**
         * 持有弱引用HomeActivity,GC回收时会被回收掉.
         */
        private WeakReference<HomeActivity3> mOuter;

        public UiHandler(HomeActivity3 aty) {
            mOuter = new WeakReference<HomeActivity3>(aty);
        }

        @Override
        public void handleMessage(Message msg) {
            final HomeActivity3 aty = mOuter.get();
            if (aty != null) {
                switch (msg.what) {
                    case CHANGEHEADER:// 刷新状态
                        if (playStatus) {
                            header.setVisibility(View.VISIBLE);
                        } else {
                            header.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case HANDLER_CODE_DELAY_START:
                        // Returns quietly when the launch intent has no extras or lacks the push
                        // string, so nothing is forwarded.
                        Bundle b = getIntent().getExtras();
                        if (b == null)
                            return;
                        String extra = b.getString("cn.upush.android.EXTRA"); //获取友盟的字符串
                        if (extra == null)
                            return;
                        UpushRecevier.UpushNotificatuionOpen(HomeActivity3.this, extra);
                        break;
                }
            }
        }
    }

    private UiHandler handler = new UiHandler(this);

    /**
     * Builds and shows a new dialog on each call and drops any earlier builder. "回到桌面" opens the
     * home screen and leaves this activity and its music running. "退出应用" stops MusicService only
     * when musicService is non-null, reports app end for install type 1, then finishes this
     * activity.
     */
    public void setNetworkMethod(final Context context) {
        if (builder != null) {
            builder.setCancelable(true);
        }
        builder = null;
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示")
                .setMessage("音乐播放中，确定退出俺们村？")
                .setPositiveButton("回到桌面", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                        // Combined with the HOME category, this intent brings up the launcher
                        // instead of any activity in this app.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(mainIntent);
                    }
                }).setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (musicService != null) {
                    stopService(stopIntent);
                }
                if (MyApplication.installType == 1) {
                    TrStatic.appEndtTongji();
                }
                HomeActivity3.this.finish();
            }
        }).show();
    }
    AlertDialog.Builder builder = null;


    public void getCunList() {
        // Only a typeCode of 1 stores the parsed list under "cunList" and broadcasts
        // Event_Get_CunList. Any other code, an error or a cancellation leaves the stored list as
        // it was.
        TrStatic.getWebData(TrStatic.getParams("/myCunList"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean resultBean = ResultUtil.getDataList(result, SuperBean.class);
                if (resultBean.getTypeCode() == 1) {
                    SharedPreferenceUtil.putBean(thisActivity, "cunList", resultBean);
                    sendEvent(Tconstant.Event_Get_CunList);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
