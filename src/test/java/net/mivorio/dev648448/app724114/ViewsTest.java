/*
 * Tests two custom views. The first is the viewer's texture-limit layout, which records a hardware
 * canvas's maximum bitmap size into the static TextureLimits and then stops drawing. The second is
 * NestedScrollWebView, which hands vertical drags that its page does not use to a NestedScrollView
 * parent. HardwareCanvas supplies fixed GPU limits. The PageTouches shadow replaces WebView's own
 * touch handling and records the y at which each event reaches the page.
 */
package net.mivorio.dev648448.app724114;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The texture-limit views in the viewer's layout, and the nested-scrolling web view. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /** A canvas that says it is hardware accelerated, with the limits of a GPU. */
    static class HardwareCanvas extends Canvas {
        @Override public boolean isHardwareAccelerated() { return true; }
        /**
         * Width and height differ, 4096 against 8192, so the test can show that each is recorded
         * separately.
         */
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
        // Drawing is turned on first, so the later true from willNotDraw shows that the hardware
        // draw itself switched it off.
        layout.setWillNotDraw(false);
        layout.onDraw(new HardwareCanvas());
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(8192, TextureLimits.maxBitmapHeight);
        assertTrue(layout.willNotDraw());
        // The limits are static and shared with other tests, so they are put back to 2048.
        TextureLimits.maxBitmapWidth = 2048;
        TextureLimits.maxBitmapHeight = 2048;
    }

    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event has x 10 and meta state 0, so only y varies between calls. Each event is
        // recycled after delivery.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** Keeps the y of the last event that the page itself receives. */
    @Implements(WebView.class)
    public static class PageTouches extends ShadowWebView {
        static float lastY;

        /**
         * Replaces WebView.onTouchEvent, so this sees what reaches the page after
         * NestedScrollWebView's handling, and it reports every event as consumed.
         */
        @Implementation(methodName = "onTouchEvent")
        protected boolean pageTouch(MotionEvent event) {
            lastY = event.getY();
            return true;
        }
    }

    @Test
    @Config(shadows = PageTouches.class)
    public void dragThatPageDoesNotTakeScrollsNestedScrollParent() {
        // A one-element array lets the anonymous parent add to it.
        int[] consumedByPage = new int[1];
        NestedScrollView parent = new NestedScrollView(RuntimeEnvironment.getApplication()) {
            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                                       int dxUnconsumed, int dyUnconsumed, int type) {
                // Sums the vertical distance that the child reports it used itself in each nested
                // scroll.
                consumedByPage[0] += dyConsumed;
                super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
            }
        };
        LinearLayout content = new LinearLayout(RuntimeEnvironment.getApplication());
        NestedScrollWebView web = new NestedScrollWebView(RuntimeEnvironment.getApplication(), null);
        // 2000 px of page in a 500 px viewport gives the parent room to scroll.
        content.addView(web, new LinearLayout.LayoutParams(300, 2000));
        parent.addView(content);
        // In a window, so that the parent's scrolling moves the page within it.
        Robolectric.setupActivity(android.app.Activity.class).setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 500);
        // Starting at scroll 100 leaves 100 px to scroll back up.
        parent.scrollTo(0, 100);

        // The page is at its top, so a 30 px drag downwards goes to the parent.
        touch(web, MotionEvent.ACTION_DOWN, 100);
        // The down event starts a nested scroll with the parent.
        assertTrue(web.hasNestedScrollingParent());
        touch(web, MotionEvent.ACTION_MOVE, 130);
        // Moving from 100 to 130 drags 30 px downward. The page is at its top, so the parent
        // scrolls back 30, from 100 to 70, and the web view moves down 30 with it.
        assertEquals(70, parent.getScrollY());
        // The page sees the finger as if the view had not moved: 140 plus the 30 and 40 px shifts.
        touch(web, MotionEvent.ACTION_MOVE, 140);
        // Because the view moved down 30, a finger at 140 in view coordinates is at 170 in the
        // first event's frame, 40 past 130. The parent therefore scrolls 40 more, to 30.
        assertEquals(30, parent.getScrollY());
        assertEquals(210, PageTouches.lastY, 0);
        // None of the drag was used by the page itself.
        assertEquals(0, consumedByPage[0]);
        touch(web, MotionEvent.ACTION_UP, 140);
        // The up event ends the nested scroll.
        assertFalse(web.hasNestedScrollingParent());
    }
}
