package net.mivorio.dev648448.app724114;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The texture-limit views in the viewer's layout, and the nested-scrolling web view. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /** A canvas that says it is hardware accelerated, with the limits of a GPU. */
    static class HardwareCanvas extends Canvas {
        @Override public boolean isHardwareAccelerated() { return true; }
        @Override public int getMaximumBitmapWidth() { return 4096; }
        @Override public int getMaximumBitmapHeight() { return 8192; }
    }

    @Test
    public void firstHardwareDrawRecordsCanvasLimits() {
        Gallery120009_Content viewer = ViewerTest.open(0);
        MaxTextureSizeLinearLayout layout = (MaxTextureSizeLinearLayout) viewer.photoPager.getParent();
        // A software canvas leaves the limits as they were.
        layout.onDraw(new Canvas());
        assertEquals(2048, TextureLimits.maxBitmapWidth);
        layout.setWillNotDraw(false);
        layout.onDraw(new HardwareCanvas());
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(8192, TextureLimits.maxBitmapHeight);
        assertTrue(layout.willNotDraw());
        TextureLimits.maxBitmapWidth = 2048;
        TextureLimits.maxBitmapHeight = 2048;
    }

    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragThatPageDoesNotTakeScrollsNestedScrollParent() {
        NestedScrollView parent = new NestedScrollView(RuntimeEnvironment.getApplication());
        LinearLayout content = new LinearLayout(RuntimeEnvironment.getApplication());
        NestedScrollWebView web = new NestedScrollWebView(RuntimeEnvironment.getApplication(), null);
        content.addView(web, new LinearLayout.LayoutParams(300, 2000));
        parent.addView(content);
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 500);
        parent.scrollTo(0, 100);

        // The page is at its top, so a 30 px drag downwards goes to the parent.
        touch(web, MotionEvent.ACTION_DOWN, 100);
        assertTrue(web.hasNestedScrollingParent());
        touch(web, MotionEvent.ACTION_MOVE, 130);
        assertEquals(70, parent.getScrollY());
        touch(web, MotionEvent.ACTION_UP, 130);
        assertFalse(web.hasNestedScrollingParent());
    }
}
