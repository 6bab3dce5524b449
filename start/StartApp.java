/*
 * Runs as one Robolectric test: start builds the chosen activity, then up to five times lets it
 * settle for three real seconds and, if it started an activity with an explicit component, builds
 * that one from the same intent and continues there. The final screen's view tree is walked depth
 * first to print visible texts and recycler item counts, the latest dialog is printed too when
 * showing, and the root view is drawn into a bitmap saved as PNG. idle keeps the main looper
 * running while real time passes, so work on other threads can post back.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric (the host): boots MyApplication, launches the manifest's launcher activity
 * (or the activity named by -Dscreen=<class>) against the backend named by -Dserver (else server.properties),
 * lets the main looper run, follows the activities it starts, prints the screen that shows with its texts and
 * lists, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "com.example.threelibrary.BeginActivity");
        Intent intent = new Intent().setClassName("com.daldanor.xiangzhenditu", screen);
        // The class is loaded by name; asSubclass throws ClassCastException when it is not an
        // Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
        for (int hop = 0; hop < 5; hop++) {
            idle(3000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An implicit intent has no component to build, so following stops there as it does
            // when nothing was started.
            if (next == null || next.getComponent() == null) break;
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            activity = controller.setup().get();
        }
        idle(3000);
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView().getRootView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top:");
            print(dialog.getWindow().getDecorView());
        }
        // createBitmap rejects a zero width or height, so a root with no size still gets a 1 × 1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        // Creates target when missing so the stream can open.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Wrote " + out.getAbsolutePath());
    }

    private static void idle(long millis) throws InterruptedException {
        // Loops on wall-clock time, not looper time, running queued main-looper tasks every 50 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(View root) {
        List<String> lines = new ArrayList<>();
        walk(root, lines);
        for (String line : lines) System.out.println("  " + line);
    }

    private static void walk(View view, List<String> lines) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add("text: " + ((TextView) view).getText());
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // A view without an id prints an empty name, since looking up NO_ID would throw.
            lines.add("list " + (view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId())) + ": "
                    + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), lines);
        }
    }
}
