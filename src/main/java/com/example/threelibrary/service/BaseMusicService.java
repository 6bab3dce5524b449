/*
 * Plays a list of tracks in a background service with a Baidu cloud player, fetches further pages
 * of the list over HTTP as playback nears the end, and keeps a per-track resume position in the
 * history database. onStartCommand reads the cached list and a start index, calls init and then
 * play(index), and puts the service in the foreground with a notification. play prepares the
 * player asynchronously, and onPrepared starts it. onCompletion moves on through playNext, which
 * may call getWebData to append a page to playCollection. A background thread shares index,
 * playCollection and mMediaPlayer with these methods and saves history every few seconds until
 * onDestroy sets destroyed.
 */
package com.example.threelibrary.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.Music.Mp3Activity;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.ConstantCache;
import com.example.threelibrary.util.NetworkUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.R;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Service that holds the player, the play list and the paging state for loading more tracks. On
 * create it also starts the location client, the call-state listener and the progress thread;
 * onDestroy stops all three.
 */
public class BaseMusicService extends Service {
    private boolean isPause;
    private int duration;//获取进度条播放进度
    private int currentTime;//获取当前进度

    public BDCloudMediaPlayer mMediaPlayer;
    private String mp3Url;
    /***
     * 定制常量
     **/

    public static final String SERVICE_CMD = "cmd_service";       //服务间传递命令
    public static final String CMD_NAME = "name";                 //命令标志
    public static final String UNLOCK_DESKTOP_LYRIC = "unlock_lyric";
    /**
     * Tracks in play order, with index pointing into it. getWebData appends to it and writes it
     * back to the cache, while getPlayCollection and onStartCommand replace it with the cached
     * list.
     */
    public List<XimaMp3> playCollection = new ArrayList<>();
    /**
     * -1 means no track is chosen yet; getMp3Detail and the progress thread treat -1 as nothing
     * playing.
     */
    private int index = -1;
    private OnProgressListener onProgressListener;
    public String albumId;
    private String playType;
    private String listUrl;
    /**
     * Last page loaded. getWebData raises it before each request, so after init with page 1 the
     * first extra request asks for page 2.
     */
    private int page = 1;

    /**
     * True while no page request is pending. getWebData sets it false and onFinished sets it back,
     * so playNext starts at most one request at a time.
     */
    private boolean loadState = true;
    public long durationInMilliSeconds;
    /**
     * Set when listUrl is empty or a page returns fewer than 20 tracks. playNext then stops
     * fetching and shows its toast at the end of the list; init clears it for a new list.
     */
    private boolean noData = false;
    private int msg;
    public Handler handler;

    /**
     * Set by onCompletion when the network is down, so that the next play() call skips to playNext
     * instead of restarting the finished track.
     */
    private boolean webError = false;
    /**
     * Set only when a ringing call paused playback, so the idle state resumes just that case and
     * not a pause made by the user or by an answered call.
     */
    private boolean jiedianhuale = false;
    /**
     * Volatile because the progress thread polls it while onDestroy sets it on another thread.
     */
    private volatile boolean destroyed = false;
    private LocationClient mLocationClient;
    PendingIntent mPendingIntent = null;
    private String controller;
    public static final int PLAY_NEXT = 20001;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the service. onPrepared sends PLAY_NEXT here one second after playback starts.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_NEXT:
                    if (onProgressListener != null)
                        onProgressListener.onPlayNext();
                    break;
            }
        }
    };
    public String aa;
    public History history = new History();
    String historyPosition = null;

    public BaseMusicService() {
    }

    private String path;

    public static final int MAX_PROGRESS = 100;
    private int progress = 0;
    private int current = 0;
    private int status = 3;

    public int getProgress() {
        return progress;
    }

    /**
     * percent is on a 0 to 100 scale and is divided as a float: with a 200000 ms track, 25 gives
     * seekTo(50000). durationInMilliSeconds is set only in onPrepared, so before the first track
     * is prepared this seeks to 0.
     */
    public void setDuration(long percent) {
        mMediaPlayer.seekTo((long) (durationInMilliSeconds * (percent / 100f)));
    }



    /**
     * Reads the cached list without changing playCollection, unlike getPlayCollection.
     */
    public List<XimaMp3> getMusicList() {
        return TrStatic.getCacheDataList(ConstantCache.MUSICLIST, XimaMp3.class);
    }


    public void setPlayCollection(List<XimaMp3> playCollection) {
        this.playCollection = playCollection;
    }


    public int getIndex() {
        return index;
    }

    public void init(List<XimaMp3> playCollection, String albumId, int page, String playType, String albumsubtitle, String listUrl) {
        this.playCollection = playCollection;
        this.albumId = albumId;
        this.playType = playType;
        this.listUrl = listUrl;
        this.page = page;
        noData = false;
    }

    /**
     * When fewer than 5 entries remain from index, the next page is requested first, unless a
     * request is still pending. For example, with size 20 and index 16, 20 - 16 = 4, so a fetch
     * starts. The fetch is asynchronous, so the track played now comes from the list as it already
     * is.
     */
    public void playNext() {
        // Advances only while a next entry exists. At the last entry nothing plays, and the toast
        // appears only once noData shows that no more pages will arrive.
        if (index < playCollection.size() - 1) {
            Logger.d(index);
            if (playCollection.size() - index < 5) {
                if (!noData && loadState) {
                    getWebData();
                }
            }
            play(++index);
        } else {
            if (noData) {
                Logger.d("没有下一首了");
                myToast("没有下一首了");
            }
        }
    }

    /**
     * The net effect is one step back. With index 5, the first decrement gives 4 and play receives
     * 4. The post-decrement then sets the field to 3, and play sets it back to 4. Nothing happens
     * at index 0.
     */
    public void playPre() {
        if (index > 0) {
            index--;
            play(index--);
        }
    }

    public void myToast(final String msg) {
        // Posting to the main looper lets callers on any thread show a toast. Each call replaces
        // the handler field.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null)
            mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    public void pause() {
        mMediaPlayer.pause();
    }


    /**
     * Returned by onBind so that a bound client can reach this service instance directly through
     * getService.
     */
    public class MyBinder extends Binder {
        public BaseMusicService getService() {
            return BaseMusicService.this;
        }
    }

    /***
     * service回调接口
     **/
    public interface OnProgressListener {
        public void onProgress(int progress);

        public void onDuration(long duration, long currentPosition);//设置进度条长度,现在进度

        public void onPlayNext();

        public void onStatus(boolean isPlaying);//传递播放状态(播放中 暂停)

        public void onStartCommand();

        public void begin();
    }

    /**
     * Besides returning the cached list, this overwrites playCollection with it as a side effect.
     */
    public List<XimaMp3> getPlayCollection() {
        return playCollection = TrStatic.getCacheDataList(ConstantCache.MUSICLIST, XimaMp3.class);
    }

    /**
     * Resumes the current track, except after a completion that happened while offline; in that
     * case it moves on to the next track instead.
     */
    public void play() {
        if (webError) {
            webError = false;
            playNext();
        } else {
            mMediaPlayer.start();
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 播放指定位置的曲目，并从播放历史恢复上次的进度。
     *
     * @param index
     */
    public void play(final int index) {
        // index, the stored music position and the begin callback are all updated before the
        // checks below. An out-of-range index still changes them even though nothing is played.
        this.index = index;

        TrStatic.putMusicPosition(index);
        if (null != onProgressListener) {
            onProgressListener.begin();
        }

        if (playCollection == null) {
            return;
        }
        // Reads from a copy of the list. An index outside it makes get throw, and the method then
        // returns without touching the player.
        List<XimaMp3> mp3s1 = new ArrayList<XimaMp3>(playCollection);
        try {
            XimaMp3 ximaMp3 = mp3s1.get(this.index);
            mp3Url = ximaMp3.getPlayUrl64();
        } catch (Exception e) {
            return;
        }
        List<XimaMp3> mp3s = new ArrayList<XimaMp3>(playCollection);
        XimaMp3 ximaMp3 = mp3s.get(this.index);
        mp3Url = ximaMp3.getPlayUrl64();
        // stop and reset put the player back in the idle state that setDataSource needs for a new
        // source.
        mMediaPlayer.stop();
        mMediaPlayer.reset();

        try {
            mMediaPlayer.setDataSource(mp3Url);
        } catch (IOException e) {
            // A failed setDataSource leaves the player idle, so it is not prepared.
            e.printStackTrace();
            return;
        }

        XimaMp3 mp31 = playCollection.get(index);
        try {
            // History rows are looked up by the track's mId. A null result is replaced with an
            // empty History before its saved time is read.
            history = BaseApplication.dbHistory.findById(History.class, mp31.getmId());
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (null == history) {
            history = new History();
        }
        //加载上一次的播放历史进度。
        historyPosition = history.historyTime;
        // A saved time that does not parse leaves 0, which is then passed as the start position.
        if (null != historyPosition) {
            Long historyPositionLong = 0L;
            try {
                historyPositionLong = Long.parseLong(historyPosition);
            } catch (Exception e) {
            }
            mMediaPlayer.setInitPlayPosition(historyPositionLong);
        }
        // Preparation is asynchronous, so playback begins in onPrepared and not here.
        mMediaPlayer.prepareAsync();

    }

    public XimaMp3 getMp3Detail() {
        if (null != playCollection) {
            // Returns null when nothing is selected or when index is past the end of the list.
            if (playCollection.size() > index && index > -1) {
                return playCollection.get(index);
            }
        }

        return null;
    }

    public void getWebData() {
        Logger.d("加载新的");

        if (StringUtils.isEmpty(listUrl)) {
            noData = true;
        } else {
            // The page number is raised before the request. If the request fails, it is lowered
            // again, so the next call asks for the same page.
            page++;
            loadState = false;
            RequestParams params = TrStatic.getParams(listUrl);
            params.addQueryStringParameter("albumId", this.albumId);
            params.addQueryStringParameter("page", page + "");
            x.http().get(params, new Callback.CacheCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    //根据不同的type生成不同的Voi对象。
                    List<XimaMp3> ximaMp3s = ResultUtil.getDataList(result, XimaMp3.class).getDataList();
                    // A page shorter than 20 is taken as the last one. For example, 12 tracks sets
                    // noData, while exactly 20 leaves more pages possible.
                    if (ximaMp3s.size() < 20) {
                        noData = true;
                    }
                    // New tracks are appended after the existing ones and written back to the
                    // cache, so getPlayCollection and a restarted service see the longer list.
                    playCollection.addAll(ximaMp3s);
                    TrStatic.putCacheData(ConstantCache.MUSICLIST, playCollection);

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    page--;
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Runs after both success and error, clearing the pending flag so that a later
                    // playNext can fetch again.
                    loadState = true;
                }

                @Override
                public boolean onCache(String result) {
                    return false;
                }
            });

        }
    }


    /**
     * Starts a thread that ticks every 200 ms until onDestroy. progress counts roughly elapsed
     * milliseconds. Every 15th tick (progress a multiple of 3000) it saves the current track to
     * history. The listener callbacks run on this thread, not on the main thread.
     */
    public void startProgressThread() {
        //开启线程，定时保存播放历史并回调播放进度

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!destroyed) {

                    progress += 200;
                    if (progress % 3000 == 0) {
                        // Copies the list reference and the index into locals, so the checks and
                        // the get below use the same values even if play or getWebData change the
                        // fields meanwhile.
                        List<XimaMp3> list = playCollection;
                        int at = index;
                        if (list != null && at != -1
                                && list.size() > at) {
                            XimaMp3 ximaMp3 = list.get(at);
                            History history = new History();
                            if (null != ximaMp3) {
                                // Saves 0, meaning start over, unless the track is longer than 8
                                // minutes and less than 7.5 minutes have played. A 10-minute track
                                // at 3:00 stores 180000 and at 8:00 stores 0; a 5-minute track
                                // always stores 0.
                                history.setHistoryTime("" + ((mMediaPlayer == null || mMediaPlayer.getDuration() == 0 || mMediaPlayer.getDuration() <= 8 * 60 * 1000 || mMediaPlayer.getCurrentPosition() >= 7.5 * 60 * 1000) ? 0 : mMediaPlayer.getCurrentPosition()));
                                history.setUuid(TrStatic.getUuid());
                                history.setCateGory("" + ximaMp3.getMp3Type());
                                history.setmId(ximaMp3.getmId());
                                history.setTitle(ximaMp3.getTitle());
                                history.setYuliu1(ximaMp3.getDetailType());
                                history.setYuliu2(ximaMp3.getFun() + "");
                                history.setSummary("");
                                history.setCoverImg(ximaMp3.getCoverLarge());
                                history.setDuration(mMediaPlayer.getDuration() + "");
                                history.setUrl(ximaMp3.getPlayUrl64());
                                history.setFromWhere(ximaMp3.getFromWhere());
                                history.sethType(4);
                                history.setUpdated_at(TrStatic.getNowTimestamp());
                                history.setStatus(1);
                                try {
                                    // Deleting by mId before saving replaces any older row for
                                    // this track, leaving one history entry per mId with the
                                    // latest time.
                                    BaseApplication.dbHistory.deleteById(History.class, history.getmId());
                                    BaseApplication.dbHistory.save(history);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (null != onProgressListener) {
                        onProgressListener.onProgress(progress);
                        if (null != mMediaPlayer) {
                            try {
                                // Any exception from these player calls is logged, so the loop
                                // keeps running.
                                onProgressListener.onStatus(mMediaPlayer.isPlaying());
                                long currentPosition = mMediaPlayer.getCurrentPosition();
                                onProgressListener.onDuration(durationInMilliSeconds, currentPosition);
                            } catch (Exception e) {
                                Logger.d(e);
                            }

                        }
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }


    /**
     * 初始化定位配置
     */
    private void initLocationOption() {
        Logger.d("BaseMusicService----------------_>initLocationOption");
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClientOption对象
        LocationClientOption option = new LocationClientOption();
        //注册监听函数
        mLocationClient.registerLocationListener(new MyLocationListener());

        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("gcj02");

        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(1000);

        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);

        //可选，设置是否需要地址描述
        option.setIsNeedLocationDescribe(true);

        //可选，设置是否需要设备方向结果
        option.setNeedDeviceDirect(false);

        //可选，设置是否当GPS有效时按照1S1次频率输出GPS结果，默认false
        option.setLocationNotify(true);

        //可选，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.setIgnoreKillProcess(true);

        //设置是否需要地址描述
        option.setIsNeedLocationDescribe(true);
        //设置是否使用gps
        option.setOpenGps(true);
        //设置是否需要周边POI信息
        option.setIsNeedLocationPoiList(true);
        //设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);
        //设置是否需要海拔信息
        option.setIsNeedAltitude(false);


        //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
        //设置locationClientOption
        mLocationClient.setLocOption(option);
        //启动LocationClient，通过start方法实现
        mLocationClient.start();
    }

    /**
     * Registered with a scan span of 1000 ms, so fixes arrive about once a second; each one shows
     * the latitude as a toast.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            TrStatic.toasty("latitude--->" + location.getLatitude());//获取纬度信息
            location.getLongitude();    //获取经度信息
            location.getRadius();    //获取定位精度，默认值为0.0f
            location.getCoorType();//获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
            location.getLocType(); //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明

        }

    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }


    public boolean getStatus() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("BaseMusicService----------------_>onBind");
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("BaseMusicService----------------_>onCreate");
        initLocationOption();
        // One player per service instance, reused for every track through stop and reset in play.
        mMediaPlayer = new BDCloudMediaPlayer(getApplicationContext());

        // 使CPU在播放过程中保持唤醒状态，继续播放过程。
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

        // 须在初始化后设置监听，否则不会获得回调
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {

                mMediaPlayer.start();
                // The duration is read here, after preparation, and the progress thread and
                // setDuration use this stored value.
                durationInMilliSeconds = mMediaPlayer.getDuration();

                // onPlayNext reaches the listener twice for each prepared track: once directly
                // below, and again one second later through myhandler.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = PLAY_NEXT;
                        myhandler.sendMessage(message);
                    }
                }, 1000);
                if (null != onProgressListener) {
                    onProgressListener.onPlayNext();
                    onProgressListener.begin();//回调
                }
            }
        });

        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer mp) {
                Logger.d("播放完成");
                // When offline the finished track stays stopped, and webError makes the next
                // play() skip ahead. Otherwise the next track starts after a one-second delay.
                boolean networkAvailable = NetworkUtil.isConnected();
                if (!networkAvailable) {
                    Logger.d("网络异常");
                    webError = true;
                    return;
                }
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playNext();
                    }
                }, 1000);
            }
        });

        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Logger.d("播放失败了");
                return false;
            }
        });


        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The call-state listener is registered here and removed in onDestroy with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Started once per onCreate, and it runs until onDestroy sets destroyed.
        startProgressThread();
    }

    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing pauses only when the ring volume is above 0 and music is playing, and it
            // sets the resume flag.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //电话铃声响了
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);//此处是获取当前铃声音量

                if (streamVolume > 0) {
                    Logger.d("当电话打进来时");
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        jiedianhuale = true;
                        mMediaPlayer.pause();
                    }
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // An answered call pauses without setting the flag, so idle after answering
                // resumes only if the ringing step already set it.
                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.pause();
                    } catch (Exception e) {

                    }

                }
                Logger.d("接电话");
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //电话铃声停了
                //如果程序在播放就继续播放
                if (mMediaPlayer != null && jiedianhuale && !mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                    jiedianhuale = false;
                }
                Logger.d("闲置状态");
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("BaseMusicService----------------_>onStartCommand");
        Intent mIntent = new Intent();
        mIntent.setClass(BaseApplication.app, Mp3Activity.class);
        // A sticky restart can deliver a null intent. In that case only the notification is
        // rebuilt and playback state is left alone.
        if (null != intent) {
            String albumId = intent.getStringExtra("albumId");
            int page = intent.getIntExtra("page", 0);
            String type = intent.getStringExtra("name");
            String xUrl = intent.getStringExtra("listUrl");
            int position = 0;
            // With the default of -1 (no index extra), the current list and playback are left
            // unchanged.
            position = intent.getIntExtra("index", -1);
            List<XimaMp3> cacheData = TrStatic.getCacheDataList(ConstantCache.MUSICLIST, XimaMp3.class);
            playCollection = cacheData;
            if (position > -1) {
                index = position;
                this.init(cacheData, albumId, page, "ximaMp3", "", xUrl);
                this.play(index);
                // Starting at the last cached entry triggers a page fetch at once, because
                // playNext would otherwise find no next entry.
                if (this.playCollection.size() == this.index + 1) {
                    this.getWebData();
                }
            }
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        // Android 8.0 and later require a notification channel, so the low-importance channel is
        // created before the notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_1", "143", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            notification = new Notification.Builder(BaseApplication.app, "channel_1")
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.notifi_title))
                    .setContentText(getString(R.string.notifi_title))
                    .setContentIntent(pendingIntent).setAutoCancel(true).build();
            manager.notify(1, notification);
        } else {
            notification = new Notification.Builder(this)
                    .setContentTitle(getString(R.string.notifi_title))
                    .setContentText(getString(R.string.notifi_content))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .build();
            manager.notify(1, notification);
        }
        // Runs the service in the foreground with the notification built above, under an id
        // different from the one passed to notify.
        startForeground(12346, notification);
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.d("BaseMusicService----------------_>onDestroy");
        Logger.d("挂壁了service");
        // Set first, so that the progress thread leaves its loop within one 200 ms tick.
        destroyed = true;
        mLocationClient.stop();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        this.mMediaPlayer.stop();
        this.mMediaPlayer.release();
        super.onDestroy();
    }

}
