/*
 * Collects the app's constants on top of TrStatic. Every backend address is derived from SERVER,
 * which is read once when the class loads. A few static helpers convert sizes, read system values
 * and set up a toolbar. If server.properties cannot be read, the class fails to initialize, so the
 * first use of any constant throws.
 */
package com.daldanor.xiangzhenditu.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.example.threelibrary.util.TrStatic;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

/**
 * The app's constants on top of the library's TrStatic. The backend's root comes from the one
 * setting: the resource server.properties ("server=http://..."), overridden by the system property
 * "server" when that is set.
 */
public class Static extends TrStatic {

    /**
     * Must stay above the constants built from it: static fields are initialized in source order,
     * and the ones below would otherwise read it as null.
     */
    private static final String SERVER = readServer();

    public static final String API_URL = SERVER;
    public static final String API = SERVER + "/api";
    public static final String WEB_URL = SERVER + "/web";
    public static final String BASE_MP3URL = SERVER + "/api";
    public static final String QiniuImgUrl = SERVER + "/img/";
    /**
     * Only the host name, without scheme, port or path.
     */
    public static final String SOCKET_HOST = URI.create(SERVER).getHost();
    public static final String APP = "xiangzhenditu";
    public static final String PACKAGENAME = "com.daldanor.xiangzhenditu";

    /** Keys of the crash-report, analytics, push and ad services: placeholders, no real keys. */
    public static final String BuglyID = "";
    public static final String UmengKey = "";
    public static final String PushSecret = "";
    public static final String MY_APPID = "";
    public static final String MY_APP_KEY = "";
    public static final String TengxunAdAPPID = "";
    public static final String TengxunSplashPosID = "";
    public static final String TengxunVideoPosID = "";
    public static final String TengxunVideoPosID_H = "";
    public static final String TengxunChapingFull = "";
    public static final String ToutiaoappId = "";
    public static final String ToutiaoSplash = "";
    public static final String ToutiaoBanner = "";
    public static final String ToutiaoHaokanRecomment = "";
    public static final String ToutiaoChapingFull = "";
    public static final String BaiduAppSid = "";
    public static final String BaiduKaiping = "";

    private static String readServer() {
        // The system property wins; the resource is read only when the property is null or empty.
        String server = System.getProperty("server");
        if (TextUtils.isEmpty(server)) {
            Properties properties = new Properties();
            try {
                InputStream in = Static.class.getClassLoader().getResourceAsStream("server.properties");
                properties.load(in);
                in.close();
            } catch (IOException e) {
                // Rethrown unchecked because a static initializer cannot throw checked exceptions.
                throw new IllegalStateException("server.properties 读取失败", e);
            }
            server = properties.getProperty("server");
        }
        // Strips only a single trailing slash, so "a//" keeps one.
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public static String getChannel(Context context) {
        // Delegates to the channelOf inherited from TrStatic.
        return channelOf(context);
    }

    public static int dip2px(int dip) {
        // Rounds to the nearest pixel using the system density: 10 dip at density 2.75 is 27.5,
        // and adding 0.5 then truncating gives 28.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Height of the status bar in pixels, 0 when the system does not say.
     */
    public static int getStatuBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The device's ABIs, comma separated (e.g. "arm64-v8a,armeabi-v7a").
     */
    public static String getAbisStr() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    /**
     * Titles the activity's androidx Toolbar; with back, its arrow finishes the activity.
     */
    public static void initToolbar(final Activity activity, int toolbarId, boolean back, String title) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        toolbar.setTitle(title);
        if (back) {
            // The back arrow is appcompat's own drawable, so no app resource is needed.
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }
}
