/*
 * Checks the start of the app: HomeActivity3's four tabs and their fragments, sign-in by SMS code
 * after consent, and FrameActivity hosting a screen for each code. Navigation is followed by
 * building each next screen from the intent the application recorded. Answers from the test server
 * arrive asynchronously, so the checks poll with AppTest's waitFor.
 */
package com.daldanor.xiangzhenditu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldanor.xiangzhenditu.tabmain.MainFragment;
import com.daldanor.xiangzhenditu.tabmain.MessageFragment;
import com.daldanor.xiangzhenditu.tabmain.UserFragment;
import com.example.threelibrary.FrameActivity;
import com.example.threelibrary.circle.SquareFragment;
import com.example.threelibrary.login.LoginActivity;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.mob.MobSDK;
import com.shizhefei.view.indicator.FixedIndicatorView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 6: the start, HomeActivity3's tabs, sign-in and the frame screens. */
public class StartTest extends AppTest {

    @Test
    public void homeActivity3HasFourTabs() {
        HomeActivity3 home = Robolectric.buildActivity(HomeActivity3.class).setup().get();
        FixedIndicatorView tabs = home.findViewById(R.id.tabmain_indicator);
        String[] names = {"主页", "大妈广场", "消息", "我"};
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            // Each tab is a group whose first child is its label. Index 1 of the compound
            // drawables is the top one, so each tab needs an icon above its label.
            TextView tab = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            assertEquals(names[i], tab.getText().toString());
            assertTrue(tab.getCompoundDrawables()[1] != null);
        }
        // Clicking the fourth tab moves the pager to item 3.
        tabs.getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.tabmain_viewPager)).getCurrentItem());
        for (Class<?> page : new Class<?>[]{MainFragment.class, SquareFragment.class, MessageFragment.class, UserFragment.class}) {
            // All four page fragments must be attached to the activity's fragment manager.
            assertTrue(page.getSimpleName(), home.getSupportFragmentManager().getFragments().stream().anyMatch(page::isInstance));
        }
    }

    @Test
    public void signInWithAWrongThenTheRightCode() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity3 home = Robolectric.buildActivity(HomeActivity3.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("MobSDK started after consent", () -> MobSDK.getContext() == app);
        home.findViewById(R.id.home_publish).performClick(); // publishing needs a user
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // "139" plus eight digits taken from nanoTime modulo 100000000 gives an 11-digit number
        // that varies between runs. For example, 123456789012 gives 56789012, so the number is
        // 13956789012.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.login_send_code).performClick();
        waitFor("the send result", () -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The test server's text message shows up as a notification, and the code is the four
        // digits after its label.
        Notification sms = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Matcher m = Pattern.compile("验证码是 (\\d{4})").matcher(shadowOf(sms).getContentText());
        // "none" makes the parse below throw, so a missing code fails the test.
        String code = m.find() ? m.group(1) : "none";
        EditText codeEdit = login.findViewById(R.id.login_code);
        // The wrong code is the real code plus one, modulo 10000 and zero-padded, so it always
        // differs: 9999 becomes 0000.
        codeEdit.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        login.findViewById(R.id.login_submit).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // A uuid of "-1" means no user is signed in, as the wait below shows.
        assertEquals("-1", TrStatic.getUuid());
        codeEdit.setText(code);
        login.findViewById(R.id.login_submit).performClick();
        waitFor("signed in", () -> !"-1".equals(TrStatic.getUuid()) && login.isFinishing());
        // 10004 makes the home screen reload the user's villages
        waitFor("cunList reloaded", () -> app.getSharedPreferences("share", 0).contains("cunList"));
    }

    @Test
    public void frameActivityHostsTheScreenOfEachCode() {
        // Code 2003 puts a UserFragment in the frame's container.
        assertTrue(frame(2003, new Bundle()).getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof UserFragment);
        Bundle album = new Bundle();
        album.putString("albumMId", "al1");
        // Each code reads its own bundle key; assertFrameList waits for the screen's title and at
        // least the given number of rows.
        assertFrameList(frame(2010, album), "良口镇秋收", 4);
        Bundle space = new Bundle();
        space.putString("queryUuid", "5f2b9c4e8d1a4b3c9e7f6a5b4c3d2e1f");
        assertFrameList(frame(2011, space), "乡野行者", 1);
        Bundle cun = new Bundle();
        cun.putString("queryCunId", "440117103");
        assertFrameList(frame(2012, cun), "温泉镇", 1);
        // The same bundle is reused with a user the server does not know.
        space.putString("queryUuid", "nobody"); // an error answer ("data": null) shows its reason
        assertFrameList(frame(2011, space), "用户不存在", 0);
    }

    /**
     * toFrameActivity starts the frame through the application, and the frame is built from that
     * recorded intent.
     */
    private static FrameActivity frame(int code, Bundle bundle) {
        TrIntent.toFrameActivity(code, bundle);
        return Robolectric.buildActivity(FrameActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    private static void assertFrameList(FrameActivity frame, String name, int atLeast) {
        TextView title = frame.findViewById(R.id.title);
        RecyclerView list = frame.findViewById(R.id.recyclerView);
        // The title and the row count are checked in the same poll, so both must hold at once.
        waitFor(name, () -> name.equals(title.getText().toString()) && list.getAdapter().getItemCount() >= atLeast);
    }
}
