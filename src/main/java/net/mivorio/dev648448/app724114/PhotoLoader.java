/*
 * Each load builds a Glide request tied to the activity's lifecycle. It reads the asset through
 * the android_asset file URI and decodes a bitmap no larger than the texture limits at the time of
 * the call.
 */
package net.mivorio.dev648448.app724114;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the viewer's photos from the assets through Glide, at their own size or scaled down to fit
 * within TextureLimits.
 */
public final class PhotoLoader {

    private final Activity activity;

    private PhotoLoader(Activity activity) {
        this.activity = activity;
    }

    public static PhotoLoader create(Activity activity) {
        return new PhotoLoader(activity);
    }

    public void load(String assetPath, ImageView view) {
        Glide.with(activity)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asBitmap()
                .atMost()
                .dontTransform()
                .override(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight)
                .into(view);
    }
}
