/*
 * Robolectric tests that drive the day's diary list, the diary writing and publishing screens and
 * the letter screen against the backend server that AppTest starts once for the run. Before each
 * test, one phone number is signed in and its uuid cached, so every test in the class acts as the
 * same user and sees what earlier tests stored on the server. The helpers read server JSON over
 * plain HTTP and build the day's intent with TrackHomeFragment's own date format. publish walks a
 * whole publishing: the writing screen, a faked picture pick, the loading screen opened by hand
 * and its result handed back. Waiting goes through AppTest's waitFor and idle, which run the main
 * looper while xUtils answers arrive.
 */
package com.daldanor.xiangzhenditu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.xiangzhenditu.bean.MailBean;
import com.daldanor.xiangzhenditu.diary.DiaryCategoryActivity;
import com.daldanor.xiangzhenditu.riji.PublichRijiLoadingActivity;
import com.daldanor.xiangzhenditu.riji.PublishRijiActivity;
import com.daldanor.xiangzhenditu.riji.SubmitActivity;
import com.daldanor.xiangzhenditu.tabmain.TrackHomeFragment;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/** Issue 9: a day's diaries, writing and publishing a diary, and sending a letter. */
public class DiaryTest extends AppTest {
    /**
     * The signed-in user's uuid, used to query the server for that user's diaries and messages.
     */
    private String uuid;

    /**
     * Runs before each test: asks the server's telLogin API for the account of a fixed phone and
     * stores its uuid under "uuid" in TrStatic's cache, where the screens look for the user.
     */
    @Before
    public void signIn() throws Exception {
        uuid = get("/api/telLogin?phone=13900000909").getAsJsonObject("data").get("uuid").getAsString();
        TrStatic.putCacheStr("uuid", uuid);
    }

    /**
     * Opens the URL and reads every byte; try-with-resources closes the stream even when reading
     * throws, and any failure goes to the calling test.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Prefixes the path with the server's root, decodes the body as UTF-8 and parses it; a body
     * that is not a JSON object makes getAsJsonObject throw, failing the test.
     */
    private static JsonObject get(String path) throws Exception {
        return JsonParser.parseString(new String(read(server.root() + path), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The intent TrackHomeFragment starts for the day daysAgo before today. */
    private static Intent dayIntent(Class<? extends Activity> screen, int daysAgo) {
        // The dateTime extra comes from the fragment's own getDateTime, so the test and the app
        // format the day the same way and server queries by day match.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("dateTime", new TrackHomeFragment().getDateTime(daysAgo));
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * first requests are sent when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * ShadowToast keeps every toast shown in the test, so this finds a matching toast even when a
     * later one has replaced it on screen.
     */
    private static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    /**
     * Day 3 is one no test in this class publishes to, so its list is empty whatever order the
     * tests run in.
     */
    @Test
    public void emptyDayListOpensWritingForThatDay() {
        Intent intent = dayIntent(DiaryCategoryActivity.class, 3);
        DiaryCategoryActivity list = open(DiaryCategoryActivity.class, intent);
        // The empty view only turns visible after the list's request has been answered, hence the
        // wait rather than a direct check.
        waitFor("the empty view", () -> list.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // The list's scrolling slides the tab strip away and back.
        View strip = list.findViewById(R.id.tab_wrap);
        // Posts the event the list's scrolling would send; 600 ms of looper time lets the slide
        // finish, after which the strip sits exactly its own height above the top, and height > 0
        // keeps the check from passing with a strip of height 0.
        EventBus.getDefault().post(new EventUtil("mail_list_up"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(strip.getHeight() > 0 && strip.getY() == -strip.getHeight());
        EventBus.getDefault().post(new EventUtil("mail_list_down"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A 0.5 px tolerance absorbs float rounding at the end of the slide back.
        assertEquals(0, strip.getY(), 0.5);
        // Turned, the screen shows the day once, its page kept by the strip's own fragments.
        ActivityController<DiaryCategoryActivity> turned = Robolectric.buildActivity(DiaryCategoryActivity.class, intent).setup();
        turned.recreate();
        waitFor("the day again", () -> turned.get().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // One child in the container and one fragment show that recreation reuses the kept page
        // instead of adding a second copy.
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.fragment_container)).getChildCount());
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
        // Back on the first list: the write button must start writing for the same day and close
        // the list.
        list.findViewById(R.id.ic_write_diary).performClick();
        // getNextStartedActivity removes the intent it returns, so each started screen can be read
        // only once.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PublishRijiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(intent.getStringExtra("dateTime"), next.getStringExtra("dateTime"));
        assertTrue(list.isFinishing());
    }

    /** Writes text with one picture for the day daysAgo, publishes it and hands the answer back. */
    private static PublishRijiActivity publish(int daysAgo, String text, String picture) {
        // Opens the writing screen for the day, types the text and fills in the picture the way
        // the picker would return it.
        PublishRijiActivity write = open(PublishRijiActivity.class, dayIntent(PublishRijiActivity.class, daysAgo));
        ((EditText) write.findViewById(R.id.publish_circle_edit)).setText(text);
        idle(850); // PictureSelector ignores a second open within 800 ms of the last (another test's too)
        // The photo button starts the picker for a result; request code 3 is what the screen's
        // result handling is expected to use.
        write.findViewById(R.id.photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(3, picker.requestCode);
        // A LocalMedia carrying only the Android Q path stands for the picked file; it reaches the
        // screen through the same intent format PictureSelector produces.
        LocalMedia media = new LocalMedia();
        media.setAndroidQToPath(picture);
        shadowOf(write).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // With one picture picked, the grid's adapter is expected to count 2 entries.
        assertEquals(2, ((GridView) write.findViewById(R.id.publish_circle_grid)).getAdapter().getCount());
        // Submitting starts the loading screen for a result; Robolectric does not launch it, so
        // the test builds it from that intent and waits for it to finish.
        write.findViewById(R.id.submit).performClick();
        ShadowActivity.IntentForResult publishing = shadowOf(write).getNextStartedActivityForResult();
        PublichRijiLoadingActivity loading = open(PublichRijiLoadingActivity.class, publishing.intent);
        waitFor("publishing", loading::isFinishing);
        // The loading screen's result code and data are handed to the writing screen as the system
        // would, which then shows its toast and finishes or stays.
        shadowOf(write).receiveResult(publishing.intent, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());
        return write;
    }

    @Test
    public void diaryWithTextAndPictureShowsInTheDayListAndCount() throws Exception {
        // A temp file with known bytes, so the uploaded copy can be compared byte for byte
        // afterwards.
        File picture = File.createTempFile("diary", ".png");
        byte[] bytes = "diary picture".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);
        // Day 2 is used only by this test, so the server's count for that day must be exactly 1.
        PublishRijiActivity write = publish(2, "良口镇赶集，买了荔枝", picture.getPath());
        // Success means both the toast and the writing screen closing.
        assertTrue(toasted("发布完毕"));
        assertTrue(write.isFinishing());

        String day = new TrackHomeFragment().getDateTime(2);
        // The server, asked directly, must count the one new diary for that user and day.
        assertEquals(1, get("/api/getDiaryNumByDay?uuid=" + uuid + "&dateTime=" + day).getAsJsonObject("data").get("count").getAsInt());
        DiaryCategoryActivity list = open(DiaryCategoryActivity.class, dayIntent(DiaryCategoryActivity.class, 2));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The row only exists once the list's request is answered and bound.
        waitFor("the diary row", () -> rows.findViewById(R.id.remen_title) != null);
        assertEquals("良口镇赶集，买了荔枝", ((TextView) rows.findViewById(R.id.remen_title)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.empty).getVisibility());
        // The first diary's first image address from the server; reading it must give the same
        // bytes, so the upload kept the file unchanged.
        String url = get("/api/diaryListByDay?uuid=" + uuid + "&dateTime=" + day).getAsJsonArray("dataList")
                .get(0).getAsJsonObject().getAsJsonArray("sImages").get(0).getAsString();
        assertArrayEquals(bytes, read(url));
    }

    @Test
    public void unreadablePictureFailsThePublishing() {
        // A path to no file: the upload cannot read it, so publishing fails and the screen stays
        // open with the text kept.
        PublishRijiActivity write = publish(5, "照片找不到了", "/nonexistent/diary.png");
        assertTrue(toasted("发布失败"));
        assertFalse(write.isFinishing());
    }

    @Test
    public void blankTextAndMissingDateAreRefusedAndTheDraftIsKept() {
        // Day 4 is only used by tests that never publish, so nothing is stored on the server for
        // it.
        PublishRijiActivity write = open(PublishRijiActivity.class, dayIntent(PublishRijiActivity.class, 4));
        EditText text = write.findViewById(R.id.publish_circle_edit);
        // Text of spaces only counts as empty: a toast, and no loading screen is started.
        text.setText("   ");
        write.findViewById(R.id.submit).performClick();
        assertTrue(toasted("请输入内容"));
        assertNull(shadowOf(write).getNextStartedActivity());

        // Without a day the text is refused but kept as the "mail" draft, restored on the next visit.
        PublishRijiActivity undated = open(PublishRijiActivity.class, new Intent());
        ((EditText) undated.findViewById(R.id.publish_circle_edit)).setText("没有日期的日记");
        // The intent carries no dateTime, so submitting is refused for the missing date even
        // though the text is valid.
        undated.findViewById(R.id.submit).performClick();
        assertTrue(toasted("请选择日记日期"));
        assertNull(shadowOf(undated).getNextStartedActivity());
        // A fresh screen, here for a dated day, must show the kept draft in its text box.
        PublishRijiActivity again = open(PublishRijiActivity.class, dayIntent(PublishRijiActivity.class, 4));
        assertEquals("没有日期的日记", ((EditText) again.findViewById(R.id.publish_circle_edit)).getText().toString());
    }

    @Test
    public void typingPausesSaveTheDraftAndTextIsCutAt2000() {
        // Checks the 2000-character limit and that the draft is saved only after typing pauses.
        PublishRijiActivity write = open(PublishRijiActivity.class, dayIntent(PublishRijiActivity.class, 4));
        EditText text = write.findViewById(R.id.publish_circle_edit);
        // Example: 2000 characters with the cursor at the end, then one more appended, makes 2001;
        // the screen must toast and cut the text back to the 2000 it had.
        text.setText("乡".repeat(2000));
        text.setSelection(2000);
        text.getText().append("镇");
        assertTrue(toasted("信件内容不能超过2000字"));
        assertEquals("乡".repeat(2000), text.getText().toString());
        // The counter reads typed/limit, here 2000/2000 after the cut.
        assertEquals("2000/2000", ((TextView) write.findViewById(R.id.texted)).getText().toString());
        // Straight after typing, the stored draft has no content yet, so saving is delayed, not
        // done on each change.
        assertNull(SharedPreferenceUtil.getBean(write, "mail", MailBean.class).getContent());
        // After 600 ms of looper time the delayed save has run and stored the full 2000
        // characters.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("乡".repeat(2000), SharedPreferenceUtil.getBean(write, "mail", MailBean.class).getContent());
    }

    @Test
    public void letterWithPickedDateAndEmailReachesTheServer() throws Exception {
        // The draft is stored before any screen opens; the letter screen takes its content from
        // it, checked later in the server's messages.
        MailBean draft = new MailBean();
        draft.setContent("给十年后的自己");
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "mail", draft);
        // The letter screen is reached the way a user does, through the categories grid.
        SearchCategoryActivity categories = open(SearchCategoryActivity.class, new Intent());
        RecyclerView grid = categories.findViewById(R.id.search_list);
        // Rows exist only once the categories have loaded.
        waitFor("the categories", () -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Clicks the row whose title reads 写信; the started intent is used to open the letter
            // screen.
            if ("写信".equals(((TextView) grid.getChildAt(i).findViewById(R.id.remen_title)).getText().toString())) {
                grid.getChildAt(i).performClick();
            }
        }
        SubmitActivity letter = open(SubmitActivity.class, shadowOf(categories).getNextStartedActivity());

        // Without an email address the letter is refused before the date is checked.
        letter.findViewById(R.id.submit).performClick();
        assertTrue(toasted("请填写邮箱地址"));

        TextView day = letter.findViewById(R.id.day_select);
        // Today is refused: the sending day must be at least one day later, and the label keeps
        // its default text.
        pick(letter, Calendar.getInstance());
        assertTrue(toasted("发送日期至少为一天后"));
        assertEquals("自定义时间", day.getText().toString());
        // Forty days ahead is accepted.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 40);
        pick(letter, later);
        // The label is expected as year-month-day without leading zeros; Calendar's month counts
        // from 0, hence the +1.
        String picked = later.get(Calendar.YEAR) + "-" + (later.get(Calendar.MONTH) + 1) + "-" + later.get(Calendar.DAY_OF_MONTH);
        assertEquals(picked, day.getText().toString());

        ((EditText) letter.findViewById(R.id.email)).setText("ziji@example.com");
        // pick clicked the date field moments ago and xUtils drops clicks within 300 ms, so the
        // test waits before clicking submit.
        idle(310);
        letter.findViewById(R.id.submit).performClick();
        // Sending succeeds with a toast, a start of HomeActivity3 and the draft removed from the
        // preferences.
        waitFor("the letter sent", () -> toasted("邮件发送成功"));
        assertEquals(HomeActivity3.class.getName(), shadowOf(letter).getNextStartedActivity().getComponent().getClassName());
        assertNull(SharedPreferenceUtil.getBean(letter, "mail", MailBean.class));
        // The server's messages for the user must hold the confirmation with the picked day and
        // the address, and the draft's text.
        String messages = get("/api/messageList?uuid=" + uuid).toString();
        assertTrue(messages, messages.contains("你的信件将于" + picked + "寄往 ziji@example.com"));
        assertTrue(messages, messages.contains("给十年后的自己"));
    }

    /** Opens the date dialog of the letter screen, sets the date and confirms (xUtils drops clicks within 300 ms). */
    private static void pick(SubmitActivity letter, Calendar date) {
        // Waits past xUtils' 300 ms window so the click on the date field is not dropped after an
        // earlier click.
        idle(310);
        letter.findViewById(R.id.day_select).performClick();
        // The dialog just opened by that click is the latest one ShadowDialog has recorded.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Confirming runs the screen's date handler with the date set above; the looper is then
        // idled so anything it posts runs before the caller checks the label.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
