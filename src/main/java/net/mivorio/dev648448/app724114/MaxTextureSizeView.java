/*
 * A bare View that, on its first draw, copies the canvas's maximum bitmap width and height into
 * the static TextureLimits fields. It then removes itself from its parent, which must be a
 * ViewGroup, whatever the API level or acceleration.
 */
package net.mivorio.dev648448.app724114;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View {
  public MaxTextureSizeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Plain Views also skip onDraw unless this flag is cleared.
    setWillNotDraw(false);
  }

  public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setWillNotDraw(false);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      if (canvas.isHardwareAccelerated()) {
        TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
        TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
      }
    }
    ((ViewGroup) getParent()).removeView(this);
    // Drawing is switched off so this instance cannot sample the limits a second time.
    setWillNotDraw(true);
  }
}
