/*
 * Opens the category, art, news, sannong and collection list screens against the test server and
 * checks their rows, retries and footers. The village grid in MainFragment starts each category's
 * screen; the screen's class is read from the started intent and launched so that its lists can be
 * counted. Several tests take the server down around one step and restore it in a finally block,
 * so later steps and tests find it up. failPage2AndLoadAgain shows that a failed load-more is
 * asked for again by reading page 2's cache entry, and listed counts rows over every list on a
 * screen.
 */
package com.daldanor.xiangzhenditu;

import static com.daldanor.xiangzhenditu.FeedsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.xiangzhenditu.art.ArtgcwListActivity;
import com.daldanor.xiangzhenditu.art.ArtlistActivity;
import com.daldanor.xiangzhenditu.bean.ArtBean;
import com.daldanor.xiangzhenditu.sannong.SannongDetailListActivity;
import com.daldanor.xiangzhenditu.tabmain.MainFragment;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.http.RequestParams;

import java.time.Duration;

/** Issue 10: the category list screens reached through the home grid, the art lists and the collections. */
public class ListsTest extends AppTest {
    /** Each /getCategory item with the rows its screen lists (写信 has no list). */
    private static final String[] CATEGORIES = {"看戏资讯3", "演出详情3", "名角3", "三农2", "水果种植2", "乡村艺术3", "交易物2", "写信0", "舞曲3"};

    @Test
    public void everyCategoryReachesItsListScreen() throws Exception {
        String uuid = signIn("13900100011");
        // Joining village 440117103 makes it the user's village, and each category intent must
        // carry it as queryCunId.
        api("/joinCun?uuid=" + uuid + "&mId=440117103");
        // the user's villages as HomeActivity3 keeps them
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "cunList",
                ResultUtil.getDataList(api("/myCunList?uuid=" + uuid).toString(), SuperBean.class));
        View main = host(new MainFragment()).getView();
        RecyclerView grid = main.findViewById(R.id.categoryRecyclerView);
        // The grid must reach one row per entry in CATEGORIES, nine in all.
        until("the categories", () -> count(grid) == CATEGORIES.length);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("乡镇地图·温泉镇", text(main, R.id.title));
        for (String category : CATEGORIES) {
            String title = category.substring(0, category.length() - 1);
            // The digit after the title is the expected row count: "三农2" gives the title "三农" and
            // 2 rows, and "写信0" gives 0 rows.
            int rows = category.charAt(title.length()) - '0';
            row(grid, title).performClick();
            Intent open = nextStarted();
            assertEquals("440117103", open.getStringExtra("queryCunId"));
            // The screen class comes from the intent's component, and asSubclass fails the test if
            // that class is not an Activity.
            Activity screen = start(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open);
            // Rows are summed over every list on the screen, so a screen with two lists counts
            // both.
            until(category, () -> listed(screen.getWindow().getDecorView()) == rows);
        }
    }

    @Test
    public void anArtOpensItsWorks() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ArtlistActivity.class)
                .putExtra("api", "/arts").putExtra("title", "乡村艺术");
        // The api extra names the endpoint the screen loads.
        RecyclerView arts = start(ArtlistActivity.class, open).findViewById(R.id.recyclerView);
        until("the arts", () -> count(arts) == 3);
        row(arts, "剪纸").performClick();
        Intent works = nextStarted();
        // Tapping an art opens its works with api /artList and the ArtBean itself as the art
        // extra.
        assertEquals("/artList", works.getStringExtra("api"));
        assertEquals("剪纸", ((ArtBean) works.getSerializableExtra("art")).getName());
        ArtgcwListActivity gcw = start(ArtgcwListActivity.class, works);
        RecyclerView list = gcw.findViewById(R.id.recyclerView);
        until("the works of 剪纸", () -> count(list) == 2);
        row(list, "十二生肖剪纸");
        // The works screen takes its toolbar title from the art's name.
        assertEquals("剪纸", ((Toolbar) gcw.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void artListsWhoseFirstPageFailedAskItAgain() {
        // Page 1's size, read straight from the API, is what the works screen must reach once it
        // retries.
        int works = api("/artList?page=1").getAsJsonArray("dataList").size();
        Activity arts, gcw;
        // Both screens start while the server is down, so their first page fails; the finally
        // block restores the server even if a start throws.
        server.down = true;
        try {
            arts = start(ArtlistActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArtlistActivity.class)
                    .putExtra("api", "/arts").putExtra("title", "乡村艺术"));
            gcw = start(ArtgcwListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArtgcwListActivity.class)
                    .putExtra("api", "/artList").putExtra("title", "作品"));
            // Gives the failing requests a second to finish before the server comes back.
            idle(1000);
        } finally {
            server.down = false;
        }
        for (Activity screen : new Activity[] {arts, gcw}) {
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            assertEquals(0, count(list));
            // A load-more on the empty list asks for the first page again.
            pull(screen.findViewById(R.id.refreshLayout), false);
            // Arts must reach 3 rows; the works list must match page 1's size.
            until("the first page", () -> count(list) == (screen == arts ? 3 : works));
        }
    }

    @Test
    public void aFailedNewsPageIsAskedAgainAndARefreshOpensTheEnd() {
        KanxiNewsListActivity news = start(KanxiNewsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KanxiNewsListActivity.class).putExtra("mId", "kx1"));
        SmartRefreshLayout layout = news.findViewById(R.id.refreshLayout);
        until("the news", () -> count(news.findViewById(R.id.recyclerView)) == 3);
        failPage2AndLoadAgain(layout, "/kanxiNewsList", "kx1");
        pull(layout, true);
        pull(layout, false);
        assertNotEquals("a refresh opens the end again", news.getString(R.string.srl_footer_nothing), footer(layout));
    }

    @Test
    public void aSannongListAsksAFailedPageAgainAndLoadsOnAfterARefresh() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SannongDetailListActivity.class)
                .putExtra("mId", "sn11").putExtra("api", "/sannongDetailList");
        SannongDetailListActivity screen = start(SannongDetailListActivity.class, open);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        until("the articles", () -> count(list) == 2);
        failPage2AndLoadAgain(layout, "/sannongDetailList", "sn11");
        // With page 2 loaded, the next load-more finds nothing more and shows the nothing footer.
        pull(layout, false);
        String nothing = screen.getString(R.string.srl_footer_nothing);
        assertEquals(nothing, footer(layout));
        // A refresh brings back only page 1, so two rows remain.
        pull(layout, true);
        assertEquals(2, count(list));
        pull(layout, false);
        assertNotEquals("a refresh opens the end again", nothing, footer(layout));
    }

    @Test
    public void aDeletedCollectionLeavesTheServer() {
        String uuid = signIn("13900100012");
        // Collects item 1003 for the user with status 1, so the screen starts with one row.
        api("/newcollect?uuid=" + uuid + "&status=1&likeId=1003");
        MyCollectionActivity collections = start(MyCollectionActivity.class, null);
        RecyclerView list = collections.findViewById(R.id.recyclerView);
        until("the collection", () -> count(list) == 1);
        server.down = true;
        try {
            pull(collections.findViewById(R.id.refreshLayout), true);
        } finally {
            server.down = false;
        }
        assertEquals("a failed refresh keeps the rows", 1, count(list));
        row(list, "街口村头的粤剧表演").findViewById(R.id.del).performClick();
        // Deleting asks for confirmation in a dialog, and its confirm button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        until("the row goes", () -> count(list) == 0);
        // The server's own list confirms that the collection is gone, not just the row.
        assertEquals(0, api("/collectList?uuid=" + uuid).getAsJsonArray("dataList").size());
    }

    /** A load-more while the server is down, then another: page 2 is asked for again. */
    private static void failPage2AndLoadAgain(SmartRefreshLayout layout, String api, String mId) {
        // the first answer closes the indicators 500 ms later, which would stop a load-more begun before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Only the first load-more fails; the finally block restores the server before the retry.
        server.down = true;
        try {
            pull(layout, false);
        } finally {
            server.down = false;
        }
        pull(layout, false);
        // Rebuilt like the screen's page 2 request, since getCacheStr reads by the params' string.
        RequestParams page2 = TrStatic.getParams(api);
        page2.addQueryStringParameter("mId", mId);
        page2.addQueryStringParameter("page", "2");
        // A cached page 2 shows that the retry reached the server and was answered.
        assertNotNull("the failed page 2 is asked for again", TrStatic.getCacheStr(page2.toString()));
    }

    /** Rows of every list on the screen. */
    private static int listed(View view) {
        // Only RecyclerViews with an adapter count; their children are searched too, so nested
        // lists add their rows.
        int rows = view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null ? count(view) : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows += listed(((ViewGroup) view).getChildAt(i));
        }
        return rows;
    }
}
