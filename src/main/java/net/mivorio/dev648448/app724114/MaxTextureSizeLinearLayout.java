/*
 * A LinearLayout that, on its first draw, copies the canvas's maximum bitmap width and height into
 * the static TextureLimits fields, then stops drawing.
 */
package net.mivorio.dev648448.app724114;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Layouts skip onDraw by default, and clearing that flag lets the first draw reach onDraw.
    setWillNotDraw(false);
  }

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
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

    // After one pass onDraw is switched off again, so on a software canvas or below API 14 nothing
    // is ever recorded by this view.
    setWillNotDraw(true);
  }
}
