/*
 * Drives the tracking feature against the test server held by AppTest: HTTP helpers sign a phone
 * in, post fixes and read answers, while the home screen, the location service and the double-map
 * fragment run under Robolectric with the main looper advanced by tick. homeScreenJobs takes one
 * HomeActivity through its banners, locating, day tabs and settings popup, reading views through
 * v, which works only after that test stores the track fragment's view in track.
 * serviceRecordsAndUploads feeds a simulated fix every ten looper seconds and counts the rows the
 * service stores for the uuid. Started activities and services are read from the shadow
 * application's queues, so each helper that reads one consumes it.
 */
package com.daldanor.xiangzhenditu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.daldanor.xiangzhenditu.service.BDLocationService;
import com.daldanor.xiangzhenditu.tabmain.DoubleMapFragment;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.database.location.DLocation;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class TrackTest extends AppTest {
    /**
     * Class name compared with the components of started, stopped and running service intents.
     */
    private static final String SERVICE = BDLocationService.class.getName();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by homeScreenJobs; v dereferences it, so v cannot be used by the other tests.
     */
    private View track;

    @Test
    public void homeScreenJobs() throws Exception {
        String uuid = signIn("13907070001");
        // Fixes on three days: ten today at 30.0, eight yesterday at 31.0 and five three days back
        // at 32.0; tab n shows the day n days back, as the date and latitude checks below bear
        // out.
        postFixes(uuid, 0, 30.0, 10);
        postFixes(uuid, 1, 31.0, 8);
        postFixes(uuid, 3, 32.0, 5);
        // One diary for today, read back later as the diary count 1.
        http("/api/publishDiary?content=x&uuid=" + uuid, null);
        TrStatic.putCacheStr("friendsMessage", "1");
        // Seeds the track colour, so today's line is expected to be blue.
        TrStatic.putCacheStr("CacheKey_PolyColor", "" + Color.BLUE);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        // v looks views up inside this fragment's view.
        track = home.getSupportFragmentManager().findFragmentById(R.id.home_track).getView();
        BaiduMap map = ((MapView) v(R.id.map)).getMap();

        // Nobody signed in: today's -1 answer shows the server's message; every banner shows.
        String msg = json("/api/getCorrectTrackList?CategoryId=0&uuid=-1").get("msg").getAsString();
        waitFor("the server's message", () -> msg.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("000", banners());
        v(R.id.msg).performClick();
        // Only the first requested permission name is checked.
        assertTrue(shadowOf(home).getLastRequestedPermission().requestedPermissions[0].contains("LOCATION"));
        v(R.id.login_msg).performClick();
        assertEquals("LoginActivity null", opened());

        // Locate: the start asks after 1 s (no fix known: nothing moves); the button finds the fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tick(1000);
        assertNull(map.getLocationData());
        assertFalse(startedService());
        fix(28.5, 112.9);
        v(R.id.ic_location_round).performClick();
        // tick(0) runs the tasks the click posted without moving the clock.
        tick(0);
        assertEquals(28.5, map.getLocationData().latitude, 1e-9);
        assertEquals(112.9, map.getMapStatus().target.longitude, 1e-9);
        // startedService also drains the queue, so later checks see only newer starts.
        assertTrue(startedService());

        // Sign-in and a running service hide their banners.
        TrStatic.putCacheStr("uuid", uuid);
        // After the uuid is cached and event 10004 is sent, msg and login_msg are gone and
        // start_msg still shows.
        TrStatic.sendEvent(10004);
        assertEquals("110", banners());
        // The shadow activity manager reports the service as running while it is created, which
        // hides start_msg too; the list is cleared before destroy so the banner can return.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SERVICE);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(List.of(running));
        ServiceController<BDLocationService> service = Robolectric.buildService(BDLocationService.class).create();
        assertEquals("111", banners()); // on its 2004
        shadowOf(am).setServices(List.of());
        service.destroy();
        assertEquals("110", banners()); // on its 2005

        // Day track: yesterday's tab then today's; yesterday's answer is dropped.
        tab(home, 1);
        tab(home, 0);
        // Waiting for one polyline and asserting again after the diary count arrives shows no
        // second line was added.
        waitFor("today's track", () -> polylines(map).size() == 1);
        waitFor("the diary count", () -> "1".equals(((TextView) v(R.id.diary_number)).getText().toString()));
        Polyline line = polylines(map).get(0);
        assertEquals(1, polylines(map).size());
        // Four of today's ten fixes are drawn, the first at 30.006 = 30.0 + 6 × 0.001, so fixes 6
        // to 9 (30.006 to 30.009) make the line.
        assertEquals(4, line.getPoints().size());
        assertEquals(30.006, line.getPoints().get(0).latitude, 1e-9);
        assertEquals(Color.BLUE, line.getColor());
        // The camera centres on the drawn points: (30.006 + 30.009) / 2 = 30.0075.
        assertEquals(30.0075, map.getMapStatus().target.latitude, 1e-6);

        // Settings: a colour redraws the track; the switch stops and starts the service.
        v(R.id.ic_setting_round).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        View slider = popup.findViewById(R.id.color_slider);
        // Lets the popup lay out so the slider has a width before the touch is placed at 93 % of
        // it.
        tick(0);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.93f, 1, 0));
        // The chosen colour is read back from the cache, so the redrawn line only has to match it
        // while the stored position must be 18.
        int colour = Integer.parseInt(TrStatic.getCacheStr("CacheKey_PolyColor"));
        assertEquals("18", TrStatic.getCacheStr("CacheKey_PolyColorPosition"));
        assertEquals(1, polylines(map).size());
        assertEquals(colour, polylines(map).get(0).getColor());
        View switchView = popup.findViewById(R.id.switchView);
        // Switching off stores "close" and stops the service; a locate tap then starts nothing.
        switchView.performClick();
        assertEquals("close", TrStatic.getCacheStr("CacheKey_LocationIngOpened"));
        assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        v(R.id.ic_location_round).performClick();
        tick(0);
        assertFalse(startedService());
        // Switching on again removes the cached value and restarts the service.
        switchView.performClick();
        assertNull(TrStatic.getCacheStr("CacheKey_LocationIngOpened"));
        assertTrue(startedService());
        // Both help entries pass the same page as the webUrl extra.
        for (int id : new int[]{R.id.help1, R.id.help2}) {
            popup.findViewById(id).performClick();
            assertEquals(BaseApplication.LocalUrl + "#/pages/zujiriji/help/helpMobileList", next().getStringExtra("webUrl"));
        }

        // Buttons carry the picked day's date.
        tab(home, 2);
        // Tab 2 is two days back; the diary and diary-list buttons pass that date as the dateTime
        // extra.
        String day = LocalDate.now().minusDays(2).toString();
        v(R.id.ic_add_diary).performClick();
        assertEquals("PublishRijiActivity " + day, opened());
        v(R.id.diary_list).performClick();
        assertEquals("DiaryCategoryActivity " + day, opened());
        v(R.id.ic_add_share).performClick();
        // Share starts a chooser; the send intent sits inside it as EXTRA_INTENT.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.root() + "/downapp"));
        v(R.id.userInfo).performClick();
        assertEquals(2003, next().getIntExtra("code", 0));

        // A day of 5 fixes has under two from the 7th on: no polyline (the SDK refuses one), the map stays on the last fix.
        tab(home, 3);
        waitFor("the short day on the last fix", () -> Math.abs(map.getMapStatus().target.latitude - 28.5) < 1e-9);
        assertTrue(polylines(map).isEmpty());
        c.pause().stop().destroy();
    }

    @Test
    public void serviceRecordsAndUploads() throws Exception {
        String uuid = signIn("13907070002");
        TrStatic.putCacheStr("uuid", uuid);
        // The uuid is cached before create, so the rows stored and counted belong to this user.
        ServiceController<BDLocationService> c = Robolectric.buildService(BDLocationService.class).create();
        assertEquals(12347, shadowOf(c.get()).getLastForegroundNotificationId());
        assertEquals("正在后台定位", shadowOf(c.get()).getLastForegroundNotification().extras.getString("android.text"));
        // No fix known yet: the 4.9E-324 report is not stored.
        tick(0);
        assertEquals(0, rows(uuid));
        // A minute after the start the rows go up (that moment's fix comes after).
        for (int i = 1; i <= 6; i++) step(i);
        waitFor("the minute's upload", () -> rows(uuid) == 1);
        // Over 20 rows go up; a failed upload keeps them for the next.
        for (int i = 7; i < 26; i++) step(i);
        // The first upload leaves one row; steps 7 to 25 add 19 more, 1 + 19 = 20, still held.
        assertEquals(20, rows(uuid));
        String api = TrStatic.API;
        // Port 0 binds a free port and the socket closes at the end of the block, so the API then
        // points at a port with nothing listening and the upload cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            TrStatic.API = "http://127.0.0.1:" + closed.getLocalPort() + "/api";
        }
        step(26);
        idle(500);
        // Step 26 adds the 21st row and the failed upload keeps all 21.
        assertEquals(21, rows(uuid));
        TrStatic.API = api;
        step(27);
        // With the API restored, the next upload sends the whole batch and no rows remain for this
        // uuid.
        waitFor("the batch upload", () -> rows(uuid) == 0);
        // Each of the 27 fixes reaches the server once; splitting on "lat" gives one more piece
        // than matches, hence the minus one.
        assertEquals(27, http("/api/getCorrectTrackList?CategoryId=0&uuid=" + uuid, null).split("\"lat\"").length - 1);
        c.destroy();
    }

    @Test
    public void doubleMapFitsEveryPointAndDropsItsLocateWithItsView() {
        // The fragment is committed at once into a plain DActivity, so its view and map exist
        // before points are added.
        DActivity host = Robolectric.buildActivity(DActivity.class).setup().get();
        DoubleMapFragment fragment = new DoubleMapFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AMap map = ((com.amap.api.maps.MapView) fragment.getView().findViewById(R.id.map)).getMap();
        for (String lat : new String[]{"30.0", "30.2", "30.4"}) {
            SuperBean point = new SuperBean();
            point.setLat(lat);
            point.setLng("120.0");
            fragment.beanList.add(point);
        }
        // Three points at 30.0, 30.2 and 30.4 on one longitude put the camera near their middle,
        // 30.2, after tick(0).
        fragment.moveCameraToBounds();
        tick(0);
        assertEquals(30.2, map.getCameraPosition().target.latitude, 0.05);
        // Left within the second: the delayed 10026 goes with the view, no host needed.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // The only check is that a second of looper time after removal throws nothing.
        tick(1000);
    }

    private View v(int id) {
        return track.findViewById(id);
    }

    /**
     * Visibility divided by 8: VISIBLE 0 gives 0, INVISIBLE 4 gives 0, GONE 8 gives 1; "110" means
     * msg and login_msg gone, start_msg showing.
     */
    private String banners() { // msg, login_msg, start_msg: 0 shown, 1 hidden
        return "" + v(R.id.msg).getVisibility() / 8 + v(R.id.login_msg).getVisibility() / 8 + v(R.id.start_msg).getVisibility() / 8;
    }

    /**
     * Removes and returns one started activity intent, or null when none is queued.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String opened() {
        Intent i = next();
        // The greedy regex drops everything up to the last dot, e.g.
        // "com.example.threelibrary.login.LoginActivity" becomes "LoginActivity"; a missing
        // dateTime prints as "null".
        return i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("dateTime");
    }

    private boolean startedService() {
        boolean found = false;
        // Drains every queued started-service intent and reports whether any named the location
        // service.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) found |= SERVICE.equals(i.getComponent().getClassName());
        return found;
    }

    private static void tick(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; 0 runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private void step(int i) {
        // Each fix lies i × 0.001 degrees north and east of 40, 116, so consecutive fixes differ.
        fix(40 + i * 0.001, 116 + i * 0.001);
        tick(10000);
    }

    private void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static long rows(String uuid) {
        try {
            // Checked database exceptions become AssertionError so the count can sit inside a
            // waitFor condition.
            return BaseApplication.dblocation.selector(DLocation.class).where("uuid", "=", uuid).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void tab(HomeActivity home, int day) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabmain_indicator)).getChildAt(day)).getChildAt(0).performClick();
    }

    private static List<Polyline> polylines(BaiduMap map) {
        return map.getOverlays().stream().filter(o -> o instanceof Polyline).map(o -> (Polyline) o).collect(Collectors.toList());
    }

    private static String signIn(String phone) throws Exception {
        return json("/api/telLogin?phone=" + phone).getAsJsonObject("data").get("uuid").getAsString();
    }

    private static JsonObject json(String path) throws Exception {
        return JsonParser.parseString(http(path, null)).getAsJsonObject();
    }

    /**
     * Posts n fixes in one il body: "a" is lat + i × 0.001 to three decimals, "b" that plus 90,
     * "c" the uuid then daysAgo then i, "d" the date daysAgo back at minute i, "e" the uuid; e.g.
     * daysAgo 1, lat 31.0, i 2 gives "31.002", "121.002", uuid + "12", date + " 00:02". Callers
     * keep n at most 10, so the minute stays one digit.
     */
    private static void postFixes(String uuid, int daysAgo, double lat, int n) throws Exception {
        StringBuilder il = new StringBuilder();
        for (int i = 0; i < n; i++) {
            il.append(i == 0 ? "" : ",").append(String.format(Locale.ROOT, "{\"a\":\"%.3f\",\"b\":\"%.3f\",\"c\":\"%s%d%d\",\"d\":\"%s 00:0%d\",\"e\":\"%s\"}",
                    lat + i * 0.001, lat + 90 + i * 0.001, uuid, daysAgo, i, LocalDate.now().minusDays(daysAgo), i, uuid));
        }
        http("/api/il", "{\"il\":[" + il + "]}");
    }

    private static String http(String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.root() + path).openConnection();
        // GET when body is null; setDoOutput turns the request into a POST, and getInputStream
        // throws on an error status, failing the test.
        if (body != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
