package com.daldanor.xiangzhenditu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.threelibrary.BeginActivity;
import com.example.threelibrary.util.TrStatic;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensHomeAgainstTheStandIn() {
        BeginActivity begin = Robolectric.buildActivity(BeginActivity.class, new Intent().putExtra("cn.upush.android.EXTRA", "x")).setup().get();
        Intent next = shadowOf(begin).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("x", next.getStringExtra("cn.upush.android.EXTRA"));
        assertEquals(server.root() + "/api", TrStatic.API);
    }
}
