/*
 * A ViewPager that hands out the PhotoView of its current page and ignores
 * IllegalArgumentException thrown while it decides whether to intercept a touch.
 */
package net.mivorio.dev648448.app724114;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotoViewPager extends ViewPager {

  /**
   * Filled once by the first lookup that finds a PhotoView; later calls return that view, or null
   * once it has been collected.
   */
  WeakReference<PhotoView> photoViewRef = null;


  public PhotoViewPager(Context context) {
    super(context);
  }

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PhotoView getCurrentImageView() {
    if (photoViewRef == null) {
      // The adapter's item for the current page is cast to PhotoViewerFragment, so every page must
      // be one; a null photoView leaves the cache empty so the next call tries again.
      PhotoView photoView = ((PhotoViewerFragment)
          getAdapter().instantiateItem(this, getCurrentItem())).photoView;
      if (photoView != null) {
        photoViewRef = new WeakReference<>(photoView);
      }
    }
    if (photoViewRef != null) {
      return photoViewRef.get();
    }
    return null;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // r stays false when super throws, so that event is not intercepted.
    boolean r = false;
    try {
      r = super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException iae) {
      // Ignore issue
    }
    return r;
  }
}
