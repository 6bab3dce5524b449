/*
 * Tests open the frame through me, sign in by calling the server's phone login and caching the
 * returned uuid, then follow taps through the intents they leave: next takes a started activity
 * and open also builds it from that intent. Screen state is read from panel visibilities, list
 * adapter rows, toasts, dialogs, cached values and the EventBus events Recorder collects. Files,
 * history rows, installed packages and the reported version code are set by the test itself to
 * steer what each screen shows.
 */
package com.daldanor.xiangzhenditu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.example.JustWebViewActivity;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.FrameActivity;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.down.Mp3DownActivity;
import com.example.threelibrary.history.Mp3HistoryActivity;
import com.example.threelibrary.login.InfoActivity;
import com.example.threelibrary.login.LoginActivity;
import com.example.threelibrary.login.SettingActivity;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.service_download.BaseDownloadAriaService;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The 我 tab (frame 2003) and the screens it opens. */
public class UserTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String get(String url) throws Exception {
        // The \A delimiter makes the whole body one token; an empty body makes next throw.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Signs in as the sign-in screen stores it: the uuid of /api/telLogin. */
    private static String signIn(String phone) throws Exception {
        // Replaces the whole answer with the captured uuid, e.g. {"data":{"uuid":"ab12"}} becomes
        // "ab12"; without a match the whole answer would be cached.
        String uuid = get(server.root() + "/api/telLogin?phone=" + phone).replaceAll(".*\"uuid\":\"(\\w+)\".*", "$1");
        TrStatic.putCacheStr("uuid", uuid);
        return uuid;
    }

    private static ActivityController<FrameActivity> me() {
        // Code 2003 selects this tab; setup runs create, start and resume.
        return Robolectric.buildActivity(FrameActivity.class, new Intent(app(), FrameActivity.class).putExtra("code", 2003)).setup();
    }

    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = next();
        // Checks the intent names the expected class, then builds that activity from the same
        // intent so its extras reach it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity me, int id) {
        me.findViewById(id).performClick();
    }

    private static List<Object> rows(Activity list) {
        // Adapter items in order; the tests compare them with plain strings.
        ListAdapter adapter = ((ListView) list.findViewById(R.id.user_list)).getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getItem(i));
        return rows;
    }

    private static String panels(Activity a) {
        // Signed out gives "0/8": unlogin visible (0), login_ed gone (8).
        return a.findViewById(R.id.unlogin).getVisibility() + "/" + a.findViewById(R.id.login_ed).getVisibility();
    }

    public static class Recorder {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(EventUtil e) {
            // A null message records as "null", as in "100041:null".
            seen.add(e.getTypeCode() + ":" + e.getMsg());
        }
    }

    @Test
    public void panelsFollowSignIn() throws Exception {
        ActivityController<FrameActivity> frame = me();
        Activity me = frame.get();
        // Signed out: the unlogin panel shows and login_ed is gone.
        assertEquals(View.VISIBLE + "/" + View.GONE, panels(me));

        click(me, R.id.unlogin);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        signIn("13900110001");
        // Pause and resume are needed before the panels reflect the sign-in cached by signIn.
        frame.pause().resume();
        assertEquals(View.GONE + "/" + View.VISIBLE, panels(me));
        TextView nickname = me.findViewById(R.id.nickname);
        waitFor("profile", () -> "乡友0001".contentEquals(nickname.getText()));
        // The fetched profile is stored under "userinfo" with the signed-in phone.
        assertEquals("13900110001", SharedPreferenceUtil.getBean(me, "userinfo", UserInfo.class).getPhone());
        // the update dot: version 1 < the stand-in's 2
        assertEquals(View.VISIBLE, ((SuperTextView) me.findViewById(R.id.mine_app_update)).getRightTextView().getVisibility());

        // A new frame shows the signed-in panel from its first resume.
        Activity again = me().get();
        assertEquals(View.GONE + "/" + View.VISIBLE, panels(again));
        // A "Cancel" event clears the nickname on the first frame.
        EventBus.getDefault().post(new EventUtil("Cancel"));
        assertEquals("", nickname.getText().toString());
    }

    @Test
    public void avatarShowsProfileAndSettingsSignOut() throws Exception {
        signIn("13900110002");
        Activity me = me().get();
        TextView nickname = me.findViewById(R.id.nickname);
        waitFor("profile", () -> "乡友0002".contentEquals(nickname.getText()));

        click(me, R.id.avatar);
        InfoActivity info = open(InfoActivity.class);
        waitFor("info", () -> "13900110002".contentEquals(info.<TextView>findViewById(R.id.info_phone).getText()));
        assertEquals("乡友0002", info.<TextView>findViewById(R.id.info_nickname).getText().toString());

        click(me, R.id.mine_app_setting);
        SettingActivity setting = open(SettingActivity.class);
        Recorder recorder = new Recorder();
        // Registered only around the sign-out tap, so only its events are recorded.
        EventBus.getDefault().register(recorder);
        setting.findViewById(R.id.setting_login_out).performClick();
        EventBus.getDefault().unregister(recorder);
        // Sign-out sets the uuid back to "-1" and removes the stored profile.
        assertEquals("-1", TrStatic.getUuid());
        assertNull(SharedPreferenceUtil.getBean(me, "userinfo", UserInfo.class));
        assertTrue(recorder.seen.containsAll(List.of("100041:null", "0:loginout")));
        assertTrue(setting.isFinishing());
        assertEquals("", nickname.getText().toString());
    }

    @Test
    public void unknownAccountKeepsTheHeader() {
        TrStatic.putCacheStr("uuid", "gone"); // e.g. the server lost the account
        ActivityController<FrameActivity> frame = me();
        // The /newMyinfo answer is cached under the request's parameter string; its presence shows
        // the answer arrived.
        waitFor("error answer", () -> TrStatic.getCacheStr(TrStatic.getParams("/newMyinfo").toString()) != null);
        frame.pause().resume(); // the cached answer comes back at once
        assertNull(SharedPreferenceUtil.getBean(frame.get(), "userinfo", UserInfo.class));
    }

    @Test
    public void mySpaceAndCollection() throws Exception {
        String uuid = signIn("13900110003");
        Activity me = me().get();
        click(me, R.id.mine_space);
        Intent space = next();
        assertEquals(FrameActivity.class.getName(), space.getComponent().getClassName());
        // Space opens another frame with code 2011, isMine "yes" and the user's uuid as queryUuid.
        assertEquals("2011 yes " + uuid, space.getIntExtra("code", 0) + " " + space.getStringExtra("isMine") + " " + space.getStringExtra("queryUuid"));
        click(me, R.id.mine_app_collect);
        assertEquals(MyCollectionActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void downloadsAndHistoriesNewestFirst() throws Exception {
        // files as Aria leaves them in the download service's folder: .part blocks until done
        File dir = BaseDownloadAriaService.getDownloadDir(RuntimeEnvironment.getApplication());
        // Modified times 1 000 000 ms × (i + 1) make old 1 000 000, new 2 000 000, clip 3 000 000,
        // half 4 000 000; the lists sort newest first, so new.mp3 precedes old.mp3, and the .part
        // file is left out.
        String[] names = {"old.mp3", "new.mp3", "clip.mp4", "half.mp3.part"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            java.nio.file.Files.write(file.toPath(), new byte[]{1});
            file.setLastModified(1000000L * (i + 1));
        }
        Activity me = me().get();
        click(me, R.id.mydown);
        assertEquals(List.of("new.mp3", "old.mp3"), rows(open(Mp3DownActivity.class)));
        click(me, R.id.myVideodown);
        assertEquals(List.of("clip.mp4"), rows(open(com.example.threelibrary.down.VideoDownActivity.class)));
        String[] titles = {"听过的", "刚听的", "看过的"};
        BaseApplication.dbHistory.delete(History.class); // the history database outlives a test (xUtils keeps it open)
        for (int i = 0; i < 3; i++) { // as BaseMusicService stores a row (hType 4; 1 is video)
            History history = new History();
            history.setmId("m" + i);
            history.setTitle(titles[i]);
            history.setUpdated_at(100 + i);
            history.sethType(i < 2 ? 4 : 1);
            BaseApplication.dbHistory.save(history);
        }
        click(me, R.id.mp3_history);
        // updated_at runs 100, 101, 102: the audio list holds the two hType 4 rows, 101 before
        // 100, and the video list the hType 1 row.
        assertEquals(List.of("刚听的", "听过的"), rows(open(Mp3HistoryActivity.class)));
        click(me, R.id.video_history);
        assertEquals(List.of("看过的"), rows(open(com.example.threelibrary.history.VideoHistoryActivity.class)));
    }

    @Test
    public void privacyAndTermsPages() throws Exception {
        Activity me = me().get();
        for (int id : new int[]{R.id.user_pri, R.id.user_per}) {
            click(me, id);
            JustWebViewActivity web = open(JustWebViewActivity.class);
            // Fetches the page the web view last loaded and checks its text for the tapped entry.
            String page = get(shadowOf(web.webView).getLastLoadedUrl());
            assertTrue(page, page.contains(id == R.id.user_pri ? "乡镇地图隐私政策" : "乡镇地图用户协议") && page.contains("（xiangzhenditu）"));
        }
    }

    @Test
    public void updateCheck() {
        Activity me = me().get();
        click(me, R.id.mine_app_update);
        // The dialog for version 1.1 appears only once the server's answer is handled, hence the
        // wait.
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        // Confirming starts a view intent for the 1.1 apk on the test server once the looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.root() + "/files/xiangzhenditu-1.1.apk", next().getDataString());

        // Raising the installed versionCode to 2 makes the same check report the app as current.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        click(me, R.id.mine_app_update);
        waitFor("latest toast", () -> ShadowToast.showedToast("已经是最新版本，有好的意见可以联系我们哦"));

        // The non-JSON answer ends in the failure toast.
        TrStatic.API = server.root() + "/h5"; // answers a web page, not JSON
        click(me, R.id.mine_app_update);
        waitFor("failure toast", () -> ShadowToast.showedToast("检查更新失败"));
    }

    @Test
    public void feedbackShareAndRating() {
        Activity me = me().get();
        click(me, R.id.mine_app_feedback);
        // Without the package installed feedback only toasts; after installPackage it starts an
        // mqqwpa chat intent.
        assertEquals("检测到你手机没有QQ客户端，不能使用反馈服务", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app().getPackageManager()).installPackage(qq);
        click(me, R.id.mine_app_feedback);
        assertTrue(next().getDataString().startsWith("mqqwpa://im/chat"));

        click(me, R.id.mine_app_share);
        // Share starts a chooser wrapping the send intent.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.root() + "/downapp"));

        View rating = me.findViewById(R.id.mine_app_good_reputation);
        assertEquals(View.GONE, rating.getVisibility()); // hidden: JustTelLogin
        // performClick runs the listener even on a gone view, so the market intent can still be
        // checked.
        rating.performClick();
        assertEquals("market://details?id=" + app().getPackageName(), next().getDataString());
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, which
        // the screen turns into a toast.
        shadowOf(app()).checkActivities(true);
        rating.performClick();
        assertEquals("亲，您未安装任何应用商店，无法评论。", ShadowToast.getTextOfLatestToast());
    }
}
