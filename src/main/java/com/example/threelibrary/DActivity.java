package com.example.threelibrary;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.service_download.BaseDownloadAriaService;
import com.example.threelibrary.util.Base64Utils;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.title.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base activity of the library. A subclass sets its flags (hasEvenBus, barInit, barColor,
 * titleBar), sets its content view and then calls Minit, which wires the extras, the xUtils
 * injection, EventBus and, for the media screens, the music and download services.
 */
public class DActivity extends AppCompatActivity {
    private static final int REQUEST_LOCATION = 1001;
    private static final int REQUEST_BACKGROUND_LOCATION = 1002;
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public Activity thisActivity;
    public Context context;
    /** The launching intent's extras; an empty Bundle when it has none. */
    public Bundle paramBundle;
    /** paramBundle's "mId". */
    public String mId;
    /** Title shown on the layout's Toolbar (id toolbar) when set before Minit. */
    public String titleBar;
    public CommonTitleBar commonTitleBar;
    /** Bound by Minit(activity, true); null until the service connects. */
    public BaseMusicService musicService;
    public BaseDownloadAriaService downloadAriaService;
    /** Loading dialog made by Minit, not shown until a screen calls show(). */
    public Dialog loading;
    /** Set before Minit: registers this activity with EventBus, feeding doEvent. */
    public boolean hasEvenBus = false;
    /** When true (the default) Minit colours the status bar from barColor. */
    public boolean barInit = true;
    /** Colour resource of the status bar. */
    public int barColor = R.color.main;
    public String activityName = getClass().getSimpleName();

    private ServiceConnection musicConnection;
    private ServiceConnection downloadConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    public void Minit(Activity activity) {
        Minit(activity, false);
    }

    /**
     * @param bindMediaServices true on the screens that play music (HomeActivity, HomeActivity3,
     *                          Mp3XImaDetailActivity): binds the program's music service (through
     *                          TrStatic.baseMethod) into musicService, and the download service of
     *                          getDownloadAriaServiceIntent() into downloadAriaService.
     */
    public void Minit(Activity activity, boolean bindMediaServices) {
        thisActivity = activity;
        context = activity;
        paramBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mId = paramBundle.getString("mId");
        x.view().inject(activity);
        if (hasEvenBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (barInit) {
            steepStatusBar();
        }
        View toolbar = findViewById(R.id.toolbar);
        if (titleBar != null && toolbar instanceof Toolbar) {
            ((Toolbar) toolbar).setTitle(titleBar);
        }
        loading = new Dialog(this);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.dialog_loading);
        loading.setCanceledOnTouchOutside(false);
        if (bindMediaServices && TrStatic.baseMethod != null) {
            bindMediaServices();
        }
    }

    private void bindMediaServices() {
        musicConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Android hands a null binder to onNullBinding, never here; the Robolectric host
                // connects services it does not run with a null binder.
                if (binder != null) {
                    musicService = (BaseMusicService) TrStatic.baseMethod.getMusicService(binder);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicService = null;
            }
        };
        bindService(TrStatic.baseMethod.getMusicServiceIntent(this), musicConnection, BIND_AUTO_CREATE);
        downloadConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (binder != null) {
                    downloadAriaService = getDownloadAriaService(binder);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                downloadAriaService = null;
            }
        };
        bindService(getDownloadAriaServiceIntent(), downloadConnection, BIND_AUTO_CREATE);
    }

    public BaseDownloadAriaService getDownloadAriaService(IBinder binder) {
        return ((BaseDownloadAriaService.MyBinder) binder).getService();
    }

    public Intent getDownloadAriaServiceIntent() {
        return TrStatic.baseMethod.getDownAriaServiceIntent(this);
    }

    public TextView findTextView(int id) {
        return findViewById(id);
    }

    public TextView findTextView(int id, String text) {
        TextView textView = findTextView(id);
        textView.setText(text);
        return textView;
    }

    public View $(int id) {
        return findViewById(id);
    }

    /** Colours the status bar with barColor; a see-through colour lets the content run under it. */
    public void steepStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = ContextCompat.getColor(this, barColor);
        window.setStatusBarColor(color);
        if (Color.alpha(color) < 255) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public void sendEvent(int typeCode) {
        TrStatic.sendEvent(typeCode);
    }

    public void sendEvent(int typeCode, Object data) {
        TrStatic.sendEvent(typeCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil eventUtil) {
        doEvent(eventUtil);
    }

    /** Receives every event while hasEvenBus was set at Minit. */
    public void doEvent(EventUtil eventUtil) {
    }

    /** Hook for the screens' list actions (e.g. a track change). */
    public void dobusiness(Context mContext, int position) {
    }

    public void startActivityByAnim(Intent intent, int in, int out) {
        startActivity(intent);
        overridePendingTransition(in, out);
    }

    public void startActivityByAnim(Intent intent, View view, String transitionName, int in, int out) {
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, view, transitionName).toBundle());
    }

    /**
     * The consent dialog. Agreeing caches "friendsMessage" and sends 999991, on which the
     * application starts its SDKs; refusing closes the screen.
     */
    public void showPrivacy() {
        SpannableStringBuilder text = new SpannableStringBuilder("感谢您使用" + getString(R.string.app_name)
                + "！我们依据相关法律法规制定了");
        appendPolicyLink(text, "《用户协议》", "/per/", "用户协议");
        text.append("和");
        appendPolicyLink(text, "《隐私政策》", "/pri/", "隐私政策");
        text.append("。我们会使用您的位置信息记录足迹，并按照上述条款收集、使用和保护您的个人信息。"
                + "请您在点击“同意”之前仔细阅读并充分理解相关条款。");
        TextView message = new TextView(this);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding / 2, padding, 0);
        message.setText(text);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(this)
                .setTitle("用户协议和隐私政策")
                .setView(message)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    TrStatic.putCacheStr("friendsMessage", "1");
                    TrStatic.sendEvent(Tconstant.initApplicationSdk);
                })
                .setNegativeButton("不同意", (dialog, which) -> finish())
                .show();
    }

    private void appendPolicyLink(SpannableStringBuilder text, String label, String path, String title) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = TrStatic.API + path + Base64Utils.encodeDouble(TrStatic.APPCODE);
                Intent intent = new Intent().setClassName(DActivity.this, "com.example.JustWebViewActivity");
                intent.putExtra("webUrl", TrStatic.getParams(url).toString());
                intent.putExtra("title", title);
                startActivity(intent);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Asks for the location permissions when missing; canLocationCallBack runs once granted. */
    public void canLocation() {
        if (EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS)) {
            canLocationCallBack();
        } else {
            EasyPermissions.requestPermissions(this, "需要定位权限来记录你的足迹", REQUEST_LOCATION, LOCATION_PERMISSIONS);
        }
    }

    public void canLocationCallBack() {
    }

    public void canBackgroundLocation() {
        canBackgroundLocation("需要后台定位权限，才能在应用退到后台时继续记录足迹");
    }

    /** Asks for background location (Android 10 and later) with the given rationale. */
    public void canBackgroundLocation(String rationale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            EasyPermissions.requestPermissions(this, rationale, REQUEST_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS)) {
            canLocationCallBack();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (musicConnection != null) {
            unbindService(musicConnection);
        }
        if (downloadConnection != null) {
            unbindService(downloadConnection);
        }
        if (loading != null) {
            loading.dismiss();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
