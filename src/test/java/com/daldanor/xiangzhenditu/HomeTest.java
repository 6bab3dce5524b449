/*
 * Drives one Robolectric scenario from a push message to the home screen's tabs, events and
 * buttons. A pass-through push yields a notification whose saved intent starts BeginActivity,
 * which must then start HomeActivity; HomeActivity opens the payload's screen after a delay. The
 * Events subscriber keeps the latest EventBus event for each type code, so assertions can check
 * what a tab click or a sent code produced. next and opened read Robolectric's queue of started
 * activities, so each check consumes the starts before it, in the order the actions ran.
 */
package com.daldanor.xiangzhenditu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.xiangzhenditu.cun.ProvinceActivity;
import com.daldanor.xiangzhenditu.search.SearchParentActivity;
import com.daldanor.xiangzhenditu.tabmain.TrackHomeFragment;
import com.daldanor.xiangzhenditu.wallpaper.WallPaperListActivity;
import com.example.threelibrary.BeginActivity;
import com.example.threelibrary.FrameActivity;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Issue 6: HomeActivity (one slow start for all its jobs), XiangZhengHomeFragment and push. */
public class HomeTest extends AppTest {
    /**
     * Payload naming the activity to open and its extras; page_int is the string "3", and the
     * opened activity must receive it as the int extra "page" with value 3.
     */
    private static final String PAYLOAD = "{\"activity\":\"com.daldanor.xiangzhenditu.KanxiInfoActivity\","
            + "\"bundle\":{\"title\":\"新戏上演\",\"mId\":\"k1\",\"page_int\":\"3\"}}";

    /** The last event of each code on the app's bus. */
    public static class Events {
        /**
         * Keyed by type code, so a later event with the same code replaces the earlier one; the
         * concurrent map lets events posted from other threads be stored while the test reads it.
         */
        final Map<Integer, EventUtil> last = new ConcurrentHashMap<>();

        @Subscribe
        public void on(EventUtil e) {
            last.put(e.getTypeCode(), e);
        }
    }

    /**
     * Builds the JSON the push handlers read: display_type selects pass-through ("custom") or
     * notification-click handling, and body.custom holds the payload string.
     */
    private static UMessage push(String type, String custom) throws Exception {
        return new UMessage(new JSONObject().put("display_type", type)
                .put("body", new JSONObject().put("custom", custom).put("after_open", "go_custom")));
    }

    /** The next activity started, past permission requests. */
    private static Intent next() {
        Intent intent;
        // Started intents with no component are dropped; the loop ends at the first explicit
        // intent, or at null once the queue is empty, which is what lets assertNull(next()) show
        // that nothing was started.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static Intent opened(Class<?> activity) {
        Intent intent = next();
        // If nothing was started, intent is null and getComponent throws, so a missing start also
        // fails the test.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pushStartsHomeWhichRunsItsDayTabsEventsAndButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Stores the same value the privacy consent stores in LibraryCoreTest.
        TrStatic.putCacheStr("friendsMessage", "1");
        TrStatic.sendEvent(999991); // as the privacy dialog's 同意 does: the SDKs start
        PushAgent agent = PushAgent.getInstance(app);

        // a pass-through message becomes a notification that opens BeginActivity with the payload
        agent.getMessageHandler().handleMessage(app, push("custom", PAYLOAD));
        // The first notification posted is taken to be the one built from the pass-through
        // message.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The notification's PendingIntent keeps its saved intent; starting BeginActivity with it
        // must in turn start HomeActivity, which is checked on the next line.
        Robolectric.buildActivity(BeginActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        Intent homeIntent = opened(HomeActivity.class);

        // HomeActivity opens the payload's activity with its extras (delayed start)
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        HomeActivity home = controller.get();
        // Advancing the main looper's clock by one second runs the delayed start of the payload's
        // activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent opened = opened(KanxiInfoActivity.class);
        assertEquals("k1", opened.getStringExtra("mId"));
        assertEquals(3, opened.getIntExtra("page", 0));

        // a click while HomeActivity runs opens the payload at once; one naming no activity, nothing
        agent.getNotificationClickHandler().handleMessage(app, push("notification", PAYLOAD));
        opened(KanxiInfoActivity.class);
        agent.getNotificationClickHandler().handleMessage(app, push("notification", "{\"bundle\":{\"mId\":\"k1\"}}"));
        // The second payload has no activity key, so the queue of started activities must be
        // empty.
        assertNull(next());

        // day tabs: 今天, 昨天, 前天, then dates; a click sends 10025 with its offset and selects it
        FixedIndicatorView tabs = home.findViewById(R.id.tabmain_indicator);
        // 1825 tabs cover offsets 0 through 1824.
        assertEquals(1825, tabs.getChildCount());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        // Dates in the current year drop the year; early in January, three days back falls in the
        // previous year, so the expected text switches to yyyy-MM-dd.
        String third = new SimpleDateFormat(day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd").format(day.getTime());
        assertEquals("今天 昨天 前天 " + third, tab(tabs, 0) + " " + tab(tabs, 1) + " " + tab(tabs, 2) + " " + tab(tabs, 3));
        // Offset 1824 always lies in an earlier year, so the last tab carries the full date.
        assertTrue(tab(tabs, 1824).matches("\\d{4}-\\d{2}-\\d{2}"));
        ((ViewGroup) tabs.getChildAt(2)).getChildAt(0).performClick();
        // The tab's offset travels as the categoryId of the SuperBean in the event's data.
        assertEquals(2, ((SuperBean) events.last.get(10025).getData()).getCategoryId());
        assertEquals(2, tabs.getCurrentItem());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_track) instanceof TrackHomeFragment);

        // 10004 reloads the villages and sends 10010, 10014 opens the provinces
        events.last.clear();
        // The map was cleared just before this, so the wait below sees only events posted after
        // 10004.
        TrStatic.sendEvent(10004);
        // The villages land under cunList in the "share" preferences file; both conditions must
        // hold before 10014 is sent.
        waitFor("cunList and 10010", () -> app.getSharedPreferences("share", 0).contains("cunList") && events.last.containsKey(10010));
        TrStatic.sendEvent(10014);
        opened(ProvinceActivity.class);

        // XiangZhengHomeFragment's buttons
        home.findViewById(R.id.area_query).performClick();
        opened(ProvinceActivity.class);
        home.findViewById(R.id.search_query).performClick();
        assertEquals(10002, opened(SearchParentActivity.class).getIntExtra("categoryTypes", 0));
        home.findViewById(R.id.userInfo).performClick();
        assertEquals(2003, opened(FrameActivity.class).getIntExtra("code", 0));
        home.findViewById(R.id.change_wall_paper).performClick();
        Intent wallIntent = opened(WallPaperListActivity.class);

        // the wallpaper picked is stored and shown as the background when home resumes
        controller.pause();
        // Home was paused just before, so the resume below reruns the step that reads the stored
        // wallpaper.
        WallPaperListActivity wall = Robolectric.buildActivity(WallPaperListActivity.class, wallIntent).setup().get();
        RecyclerView list = wall.findViewById(R.id.recyclerView);
        waitFor("wallpapers", () -> list.getAdapter().getItemCount() > 0);
        // Without a measure and layout pass the RecyclerView has no child views, so its first row
        // could not be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        // The picked wallpaper's URL is cached under CacheKey_Bizhi_Url and points at the test
        // server.
        assertTrue(TrStatic.getCacheStr("CacheKey_Bizhi_Url").startsWith(server.root() + "/img/wallpaper/"));
        ImageView background = home.findViewById(R.id.wall_pager_bc);
        // Kept to prove that the resume swapped in a different drawable, not merely that one is
        // present.
        Drawable before = background.getDrawable();
        controller.resume();
        waitFor("wallpaper shown", () -> background.getDrawable() != null && background.getDrawable() != before);
        // Unregistered so this subscriber stops collecting events once the test ends.
        EventBus.getDefault().unregister(events);
    }

    private static String tab(FixedIndicatorView tabs, int position) {
        // Each tab is a ViewGroup whose first child is the TextView holding its label.
        return ((TextView) ((ViewGroup) tabs.getChildAt(position)).getChildAt(0)).getText().toString();
    }
}
