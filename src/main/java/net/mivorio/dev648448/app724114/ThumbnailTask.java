/*
 * Decodes in two passes: a bounds-only decode learns the asset's size, a power-of-two sample size
 * is chosen, and a second decode from a newly opened stream reads the pixels. The result is cached
 * whatever happened to the view. It is shown only if the view's tag still equals the file name,
 * and the tag is then cleared to mark the view as done.
 */
package net.mivorio.dev648448.app724114;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, subsampled to no less than the view's cell size, caches
 * it in ImageCache and sets it on the view if the view's tag still names the asset.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {

    /**
     * Weak, so a task that is still running does not keep a recycled or dropped view alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final Context context;
    private final String fileName;
    private final int size;

    public ThumbnailTask(ImageView view, String fileName) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.context = view.getContext().getApplicationContext();
        this.fileName = fileName;
        // The view needs layout params with a pixel width before the task is made; that width is
        // the target edge.
        this.size = view.getLayoutParams().width;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            // Doubles while both halved sides stay at or above size: a 1000 x 800 asset with size
            // 200 stops at 4, which gives 250 x 200.
            while (options.outWidth / (options.inSampleSize * 2) >= size
                    && options.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (IOException e) {
            Log.e("ThumbnailTask", "Cannot read " + fileName, e);
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null) {
            ImageCache.getInstance(context).put(fileName, drawable);
            ImageView view = viewRef.get();
            if (view != null && fileName.equals(view.getTag())) {
                view.setImageDrawable(drawable);
                view.setTag(null);
            }
        }
    }
}
