/*
 * Holds one process-wide LRU cache of drawables keyed by asset path. getDrawable either returns a
 * hit or launches the caller's ThumbnailTask, whose onPostExecute stores the result through put.
 * The limit and sizeOf are both counted in kilobytes, so they must stay in the same unit.
 */
package net.mivorio.dev648448.app724114;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The thumbnails decoded so far, by asset path, within an eighth of the app's memory class.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(int maxKilobytes) {
        cache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // A 200 x 200 ARGB_8888 bitmap is 160000 bytes, which is counted as 156.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A memory class of 64 MB gives 64 * 1024 / 8 = 8192 KB.
            instance = new ImageCache(manager.getMemoryClass() * 1024 / 8);
        }
        return instance;
    }

    /**
     * Returns the cached drawable of fileName, or starts task, which caches it, and returns null.
     */
    public BitmapDrawable getDrawable(String fileName, ThumbnailTask task) {
        BitmapDrawable drawable = cache.get(fileName);
        if (drawable == null) {
            task.executeOnExecutor(ThumbnailTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String fileName, BitmapDrawable drawable) {
        cache.put(fileName, drawable);
    }
}
