/*
 * Walks the region screens from provinces down to a village's web page against the test server. It
 * also checks their boundary maps, pull-to-refresh, search, back buttons and closing by event.
 * open builds a screen from an intent, and next takes the application's next started activity and
 * checks its class. follow joins the two, so each screen is opened from the intent the app really
 * sent. rows reads the titles of the attached rows after a short idle, and tap waits for a title
 * and clicks that row. assertFitted checks polygon colours and the camera fit. pull and footer
 * come from FeedsTest.
 */
package com.daldanor.xiangzhenditu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.daldanor.xiangzhenditu.FeedsTest.footer;
import static com.daldanor.xiangzhenditu.FeedsTest.pull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.daldanor.xiangzhenditu.cun.CityActivity;
import com.daldanor.xiangzhenditu.cun.ProvinceActivity;
import com.daldanor.xiangzhenditu.cun.TownActivity;
import com.daldanor.xiangzhenditu.cun.TownDetailActivity;
import com.daldanor.xiangzhenditu.cun.XianActivity;
import com.daldanor.xiangzhenditu.search.SearchParentActivity;
import com.example.JustWebViewActivity;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class RegionsTest extends AppTest {

    @Test
    public void walkFromProvincesToTheBaikePage() {
        ProvinceActivity province = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
        // tap followed by follow moves down one level, each screen built from the intent the
        // previous one started.
        tap(province, R.id.categoryRecyclerView, "广东省");
        CityActivity city = follow(CityActivity.class);
        tap(city, R.id.categoryRecyclerView, "广州市");
        XianActivity xian = follow(XianActivity.class);
        // The polygon counts are those the test server's boundary data gives for each region.
        waitFor("the city's boundary", () -> xian.map.getPolygons().size() == 4);
        assertFitted(xian.map);
        // The first pull is a refresh and the second a load more, as the provinces test shows;
        // here they only have to leave the screen working for the next tap.
        pull(xian.findViewById(R.id.refreshLayout), true);
        pull(xian.findViewById(R.id.refreshLayout), false);
        tap(xian, R.id.categoryRecyclerView, "从化区");
        TownActivity town = follow(TownActivity.class);
        waitFor("the county's boundary", () -> town.map.getPolygons().size() == 3);
        tap(town, R.id.categoryRecyclerView, "温泉镇");
        TownDetailActivity detail = follow(TownDetailActivity.class);
        waitFor("the town's boundary", () -> detail.map.getPolygons().size() == 2);
        // The second polygon of the town's boundary has four points.
        assertEquals(4, detail.map.getPolygons().get(1).getPoints().size());
        assertFitted(detail.map);
        tap(detail, R.id.categoryRecyclerView, "石坑村");
        // Tapping a village opens the web screen instead of another region screen.
        Intent intent = next(JustWebViewActivity.class);
        // The prefix ends at id= so the id value is left open, and the suffix below fixes the name
        // and mId.
        String url = BaseApplication.h5Url + "#/pages/three/xiangzhenbaidubaike?id=";
        assertTrue(intent.getStringExtra("webUrl"), intent.getStringExtra("webUrl").startsWith(url));
        assertTrue(intent.getStringExtra("webUrl").endsWith("&name=石坑村&mId=440117103201"));
        JustWebViewActivity page = Robolectric.buildActivity(JustWebViewActivity.class, intent).setup().get();
        // The page loads exactly the URL it was given, and its title is the village name followed
        // by the map word.
        assertEquals(intent.getStringExtra("webUrl"), shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("石坑村地图", page.titleBar);
    }

    @Test
    public void provincesSayAFailedLoadAndEndLoadMore() {
        ProvinceActivity province;
        // The server is down only for the screen's first load, and finally brings it back even
        // when the wait fails.
        server.down = true;
        try {
            province = open(ProvinceActivity.class, new Intent());
            waitFor("the notice", () -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.down = false;
        }
        SmartRefreshLayout layout = province.findViewById(R.id.refreshLayout);
        // With the server back, a refresh fills the provinces.
        pull(layout, true);
        assertTrue(rows(province, R.id.categoryRecyclerView).contains("广东省"));
        // A load more then ends with the nothing-more footer.
        pull(layout, false);
        assertEquals(province.getString(R.string.srl_footer_nothing), footer(layout));
    }

    @Test
    public void cityShowsRecentCirclesOnLoadMoreAndARowSends10008() {
        CityActivity city = open(CityActivity.class, new Intent().putExtra("id", "440000"));
        waitFor("cities", () -> rows(city, R.id.categoryRecyclerView).contains("韶关市"));
        // The catcher is registered before the load more so the event from tapping a circle is
        // recorded. It is unregistered in finally because the default bus is shared by later
        // tests.
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        try {
            // On the city screen a load more brings up the recent circles list and shows its
            // layout.
            pull(city.findViewById(R.id.refreshLayout), false);
            waitFor("recent circles", () -> !rows(city, R.id.joinRecyclerView).isEmpty());
            assertEquals(View.VISIBLE, city.findViewById(R.id.recentLayout).getVisibility());
            tap(city, R.id.joinRecyclerView, rows(city, R.id.joinRecyclerView).get(0));
            assertTrue(catcher.codes.contains(10008));
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }

    @Test
    public void townWithoutBoundaryGetsAMarkerANoticeAndRecentCircles() {
        // The test server has no boundary for this town, so the detail screen falls back to a
        // marker.
        TownActivity town = open(TownActivity.class, new Intent().putExtra("mId", "440117").putExtra("title", "从化区"));
        tap(town, R.id.categoryRecyclerView, "良口镇");
        TownDetailActivity detail = follow(TownDetailActivity.class);
        waitFor("the marker", () -> detail.map.getMarkers().size() == 1);
        MarkerOptions marker = detail.map.getMarkers().get(0);
        // The marker sits at the town's point, and the camera is centred on it at zoom 15.
        assertEquals(23.721, marker.getPosition().latitude, 1e-6);
        assertEquals(113.730, marker.getPosition().longitude, 1e-6);
        assertEquals(marker.getPosition().latitude, detail.map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(15f, detail.map.getCameraPosition().zoom, 0.01f);
        assertTrue(detail.map.getPolygons().isEmpty());
        assertEquals("暂时没有该乡镇边界，已为你定位到该乡镇位置", ShadowToast.getTextOfLatestToast());
        pull(detail.findViewById(R.id.refreshLayout), true);
        pull(detail.findViewById(R.id.refreshLayout), false);
        waitFor("recent circles", () -> !rows(detail, R.id.joinRecyclerView).isEmpty());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recentLayout).getVisibility());
    }

    @Test
    public void touchingTheMapLocksTheScrollViewAndReviewedHidesTheMap() {
        XianActivity xian = open(XianActivity.class, new Intent().putExtra("mId", "11"));
        View map = xian.findViewById(R.id.map);
        // While a finger is down on the map, the scroll view turns down move events and returns
        // false, so the map keeps the gesture.
        map.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertFalse(xian.scrollView.onTouchEvent(touch(MotionEvent.ACTION_MOVE)));
        map.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // A fresh DOWN starts a new gesture, and once the map's finger is up the scroll view takes
        // the move again.
        xian.scrollView.onTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertTrue(xian.scrollView.onTouchEvent(touch(MotionEvent.ACTION_MOVE)));
        // reviewed is a global flag, and 0 hides the map's parent. It is set back to 1 in finally
        // because other screens and tests expect the map shown.
        BaseApplication.instance.reviewed = 0;
        try {
            XianActivity hidden = open(XianActivity.class, new Intent().putExtra("mId", "11"));
            assertEquals(View.GONE, hidden.findViewById(R.id.map_parent).getVisibility());
        } finally {
            BaseApplication.instance.reviewed = 1;
        }
    }

    @Test
    public void searchListsMatchesForTextAndAsksWithout() {
        SearchParentActivity search = open(SearchParentActivity.class, new Intent().putExtra("categoryTypes", 10002));
        TextView notice = search.findViewById(R.id.search_notice);
        assertEquals("请输入搜索内容", notice.getText().toString());
        // Text followed by a single space: after a second the list is empty and the prompt is
        // back, so blank input counts as empty and the earlier text leaves no results.
        search.commonTitleBar.etSearchHint.setText("温泉");
        search.commonTitleBar.etSearchHint.setText(" ");
        idle(1000);
        assertTrue(rows(search, R.id.searchRecyclerView).isEmpty());
        assertEquals("请输入搜索内容", notice.getText().toString());
        search.commonTitleBar.etSearchHint.setText("温泉");
        waitFor("matches", () -> rows(search, R.id.searchRecyclerView).contains("温泉镇"));
        assertEquals(View.GONE, notice.getVisibility());
        tap(search, R.id.searchRecyclerView, "温泉镇");
        // The matched town's row starts its detail screen with that town's mId.
        assertEquals("440117103", next(TownDetailActivity.class).getStringExtra("mId"));
        search.commonTitleBar.etSearchHint.setText("无此地");
        // The no-match notice quotes the query it searched for.
        waitFor("no match", () -> "没有找到“无此地”".equals(notice.getText().toString()));
        assertTrue(rows(search, R.id.searchRecyclerView).isEmpty());
    }

    @Test
    public void titleBarBackFinishesAnd10009ClosesTheRegionScreens() {
        // One intent carries both id and mId, so each screen finds the extra it reads.
        Intent extras = new Intent().putExtra("id", "440000").putExtra("mId", "440117");
        List<Class<? extends Activity>> screens = List.of(ProvinceActivity.class, CityActivity.class,
                XianActivity.class, TownActivity.class, TownDetailActivity.class, SearchParentActivity.class);
        List<Activity> open = new ArrayList<>();
        for (Class<? extends Activity> screen : screens) {
            // Both the title bar's left text and left button must finish the screen. A new
            // activity is built for each click because a finishing one cannot be reused.
            for (int id : new int[]{R.id.ctb_left_text, R.id.ctb_left_button}) {
                Activity a = Robolectric.buildActivity(screen, extras).create().get();
                a.findViewById(id).performClick();
                assertTrue(screen.getSimpleName() + " " + id, a.isFinishing());
            }
            // The search screen is left out of the 10009 check, so only the region screens are
            // collected.
            if (screen != SearchParentActivity.class) {
                open.add(Robolectric.buildActivity(screen, extras).create().get());
            }
        }
        // Every collected screen must be finishing after the 10009 event is sent.
        TrStatic.sendEvent(10009);
        for (Activity a : open) {
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void badRegionIdLeavesTheScreensEmpty() {
        // An unknown id leaves both screens empty after their requests settle in 1.5 s, and
        // neither closes.
        XianActivity xian = open(XianActivity.class, new Intent().putExtra("mId", "nowhere"));
        TownDetailActivity detail = open(TownDetailActivity.class, new Intent().putExtra("mId", "nowhere"));
        idle(1500);
        assertTrue(rows(xian, R.id.categoryRecyclerView).isEmpty());
        assertTrue(xian.map.getPolygons().isEmpty() && detail.map.getMarkers().isEmpty());
        assertFalse(xian.isFinishing() || detail.isFinishing());
    }

    /**
     * Public and static so EventBus can call its subscriber method. It records each event's type
     * code in the order the events were posted.
     */
    public static class Catcher {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(EventUtil event) {
            codes.add(event.getTypeCode());
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen started (by an activity or through the application), checked to be screen. */
    private static Intent next(Class<? extends Activity> screen) {
        // getNextStartedActivity consumes the intent it returns, so successive calls walk through
        // the screens started in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T follow(Class<T> screen) {
        return open(screen, next(screen));
    }

    /** The row titles a list shows, after the next layout pass. */
    private static List<String> rows(Activity activity, int listId) {
        // A 20 ms idle lets queued layout and adapter updates run. Only attached children are
        // read, so rows scrolled out of view are not listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView list = activity.findViewById(listId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }

    /** Waits for the row titled name and taps it. */
    private static void tap(Activity activity, int listId, String name) {
        waitFor(name, () -> rows(activity, listId).contains(name));
        RecyclerView list = activity.findViewById(listId);
        // The title's index among the children is the child's position, because rows lists them in
        // order; the click goes to the row's parent view.
        list.getChildAt(rows(activity, listId).indexOf(name)).findViewById(R.id.parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The boundary's stroke and 20 % fill, and the camera centred on it (no longer the SDK's Beijing). */
    private static void assertFitted(AMap map) {
        // The bounds start inverted, so the first point sets all four.
        double south = 90, north = -90, west = 180, east = -180;
        for (PolygonOptions polygon : map.getPolygons()) {
            assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.darkMain), polygon.getStrokeColor());
            // The fill is the main colour's RGB under alpha 0x33: 51 of 255, which is 20 %.
            assertEquals(0x33000000 | (RuntimeEnvironment.getApplication().getColor(R.color.main) & 0xFFFFFF), polygon.getFillColor());
            for (LatLng p : polygon.getPoints()) {
                south = Math.min(south, p.latitude);
                north = Math.max(north, p.latitude);
                west = Math.min(west, p.longitude);
                east = Math.max(east, p.longitude);
            }
        }
        // Only the longitude centre is compared closely; the latitude is only required to lie
        // strictly between south and north.
        double centre = (west + east) / 2;
        waitFor("the camera fitted", () -> Math.abs(map.getCameraPosition().target.longitude - centre) < 1e-6);
        LatLng target = map.getCameraPosition().target;
        assertTrue(target.latitude > south && target.latitude < north);
        assertTrue(map.getCameraPosition().zoom > 10);
    }

    private static MotionEvent touch(int action) {
        // A touch at (10, 10) with down time and event time both now and no meta state.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }
}
