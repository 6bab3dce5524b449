/*
 * Exercises the music feature end to end under Robolectric. An album is opened from the search
 * categories and played through a bound MusicService, which skips tracks and saves its place into
 * history. A started service plays a cached list and reacts to phone call states, and the home
 * screen serves a local help page and stops the music on exit. The music field holds the service
 * under test so the @After hook can destroy it, and bindable must run before any screen that binds
 * is built. The media info set before each test makes every data source a ten-minute track.
 */
package com.daldanor.xiangzhenditu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.xiangzhenditu.httpServer.HttpService;
import com.daldanor.xiangzhenditu.service.MusicService;
import com.daldanor.xiangzhenditu.util.Static;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.Music.Mp3Activity;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.util.ConstantCache;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 12: the album and its music service, the player screen, downloads, the local help page. */
public class MusicTest extends AppTest {
    /**
     * The shadow of this application records started activities and services and holds the bind
     * mapping that bindable installs, so the helpers read and set all three through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test stores here the service it drives so that stopTheMusic can destroy it. A test that
     * destroys the service itself sets this to null first, so the service is not destroyed twice.
     */
    private MusicService music;

    @Before
    public void tenMinuteTracks() {
        // ShadowMediaPlayer needs media info for a data source before it can prepare it. This
        // provider gives every source 600000 ms (ten minutes) with no preparation delay, so a
        // place saved 100 s into a track still lies inside it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void stopTheMusic() {
        // The field is null when no service was made, or when the test has already destroyed its
        // own.
        if (music != null) {
            music.onDestroy(); // ends its progress thread
        }
    }

    @Test
    public void albumPlaysMovesOnAndResumesFromHistory() throws Exception {
        // The binding must exist before the album screen is built, so its bindService gets this
        // instance's binder; the wait below checks the screen holds this same object.
        music = bindable(MusicService.class);
        Activity search = Robolectric.buildActivity(SearchCategoryActivity.class).setup().get();
        RecyclerView categories = search.findViewById(R.id.search_list);
        // The categories arrive from the test server asynchronously, so the test polls until the
        // adapter has rows.
        waitFor("the categories", () -> categories.getAdapter().getItemCount() > 0);
        row(categories, "舞曲").performClick();
        // The album screen is built from the intent the search screen started, so it receives the
        // category extras the app itself sends.
        Mp3XImaDetailActivity album = Robolectric.buildActivity(Mp3XImaDetailActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("舞曲", ((Toolbar) album.findViewById(R.id.toolbar)).getTitle());
        waitFor("the bound music service", () -> album.musicService == music);
        RecyclerView tracks = album.findViewById(R.id.mp3_list);
        // The test server's album holds three tracks, and the same three end up in the cached list
        // checked below.
        waitFor("the tracks", () -> tracks.getAdapter().getItemCount() == 3);

        row(tracks, "欢乐乡村").performClick();
        idle();
        // Tapping a track starts playback and caches the album's whole list under MUSICLIST, which
        // the started-service path reads back.
        assertTrue(music.getStatus());
        assertEquals(3, TrStatic.getCacheDataList(ConstantCache.MUSICLIST, XimaMp3.class).size());
        // the started service's notification opens the player screen
        music.onStartCommand(started(MusicService.class), 0, 1);
        // The player screen is built from the intent saved inside the notification's
        // PendingIntent, so it gets exactly the extras a tap on the notification would deliver.
        Mp3Activity player = Robolectric.buildActivity(Mp3Activity.class,
                shadowOf(shadowOf(music).getLastForegroundNotification().contentIntent).getSavedIntent()).setup().get();
        TextView title = player.findViewById(R.id.mp3_title);
        assertEquals("欢乐乡村", title.getText().toString());
        // Next moves from the tapped track to the one after it in the album order.
        player.findViewById(R.id.mp3_next).performClick();
        idle();
        assertEquals("丰收锣鼓", title.getText().toString());
        assertTrue(music.getStatus());

        // 100 s in, the progress thread keeps the place; the track's next play starts there
        String mId = music.getMp3Detail().getmId();
        // Idling the main looper for 100 s advances the shadow player's clock. The wait is needed
        // because the history write happens on the service's own thread, and historyTime returns
        // -1 until the row exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        waitFor("the saved place", () -> historyTime(mId) >= 100000);
        player.findViewById(R.id.mp3_pre).performClick();
        idle();
        assertEquals("欢乐乡村", title.getText().toString());
        // The first track was played for no simulated time, so it restarts under one second.
        assertTrue(music.mMediaPlayer.getCurrentPosition() < 1000);
        player.findViewById(R.id.mp3_next).performClick();
        idle();
        // Back on the second track, playback resumes from the stored place, at or after 100000 ms.
        assertTrue(music.mMediaPlayer.getCurrentPosition() >= 100000);
    }

    /** A started service plays the cached list at its index; it pages for more, then tells the end; calls pause it; destroyed, it lets go. */
    @Test
    public void startedServicePlaysTheCachedListAndYieldsToCalls() throws Exception {
        // Fetches the album's first page from the test server and caches it under the key the
        // album screen fills, so the service finds a list without any screen open.
        List<XimaMp3> list = ResultUtil.getDataList(get(Static.BASE_MP3URL + "/musicList?albumId=wuqu"), XimaMp3.class).getDataList();
        TrStatic.putCacheData(ConstantCache.MUSICLIST, list);
        // A one-element array lets the listener lambda hand out the shadow of the player the
        // service creates; it is used after the service is destroyed.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        // The service is only created, not bound, and is driven by calling onStartCommand
        // directly.
        music = Robolectric.buildService(MusicService.class).create().get();
        // Index 2 is the third cached track. The page, albumId and listUrl extras tell the service
        // where to fetch more pages.
        music.onStartCommand(new Intent().putExtra("index", 2).putExtra("page", 1).putExtra("albumId", "wuqu")
                .putExtra("listUrl", Static.BASE_MP3URL + "/musicList"), 0, 1);
        idle();
        assertEquals(list.get(2).getTitle(), music.getMp3Detail().getTitle());
        // From the last track, playNext asks the server for the next page, which is empty. The
        // loop retries until the end-of-list toast shows, because the fetch completes
        // asynchronously.
        waitFor("the empty next page", () -> {
            music.playNext();
            return "没有下一首了".equals(ShadowToast.getTextOfLatestToast());
        });
        // Reaching the end leaves the index on the last track rather than moving past it.
        assertEquals(2, music.getIndex());

        // an audible ring pauses until the call ends; a call made (off-hook) pauses for good
        ((AudioManager) music.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // call sets the shadow call state and idles so the registered listener runs, then returns
        // the service so its play status can be read inline.
        assertFalse(call(TelephonyManager.CALL_STATE_RINGING).getStatus());
        assertTrue(call(TelephonyManager.CALL_STATE_IDLE).getStatus());
        call(TelephonyManager.CALL_STATE_OFFHOOK);
        // After an off-hook state, a later idle state no longer resumes playback.
        assertFalse(call(TelephonyManager.CALL_STATE_IDLE).getStatus());

        // a next page lost to a network error is asked for again
        music.init(new ArrayList<>(), "wuqu", 0, "ximaMp3", "", Static.BASE_MP3URL + "/musicList");
        // server.down makes the test server fail its requests. The finally block restores it even
        // if the wait fails, since later requests in this and other tests need a working server.
        server.down = true;
        try {
            music.getWebData();
            // loaded reads the private loadState flag, and the test uses it as the sign that the
            // request has finished, whether it failed or not.
            waitFor("the failed page", () -> loaded(music));
        } finally {
            server.down = false;
        }
        music.getWebData();
        waitFor("the page", () -> loaded(music));
        // The request asked again after the failure fills the album's three tracks.
        assertEquals(3, music.playCollection.size());

        // destroyed during a call, it hears neither the call's end nor more fixes
        music.play();
        call(TelephonyManager.CALL_STATE_RINGING);
        // The ringing path shows this toast. It is the toast that must not show again once the
        // service is gone.
        assertTrue(ShadowToast.showedToast("latitude--->" + Double.MIN_VALUE));
        // gone keeps the reference while music is cleared, so the @After hook does not destroy the
        // service a second time.
        MusicService gone = music;
        music = null;
        gone.onDestroy();
        player[0].setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // a released player throws
        // Clears the toast record so that only toasts shown after destruction are counted.
        ShadowToast.reset();
        // Ends the call on the destroyed service's TelephonyManager, then idles 3 s so any
        // listener still registered, or any work still posted, would run. Zero toasts shows that
        // none did.
        shadowOf((TelephonyManager) gone.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void homeServesTheHelpPageAndItsExitStopsTheMusic() throws Exception {
        // The binding is registered before HomeActivity is built so the home screen connects to
        // this instance.
        music = bindable(MusicService.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(); // consent: the app's SDK start
        // HttpService is built from the intent the home screen started, so it gets the same
        // extras. It is then started so the local server answers at LocalUrl, and the finally
        // block destroys it even when an assertion fails.
        ServiceController<HttpService> http = Robolectric.buildService(HttpService.class, started(HttpService.class)).create().startCommand(0, 1);
        try {
            home.findViewById(R.id.ic_setting_round).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.help1).performClick();
            // The settings dialog's help item starts a web screen through the application, and its
            // webUrl points at the local server.
            String help = shadowOf(app).getNextStartedActivity().getStringExtra("webUrl");
            assertTrue(help.startsWith(BaseApplication.LocalUrl));
            assertTrue(get(help).contains("<title>足迹记录帮助</title>"));
            // A file the local server does not have is answered with 404, not with a page.
            assertEquals(404, ((HttpURLConnection) new URL(BaseApplication.LocalUrl + "nothing.html").openConnection()).getResponseCode());
        } finally {
            http.destroy();
        }

        waitFor("the bound music service", () -> home.musicService == music);
        // Loads the album's list with page 1 and no list URL, then plays its first track so there
        // is music to stop.
        music.init(ResultUtil.getDataList(get(Static.BASE_MP3URL + "/musicList?albumId=wuqu"), XimaMp3.class).getDataList(),
                "wuqu", 1, "ximaMp3", "", null);
        music.play(0);
        idle();
        // Back opens an exit dialog. Its negative button is the choice that stops MusicService and
        // finishes the home screen.
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /** Created once, as Android runs a service that is bound: every bind gets its binder. */
    private <S extends Service> S bindable(Class<S> type) {
        S service = Robolectric.buildService(type).create().get();
        // Maps the service's intent to the binder from onBind, so bindService calls with this
        // intent connect to this one instance instead of creating another.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), new ComponentName(app, type), service.onBind(null));
        return service;
    }

    /**
     * Sets the call state on the shadow TelephonyManager, which notifies its listeners. It idles
     * so work they post runs, and returns the service for chained checks.
     */
    private MusicService call(int state) {
        shadowOf((TelephonyManager) music.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        idle();
        return music;
    }

    /**
     * Reads the private flag declared on BaseMusicService by reflection. Any reflection failure is
     * rethrown unchecked so the helper can be called inside a waitFor lambda.
     */
    private static boolean loaded(MusicService service) {
        try {
            Field loadState = BaseMusicService.class.getDeclaredField("loadState");
            loadState.setAccessible(true);
            return loadState.getBoolean(service);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first started-service intent whose component names the given class. If there is
     * none it fails the test with that class's name.
     */
    private Intent started(Class<? extends Service> type) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /**
     * Runs every task already due on the main looper without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns -1 while the track has no history row, so a wait for a place of at least 100000 ms
     * keeps polling. The stored time is a string of milliseconds.
     */
    private static long historyTime(String mId) {
        try {
            History history = BaseApplication.dbHistory.findById(History.class, mId);
            return history == null ? -1 : Long.parseLong(history.historyTime);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the whole response body as UTF-8, and the stream is closed even if reading fails.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Scrolls each position into view and idles so its holder is laid out before it is looked up.
     * It returns the whole row view, so a click lands on the row, and fails the test if no row
     * shows the text.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            ArrayList<View> found = new ArrayList<>();
            item.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return item;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
