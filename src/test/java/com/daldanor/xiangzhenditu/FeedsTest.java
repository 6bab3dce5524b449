/*
 * Robolectric tests of the home feed, its banners, the square tab, likes, post detail and
 * publishing a post, run against the backend server that AppTest starts once. Expected values are
 * read from the same server's API through api, so each check compares what a screen shows with
 * what the server returns rather than with fixed numbers. Screens are built with start, fragments
 * placed in a bare activity with host, and started intents taken from the application with
 * nextStarted. until advances the main looper's clock while giving xUtils' background threads real
 * time, and pull takes a SmartRefreshLayout through one whole refresh or load-more.
 */
package com.daldanor.xiangzhenditu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldanor.xiangzhenditu.location.ForegroundActivity;
import com.daldanor.xiangzhenditu.tabmain.MainFragment;
import com.example.threelibrary.circle.SquareFragment;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.login.LoginActivity;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.video.BigVideoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xutils.http.RequestParams;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 10: the home feed, banners, square tab, likes, post detail and publishing, against the stand-in. */
public class FeedsTest extends AppTest {

    /**
     * The whole home screen, which hosts the feed fragment.
     */
    @Test
    public void homeTabListsTheFeedRefreshesAndLoadsMore() {
        HomeActivity3 home = start(HomeActivity3.class, null);
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        // The server's first page sets the expected row count; the list is full only once its
        // request is answered.
        JsonArray posts = api("/getRecommentSquareList?page=1").getAsJsonArray("dataList");
        until("the feed", () -> count(feed) == posts.size());
        JsonObject top = posts.get(0).getAsJsonObject();
        // The top post's row must show its nickname and one picture per image the server lists.
        View row = row(feed, top.get("summary").getAsString());
        assertEquals(top.get("nickname").getAsString(), text(row, R.id.name));
        assertEquals(top.getAsJsonArray("sImages").size(), count(row.findViewById(R.id.itemRecyclerView)));
        SmartRefreshLayout layout = home.findViewById(R.id.refreshLayout);
        // A refresh loads page 1 again and replaces the rows, so the count stays; loading more
        // gets an empty page 2, which adds none.
        pull(layout, true);
        assertEquals("page 1 replaces the list", posts.size(), count(feed));
        pull(layout, false);
        assertEquals("page 2 is empty", posts.size(), count(feed));
    }

    @Test
    public void anEmptyFeedPageEndsLoadMore() {
        // The feed fragment alone, hosted in a bare activity.
        SmartRefreshLayout layout = host(new MainFragment()).getView().findViewById(R.id.refreshLayout);
        until("the feed", () -> count(layout.findViewById(R.id.recyclerView)) > 0);
        // The first load-more gets the empty page 2 and should end the list; the second is pulled
        // after that end.
        pull(layout, false);
        pull(layout, false);
        String nothing = layout.getContext().getString(R.string.srl_footer_nothing);
        assertEquals(nothing, footer(layout));
        // The request the app would build for page 3; TrStatic's cache holds nothing under its
        // string, so page 3 was never answered.
        RequestParams page3 = TrStatic.getParams(TrStatic.API + "/getRecommentSquareList");
        page3.addQueryStringParameter("page", "3");
        assertNull("no page after the empty one is asked for", TrStatic.getCacheStr(page3.toString()));
        // Refreshing starts the list again, so a later load-more no longer leaves the footer at
        // its no-more text.
        pull(layout, true);
        pull(layout, false);
        assertNotEquals("a refresh opens the end again", nothing, footer(layout));
    }

    @Test
    public void bannersOpenTheVideoOrTheNamedScreen() {
        ViewPager pager = host(new MainFragment()).getView().findViewById(R.id.newfragment_main_pager);
        // The pager fills once the banners are loaded; three are expected.
        until("banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // The first banner names a screen and its id; the second is a video, and the player must
        // be given the file's address under the server root.
        Intent other = clickBanner(pager, 0);
        assertEquals(KanxiNewsListActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("kx1", other.getStringExtra("mId"));
        Intent video = clickBanner(pager, 1);
        assertEquals(BigVideoActivity.class.getName(), video.getComponent().getClassName());
        BigVideoActivity player = start(BigVideoActivity.class, video);
        assertEquals(server.root() + "/files/opera-dinvhua.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void squareTabListsEveryonesNewestPosts() {
        // The title comes from the fragment's arguments and must show in its title view.
        SquareFragment square = new SquareFragment();
        Bundle args = new Bundle();
        args.putString("title", "大妈广场");
        square.setArguments(args);
        View view = host(square).getView();
        JsonArray posts = api("/squareList?page=1").getAsJsonArray("dataList");
        until("the square", () -> count(view.findViewById(R.id.recyclerView)) == posts.size());
        assertEquals("大妈广场", text(view, R.id.title));
        // row throws an AssertionError if the server's newest post is not shown.
        row(view.findViewById(R.id.recyclerView), posts.get(0).getAsJsonObject().get("summary").getAsString());
    }

    @Test
    public void likeUnlikeAndLikeAgainShowTheServersCount() {
        // The like count is read from the server before any click.
        View row = feedRow("派潭镇白水寨徒步，瀑布很壮观。");
        int before = likes("sq1006");
        // Signed out, a like opens the sign-in screen and leaves the icon as it was.
        row.findViewById(R.id.unLike).performClick();
        assertEquals("signed out", LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unLike).getVisibility());
        signIn("13900100001");
        // Worked example: with a count of 5, the clicks like, unlike and like again must bring the
        // server to 6, 5 and 6, and the row's total must show the same after each.
        for (int click : new int[]{R.id.unLike, R.id.liked, R.id.unLike}) {
            int expected = click == R.id.unLike ? before + 1 : before;
            row.findViewById(click).performClick();
            until("the server's count", () -> likes("sq1006") == expected);
            assertEquals(String.valueOf(expected), text(row, R.id.likes_total));
        }
    }

    @Test
    public void aTextOnlyPostShowsNoPicturesOrPlaceOfTheRowBeforeIt() {
        // Three text-only posts are published first, so rows without pictures sit among rows with
        // them.
        String uuid = signIn("13900100003");
        for (int i = 0; i < 3; i++) api("/publishPost?uuid=" + uuid + "&content=text" + i);
        RecyclerView feed = feed();
        JsonArray posts = api("/getRecommentSquareList?page=1").getAsJsonArray("dataList");
        until("the feed", () -> count(feed) == posts.size());
        for (int i = 0; i < posts.size(); i++) {
            // Scrolling each position into view binds its holder, so a reused row must not keep
            // the previous post's pictures or place.
            feed.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView photos = feed.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.itemRecyclerView);
            JsonObject post = posts.get(i).getAsJsonObject();
            // A row whose picture list has no adapter counts as showing 0 pictures.
            assertEquals(post.get("summary").getAsString(), post.getAsJsonArray("sImages").size(),
                    photos.getAdapter() == null ? 0 : count(photos));
            // The place row shows only for a post with a non-null, non-empty address.
            boolean place = post.has("address") && !post.get("address").isJsonNull() && !post.get("address").getAsString().isEmpty();
            assertEquals(post.get("summary").getAsString(), place ? View.VISIBLE : View.GONE,
                    feed.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.address_wrap).getVisibility());
        }
    }

    @Test
    public void detailShowsThePostOrTheArticlePage() {
        // A tap on a post's row must open the detail with fun 1203, and the detail lists the
        // post's three pictures.
        feedRow("双浦镇的老街，石板路还在。").findViewById(R.id.parent).performClick();
        Intent open = nextStarted();
        assertEquals(1203, open.getIntExtra("fun", 0));
        View post = start(SuperDetailActivity.class, open).getWindow().getDecorView();
        until("the post", () -> "双浦镇的老街，石板路还在。".equals(text(post, R.id.detail_content)));
        assertEquals(3, ((ViewGroup) post.findViewById(R.id.detail_images)).getChildCount());
        // A news list opened for kx1; its article row opens the detail as a web page under the
        // server root, titled with the article's title.
        Intent news = new Intent().putExtra("mId", "kx1");
        View list = start(KanxiNewsListActivity.class, news).findViewById(R.id.recyclerView);
        until("the news", () -> count(list) == 3);
        row(list, "乡村大戏台重新开台").findViewById(R.id.parent).performClick();
        SuperDetailActivity page = start(SuperDetailActivity.class, nextStarted());
        WebView web = page.findViewById(R.id.detail_web);
        assertEquals(server.root() + "/web/article/a101", shadowOf(web).getLastLoadedUrl());
        assertEquals("乡村大戏台重新开台", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void aPostWithAPictureIsPublished() throws Exception {
        // Writing starts from the feed fragment's write button, which must open
        // ForegroundActivity.
        String uuid = signIn("13900100002");
        host(new MainFragment()).getView().findViewById(R.id.write).performClick();
        Intent open = nextStarted();
        assertEquals(ForegroundActivity.class.getName(), open.getComponent().getClassName());
        ForegroundActivity write = start(ForegroundActivity.class, open);
        ((EditText) write.findViewById(R.id.publish_content)).setText("石坑村的晚霞");
        idle(850); // PictureSelector ignores a second open within 800 ms of the last (another test's too)
        write.findViewById(R.id.publish_pick).performClick();
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        // A 7-byte file in the screen's cache folder is returned as the picked picture.
        media.setPath(Files.write(new File(write.getCacheDir(), "sky.png").toPath(), new byte[7]).toString());
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        write.findViewById(R.id.publish_submit).performClick();
        until("the post is sent", write::isFinishing);
        // The user's own space lists the new post first; reading its picture address must return
        // those 7 bytes.
        JsonObject mine = api("/userSpace?queryUuid=" + uuid).getAsJsonArray("dataList").get(0).getAsJsonObject();
        assertEquals("石坑村的晚霞", mine.get("summary").getAsString());
        try (InputStream in = new URL(mine.getAsJsonArray("sImages").get(0).getAsString()).openStream()) {
            assertEquals("the picture went up", 7, in.readAllBytes().length);
        }
    }

    // helpers, ListsTest's too

    static JsonObject api(String pathAndQuery) {
        // Checked exceptions are wrapped in RuntimeException so api can be called inside lambdas
        // such as until's conditions.
        try (InputStream in = new URL(server.root() + "/api" + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs a user in the way LoginActivity does: /telLogin, then the uuid in the cache. */
    static String signIn(String phone) {
        String uuid = api("/telLogin?phone=" + phone).getAsJsonObject("data").get("uuid").getAsString();
        TrStatic.putCacheStr("uuid", uuid);
        return uuid;
    }

    /**
     * The server's current like total of a post.
     */
    static int likes(String mId) {
        return api("/postDetail?mId=" + mId).getAsJsonObject("data").get("likes_total").getAsInt();
    }

    static <A extends Activity> A start(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Builds a bare activity and adds the fragment with commitNow, so its view exists when this
     * returns.
     */
    static <F extends Fragment> F host(F fragment) {
        start(AppCompatActivity.class, null).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * The condition is checked first, so a true one returns at once; otherwise each round runs 100
     * ms of looper time, which fires delayed tasks and animations, plus about 10 ms of real time
     * for background threads, failing after 15 seconds.
     */
    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle(10);
        }
    }

    /** A pull down (refresh) or up (load more), until the layout is at rest again. */
    static void pull(SmartRefreshLayout layout, boolean down) {
        // autoRefresh and autoLoadMore return false when the layout will not start, which fails
        // here; waiting first for a state other than None keeps the second wait from passing
        // before the move begins.
        assertTrue(down ? layout.autoRefresh() : layout.autoLoadMore());
        until("the layout moving", () -> layout.getState() != RefreshState.None);
        until("the layout at rest", () -> layout.getState() == RefreshState.None);
    }

    static String footer(SmartRefreshLayout layout) {
        return text(layout.getRefreshFooter().getView(), R.id.srl_classics_title);
    }

    /**
     * The adapter's item count, including rows not laid out on screen.
     */
    static int count(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /**
     * Positions are scrolled into view one by one, since findViewHolderForAdapterPosition gives
     * null for a row not laid out; a row matches when any view in it shows the text.
     */
    static View row(View list, String text) {
        RecyclerView recycler = (RecyclerView) list;
        for (int i = 0; i < count(recycler); i++) {
            recycler.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View item = recycler.findViewHolderForAdapterPosition(i).itemView;
            ArrayList<View> found = new ArrayList<>();
            item.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return item;
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Read from the application, so it catches screens started from any context; each call removes
     * the intent it returns.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The 主页 tab's feed, MainFragment as HomeActivity3 hosts it. */
    private static RecyclerView feed() {
        // A new home screen is built on each call.
        return start(HomeActivity3.class, null).findViewById(R.id.recyclerView);
    }

    private static View feedRow(String summary) {
        RecyclerView feed = feed();
        until("the feed", () -> count(feed) > 0);
        return row(feed, summary);
    }

    /**
     * instantiateItem gives the banner page's view at that position; its image is clicked and the
     * screen it starts is returned.
     */
    private static Intent clickBanner(ViewPager pager, int position) {
        ((View) pager.getAdapter().instantiateItem(pager, position)).findViewById(R.id.item_find_top_image).performClick();
        return nextStarted();
    }
}
