/*
 * Runs the app's home screen. It builds a tab strip of day labels from today backwards, each
 * backed by a XiangZhengHomeFragment that receives its tab index, and places a TrackHomeFragment
 * in a separate container. onCreate starts HttpService, initialises crash and upgrade reporting
 * and page statistics, and schedules handling of a launch push payload through UiHandler. Bus
 * events passed to doEvent reload the village list or start and stop the location service. When
 * music is playing, back press opens a dialog that either returns to the launcher or stops
 * MusicService and finishes.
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
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.circle.SquareFragment;
import com.example.threelibrary.model.MenuCategory;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.receiver.UpushRecevier;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.NetworkUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.gyf.barlibrary.ImmersionBar;
import com.daldanor.xiangzhenditu.cun.ProvinceActivity;
import com.daldanor.xiangzhenditu.httpServer.HttpService;
import com.daldanor.xiangzhenditu.service.BDLocationService;
import com.daldanor.xiangzhenditu.service.MusicService;
import com.daldanor.xiangzhenditu.tabmain.GuanzhuFragment;
import com.daldanor.xiangzhenditu.tabmain.MainFragment;
import com.daldanor.xiangzhenditu.tabmain.MessageFragment;
import com.daldanor.xiangzhenditu.tabmain.TrackHomeFragment;
import com.daldanor.xiangzhenditu.tabmain.XiangZhengHomeFragment;
import com.daldanor.xiangzhenditu.util.BitmapUtil;
import com.daldanor.xiangzhenditu.util.Static;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * The static running flag is true between onCreate and onDestroy, and is shared by every instance
 * because it is static.
 */
public class HomeActivity extends MActivity {
    private IndicatorViewPager indicatorViewPager;
    public MyAdapter myAdapter = null;
    private View centerView;
    private Indicator indicator;
    private final int REQUEST_CODE_CIRCLE_MSG = 3301;
    public static final int REQUEST_CODE_PUBLISH = 3302;
    private MainFragment mainFragment;
    private SquareFragment squareFragment;
    private GuanzhuFragment guanzhuFragment;
    private MessageFragment messageFragment;
    private int nowPosition = 0;


    private ObjectAnimator mCircleAnimator;
    /**
     * UiHandler handles this message code by showing header when playStatus is true and hiding it
     * otherwise, so header must be assigned before such a message arrives.
     */
    public static final int CHANGEHEADER = 1;
    public ImageView header;
    public static boolean running = false;
    public ServiceConnection mServiceConnection;
    public Intent locationIntentService;
    public XimaMp3 ximaMp3;


    /**
     * playStatus is refreshed from musicService in onBackPressed and read by UiHandler for the
     * header; duration and position are public fields that the shown code never writes.
     */
    public boolean playStatus = false;
    public long duration = 0;
    public long position = 0;

    /**
     * This same list instance is handed to MyAdapter, so filling it in onCreate changes what the
     * adapter reports once notifyDataSetChanged runs.
     */
    List<MenuCategory> dataList = new ArrayList<>();

    /**
     * Extra key set to true on the started intent only when a shared-element transition is used.
     */
    public static final String start_share_ele = "start_with_share_ele";

    @Override
    public void startActivityByAnim(Intent intent, int in, int out) {
        // overridePendingTransition must follow startActivity directly so the in and out
        // animations apply to this launch.
        startActivity(intent);
        // 设置切换动画
        overridePendingTransition(in, out);
    }
    @Override
    public void startActivityByAnim(Intent intent, View view, String transitionName, int in, int out) {
        // From API 21, a scene transition on the shared view is used and the in and out animations
        // are ignored; older versions fall back to the plain animated start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra(start_share_ele, true);
            ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(this, view, transitionName);
            startActivity(intent, transitionActivityOptions.toBundle());
        } else {
            startActivityByAnim(intent, in, out);
        }
    }

    @Override
    public void doEvent(EventUtil event) {
        // These three events reload the village list and then still reach super.doEvent.
        if (event.getTypeCode() == Tconstant.Event_Choose_IN_CUN || event.getTypeCode() == Tconstant.Event_Login_Out || event.getTypeCode() == Tconstant.Event_Login) {
            getCunList();
        }
        if(event.getTypeCode()==Tconstant.Event_Uni_APP_Open_InCun){
            startActivity(new Intent().setClass(thisActivity,ProvinceActivity.class));
        }
        // Code 2003 starts the location service again and is consumed here.
        if(event.getTypeCode() == Tconstant.Other_Msg_StartLocation){
            TrStatic.startServiceAll(locationIntentService);
            return;
        }
        // Like the start case, the stop case returns early so super.doEvent never sees it.
        if(event.getTypeCode()==Tconstant.Other_Msg_StopLocation){
            stopService(locationIntentService);
            return;
        }

        super.doEvent(event);
    }

    /**
     * UiHandler keeps only a weak reference to this activity.
     */
    private UiHandler handler = new UiHandler(this);
    /**
     * This code is sent only when the launch intent carries the push extra, checked in onCreate.
     */
    private static final int HANDLER_CODE_DELAY_START = 0x151A;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(BaseApplication.debug)TrStatic.toasty("自启动了哦");
        hasEvenBus = true;
        String locationStatus = TrStatic.getCacheStr("CacheKey_LocationIngOpened");
        if(StringUtils.isEmpty(locationStatus))locationStatus = "close";else locationStatus="open";
        BitmapUtil.init();
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        (centerView = findViewById(R.id.home_publish)).setOnClickListener(onClickListener);
        barInit = false;
        running = true;
        hasEvenBus=true;
        Minit(this,true);
        ImmersionBar.with(this).statusBarView(R.id.padding_top).init();
        if(Static.getAbisStr().indexOf("x86")>-1) {

        }
            // HttpService is started on every onCreate.
            startService(new Intent(this,HttpService.class));

        // When API_URL contains "192", a raw sound plays once, and the completion listener
        // releases the player so its native resources are freed.
        if(Static.API_URL.indexOf("192")>-1){
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.dog);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
        TrStatic.appEndtTongjiAgin();
        TrStatic.appStartTongji();
        // If Beta.init throws, autoInit is cleared, Bugly is initialised with a strategy carrying
        // the app channel, and Beta.init is tried again; an exception from that retry is not
        // caught and leaves onCreate.
        try{
            Beta.init(getApplicationContext(), false);
        }catch (Exception e){
            Beta.autoInit = false;
            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setAppChannel(TrStatic.getChannel());
            Bugly.init(getApplicationContext(), Static.BuglyID, true,strategy);
            Beta.init(getApplicationContext(), false);
        }
        // 记录页面的起始
        MiStatInterface.recordPageStart(this, "主界面");
        // Both intents are kept so the exit dialog can stop MusicService and doEvent can start or
        // stop BDLocationService.
        stopIntent = new Intent(this, MusicService.class);
        locationIntentService = new Intent(this, BDLocationService.class);
        // The 1000 ms delay defers opening the push notification until after the rest of onCreate
        // has run.
        if (getIntent().hasExtra("cn.upush.android.EXTRA")) handler.sendEmptyMessageDelayed(HANDLER_CODE_DELAY_START, 1000);

        if(!NetworkUtil.isConnected()  )NetworkUtil.setNetworkMethod(this);
        mainFragment = new MainFragment();
        squareFragment = new SquareFragment();
        guanzhuFragment = new GuanzhuFragment();
        messageFragment = new MessageFragment();
        SViewPager tmViewPager = findViewById(R.id.tabmain_viewPager);
        indicator = findViewById(R.id.tabmain_indicator);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.main),  Color.GRAY));
        indicator.setScrollBar(new ColorBar(thisActivity, 0xFF2196F3, 4));
        // Paging by swipe is disabled, so pages change only through tab clicks, and up to four
        // pages on each side stay alive.
        tmViewPager.setOffscreenPageLimit(4);
        tmViewPager.setCanScroll(false);
        indicatorViewPager = new IndicatorViewPager(indicator,tmViewPager );
        // dataList is still empty here; it is filled after the loop below.
        myAdapter = new MyAdapter(getSupportFragmentManager(),dataList);
        indicatorViewPager.setAdapter(myAdapter);
        findViewById(R.id.home_track).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.home_track, new TrackHomeFragment()).commit();
        // The privacy prompt is called only when the cached "friendsMessage" value is empty.
        if(StringUtils.isEmpty(MyApplication.cacheController.getCache("friendsMessage"))){
            showPrivacy();
        }

        int totalCount = 1825;
        List<MenuCategory> menuCategories = new ArrayList<>();
        SimpleDateFormat dayFmt=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat yearFmt = new SimpleDateFormat("yyyy");
        Date date = new Date();
        String today =   (dayFmt.format(date)).replace(yearFmt.format(date)+"-","");
        // Entry i stands for the day i days before today, and its id equals i, so the id matches
        // the tab and page index MyAdapter uses. Indices 0, 1 and 2 get fixed labels.
        for (int i=0;i<totalCount;i++){
            MenuCategory menuCategory = new MenuCategory();
            menuCategory.setId(i);
           if(i==0) menuCategory.setName("今天");else if(i==1)menuCategory.setName("昨天");
           else if(i==2)menuCategory.setName("前天");else{
               // Each day starts from the same date and subtracts i days; adding a negative
               // DAY_OF_MONTH rolls back across month and year boundaries.
               Calendar calendar = Calendar.getInstance();
               calendar.setTime(date);
               calendar.add(Calendar.DAY_OF_MONTH, -i);
               // Only the current year's "yyyy-" prefix is removed, so a day in this year shows as
               // "MM-dd" while a day in an earlier year keeps its full "yyyy-MM-dd" form.
               menuCategory.setName(  (dayFmt.format(calendar.getTime())).replace(yearFmt.format(date)+"-",""));
           }
            menuCategories.add(menuCategory);
        }
        // Clearing and refilling, not replacing, keeps the list instance that MyAdapter holds.
        dataList.clear();
        dataList.addAll(menuCategories);
        myAdapter.notifyDataSetChanged();
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 10000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计页面的结束
        MiStatInterface.recordPageEnd();
    }
    @Override
    public  void onBackPressed() {
        // A null musicService counts as not playing.
        playStatus = musicService != null && musicService.getStatus();
        // While music plays, back shows the exit dialog instead of leaving.
        if( playStatus){
            setNetworkMethod(this);
        }else {
            // For installType 1, the session end is reported first and the process is killed 200
            // ms later, leaving time for super.onBackPressed to run.
            if (MyApplication.installType == 1) {
                TrStatic.appEndtTongji();
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 结束当前进程
                        Process.killProcess(Process.myPid());
                    }
                }, 200);
            }
            if(nowPosition==2){
                super.onBackPressed();

            }else    super.onBackPressed();
        }
    }


    /**
     * Tab labels come from the shared dataList, and every page request builds a new
     * XiangZhengHomeFragment.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        List<MenuCategory> dataList = new ArrayList<>();
        private LayoutInflater inflater;

        public MyAdapter(FragmentManager fragmentManager,   List<MenuCategory> dataList) {
            super(fragmentManager);
            // Storing the caller's list, not a copy, is what lets changes made in onCreate reach
            // getCount and the tab labels.
            this.dataList = dataList;
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A new tab view is inflated only when no recycled view is passed in.
            if (convertView == null) {
                // 防止重复创建
                convertView = inflater.inflate(R.layout.tab_top, container,false);

            }
               // The listener is set on every call so a recycled view reports the position it now
               // shows. A click broadcasts that position as the category id and moves the
               // indicator to it.
               convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SuperBean superBean = new SuperBean();
                        superBean.setCategoryId(position);
                        sendEvent(Tconstant.Event_Track_List_CategoryId,superBean);
                        indicator.setCurrentItem(position);
                    }
                });

            // The cast requires the root of tab_top to be a TextView.
            TextView tabView = (TextView) convertView;
            tabView.setText(dataList.get(position).getName());
            int width =TrStatic.getTextWidth(tabView);
            // Width is the measured text width times 1.3 plus 8 dp; for example, 100 px of text at
            // density 3 gives 130 + 24 = 154 px.
            tabView.setWidth((int)(width*1.3f)+DisplayUtil.dipToPix(getApplicationContext(),8));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("position",position);
            XiangZhengHomeFragment xiangZhengHomeFragment = new XiangZhengHomeFragment();
            xiangZhengHomeFragment.setArguments(bundle);
            return xiangZhengHomeFragment;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        // Clearing the flag first means it is already false while super.onDestroy runs.
        running = false;
        // installType 1 already reports the end of the session in onBackPressed or the exit
        // dialog, so it is skipped here.
        if(MyApplication.installType!=1)Static.appEndtTongji();
        super.onDestroy();
    }
    AlertDialog.Builder builder  = null;
    /**
     * Builds and shows a dialog whose positive button goes to the launcher and whose negative
     * button stops music and finishes the activity.
     */
    public void setNetworkMethod(final Context context) {
        if(builder!=null) {
            builder.setCancelable(true);
        }
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示").setMessage("音乐播放中，确定退出俺们村？").setPositiveButton("回到桌面", new DialogInterface.OnClickListener() {
            @Override

            public void onClick(DialogInterface dialog, int which) {
                // Going to the home screen leaves this activity and MusicService running.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }

        }).setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
            @Override

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // MusicService is stopped only when musicService is non-null. For installType 1,
                // the session end is reported here because onDestroy skips that report for this
                // type.
                if( musicService!=null)   stopService(stopIntent);
                if(MyApplication.installType==1)TrStatic.appEndtTongji();
                HomeActivity.this.finish();
            }

        }).show();
    }

    /**
     * Only the publish view is handled. Publishing needs a login, and inside a village the current
     * village id and the name of the first village in the cached list are passed as the title.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == centerView) {
                if(!TrStatic.iflogin(true)){
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if(TrStatic.ifInCun(false)){
                    bundle.putString("fromCunId", "" + TrStatic.getNowCunId());
                    bundle.putString("title", TrStatic.getCunList().get(0).getName());
                }
                bundle.putBoolean("needSelectTag",true);
                intent.putExtras(bundle);
                intent.setClass(thisActivity, PublichCunCircleActivity.class);
                startActivity(intent);
            }
        }
    };
  Intent stopIntent ;
    public void getCunList() {
        // Fetches "/myCunList". On typeCode 1, the result is cached under "cunList" and
        // Event_Get_CunList is broadcast. Errors, cancellation and other type codes change
        // nothing.
        TrStatic.getWebData(TrStatic.getParams("/myCunList"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String s, int tag) {
                ResultBean resultBean = ResultUtil.getDataList(s,SuperBean.class);
                if (resultBean.getTypeCode() == 1) {
                    SharedPreferenceUtil.putBean(thisActivity,"cunList",resultBean);
                    HomeActivity.this.sendEvent(Tconstant.Event_Get_CunList);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }


        });
    }

    /**
     * Because this class is static and holds the activity weakly, pending delayed messages do not
     * keep a destroyed activity alive.
     */
    private static class UiHandler extends Handler {

        private WeakReference<HomeActivity> mOuter;

        public UiHandler(HomeActivity outer) {
            super();
            mOuter = new WeakReference<HomeActivity>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivity outer = mOuter.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (outer != null) {
                switch (msg.what) {
                    case CHANGEHEADER:
                        if(outer.playStatus)   outer.header.setVisibility(View.VISIBLE);else outer.header.setVisibility(View.INVISIBLE);
                        break;

                    case HANDLER_CODE_DELAY_START: {
                        // A missing extras bundle or push string ends handling silently; otherwise
                        // the payload is passed to UpushRecevier to open the notification.
                        Bundle bundle = outer.getIntent().getExtras();
                        if (null == bundle) {
                            break;
                        }
                        // 获取友盟push的消息
                        String uMsg = bundle.getString("cn.upush.android.EXTRA");
                        if (null == uMsg) {
                            break;
                        }
                        UpushRecevier.UpushNotificatuionOpen(outer, uMsg);
                    }
                    break;

                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
