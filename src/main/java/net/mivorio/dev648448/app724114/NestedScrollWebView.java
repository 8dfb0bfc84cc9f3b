/*
 * A WebView that acts as a nested scrolling child, so a scrolling parent can take part of each
 * vertical drag before and after the page scrolls. onTouchEvent starts a nested scroll on down and
 * splits each move into parent pre-scroll, page scroll and leftover, passing the leftover back to
 * the parent. It stops the nested scroll on up, cancel or any pointer change. All
 * NestedScrollingChild methods forward to one helper, using touch-type scrolls.
 */
package net.mivorio.dev648448.app724114;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

  private NestedScrollingChildHelper nestedHelper;
  /**
   * Y of the previous event minus any shift the parent caused, so the next delta is measured in
   * the view's own frame.
   */
  private int lastTouchY;
  /**
   * Output arrays reused on every move; index 1 holds the vertical value.
   */
  private final int[] nestedOffset = new int[2];
  private final int[] nestedConsumed = new int[2];
  /**
   * Total shift the parent caused during the current gesture, added to each event so WebView sees
   * coordinates as if the view had not moved.
   */
  private int scrollOffset;

  public final static String TAG = NestedScrollWebView.class.getSimpleName();

  public NestedScrollWebView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initScrollHelper();
  }

  public NestedScrollWebView(final Context context, final AttributeSet attrs,
                             final int defStyle) {
    super(context, attrs, defStyle);
    initScrollHelper();
  }

  private void initScrollHelper() {
    nestedHelper = new NestedScrollingChildHelper(this);
    // This must follow the helper's creation, because the override forwards to nestedHelper.
    setNestedScrollingEnabled(true);
  }

  @Override
  public boolean dispatchNestedFling(float velocityX, float velocityY,
                                     boolean consumed) {
    return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
  }

  @Override
  public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
    return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
  }

  @Override
  public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
                                         int[] offsetInWindow) {
    return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
  }

  @Override
  public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                      int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
    return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
        dxUnconsumed, dyUnconsumed, offsetInWindow);
  }

  @Override
  public boolean hasNestedScrollingParent() {
    return nestedHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
  }

  @Override
  public boolean isNestedScrollingEnabled() {
    return nestedHelper.isNestedScrollingEnabled();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    boolean result = false;
    final int action = ev.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      // Resetting on each new gesture keeps a previous drag's shift from being applied.
      scrollOffset = 0;
    }
    // y is read before the offset is added, so deltas use the raw position.
    final int y = (int) ev.getY();
    ev.offsetLocation(0, scrollOffset);
    final MotionEvent event = MotionEvent.obtain(ev);
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        lastTouchY = y;
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        result = super.onTouchEvent(ev);
        break;
      case MotionEvent.ACTION_MOVE:
        // A positive dy means the finger moved up; for example, lastTouchY 500 and y 480 give dy
        // 20.
        int dy = lastTouchY - y;
        // NestedPreScroll
        if (dispatchNestedPreScroll(0, dy, nestedConsumed, nestedOffset)) {
          // If the parent took 12 of those 20 pixels, only 8 remain for the page.
          dy -= nestedConsumed[1];
          event.offsetLocation(0, nestedOffset[1]);
          scrollOffset += nestedOffset[1];
        }
        final int oldY = getScrollY();
        lastTouchY = y - nestedOffset[1];
        // Scrolling is clamped only at the top: oldY 5 and dy -20 give newScrollY 0, dyConsumed -5
        // and dyUnconsumed -15, and the -15 is offered to the parent.
        final int newScrollY = Math.max(0, oldY + dy);
        final int dyConsumed = newScrollY - oldY;
        final int dyUnconsumed = dy - dyConsumed;
        if (dispatchNestedScroll(0, dyConsumed, 0,
            dyUnconsumed, nestedOffset)) {
          lastTouchY -= nestedOffset[1];
          event.offsetLocation(0, nestedOffset[1]);
          scrollOffset += nestedOffset[1];
        }
        result = super.onTouchEvent(event);
        event.recycle();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      // A second finger going down or up also ends the nested scroll.
      case MotionEvent.ACTION_POINTER_DOWN:
      case MotionEvent.ACTION_POINTER_UP:
        stopNestedScroll();
        result = super.onTouchEvent(ev);
        break;
      // Other actions reach neither WebView nor the parent and return false.
      default:
        break;
    }
    return result;
  }

  @Override
  public void setNestedScrollingEnabled(boolean enabled) {
    nestedHelper.setNestedScrollingEnabled(enabled);
  }

  @Override
  public boolean startNestedScroll(int axes) {
    return nestedHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
  }

  @Override
  public void stopNestedScroll() {
    nestedHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
  }
}
