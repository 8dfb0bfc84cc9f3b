package net.mivorio.dev648448.app724114;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The photo index as the launcher opens it; saves target/launcher.png for a person to look at. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    static Gallery120009 launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.mivorio.dev648448.app724114");
        return Robolectric.buildActivity(Gallery120009.class, launch).setup().get();
    }

    /** Runs the main looper until check holds, for at most ten seconds. */
    static void waitFor(java.util.concurrent.Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(check.call());
    }

    @Test
    public void launcherShowsOneThumbnailPerPhoto() throws Exception {
        final Gallery120009 activity = launch();
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        int photos = activity.getResources().getStringArray(R.array.Gallery120009_photo_index_files).length;
        assertEquals(photos, recycler.getAdapter().getItemCount());
        assertEquals(photos, recycler.getChildCount());
        waitFor(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        ImageView first = recycler.getChildAt(0).findViewById(R.id.thumbnail);
        assertNull(first.getTag());
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first cell shows photo_1's red.
        int[] loc = new int[2];
        first.getLocationInWindow(loc);
        int pixel = shot.getPixel(loc[0] + first.getWidth() / 2, loc[1] + first.getHeight() / 2);
        assertTrue(Color.red(pixel) > 150 && Color.green(pixel) < 100 && Color.blue(pixel) < 100);
    }

    @Test
    public void tapOnThirdCellOpensViewerThere() {
        Gallery120009 activity = launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery120009_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }
}
