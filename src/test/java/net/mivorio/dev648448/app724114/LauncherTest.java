package net.mivorio.dev648448.app724114;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The photo index as the launcher opens it; saves target/launcher.png for a person to look at. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    /** Stands for the system's MediaStore, whose Robolectric fake refuses the _data column. */
    static class MediaStoreStandIn extends android.content.ContentProvider {
        /**
         * Counts inserts so that each one returns a new row id.
         */
        private int rows;

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) {
            // Ids start at 1 and grow by one, so every insert gets its own row URI under the given
            // table.
            return android.content.ContentUris.withAppendedId(uri, ++rows);
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn());
    }

    /** Gives the photo files with a blank second entry, a new string as resources give it. */
    @Implements(Resources.class)
    public static class BlankSecondPhoto extends ShadowResources {
        @RealObject Resources resources;

        @ForType(Resources.class)
        interface Original {
            /**
             * Direct calls the real method, so the shadow does not call itself.
             */
            @Direct String[] getStringArray(int id);
        }

        @Implementation
        protected String[] getStringArray(int id) {
            String[] items = reflector(Original.class, resources).getStringArray(id);
            // Only the photo-files array changes; every other array comes back as the real one.
            if (id == R.array.Gallery120009_photo_files) {
                items[1] = new String();
            }
            return items;
        }
    }

    static Gallery120009 launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.mivorio.dev648448.app724114");
        // setup runs create, start and resume and makes the activity visible, so the grid is laid
        // out when it returns.
        return Robolectric.buildActivity(Gallery120009.class, launch).setup().get();
    }

    /** Runs the main looper until check holds, for at most ten seconds. */
    static void waitFor(java.util.concurrent.Callable<Boolean> check) throws Exception {
        // Polls with main-looper idles and 20 ms sleeps, because thumbnails decode on background
        // threads and post back to the main looper. The final assert fails if the ten seconds ran
        // out.
        long end = System.currentTimeMillis() + 10000;
        while (!check.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(check.call());
    }

    static final String PHOTOS = "Gallery120009/gallery_724114_648448_120009/";

    static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return readAll(in);
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, and each pass copies only the n bytes actually
        // read.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Builds the context menu that a long press on view would show. */
    static ContextMenuBuilder contextMenu(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // Runs the view's context-menu listener, which for a registered view is the activity's
        // onCreateContextMenu.
        view.createContextMenu(menu);
        return menu;
    }

    /**
     * Returns the first item of the group, or null if the menu has none; the tests use group 1 for
     * set-as-wallpaper and group 3 for share.
     */
    static MenuItem itemOfGroup(ContextMenuBuilder menu, int group) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** The ACTION_SEND chooser that share starts carries the provider URI of the photo. */
    static Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The ACTION_ATTACH_DATA chooser offers a MediaStore URI. */
    static void assertSetAsChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
    }

    static File export(String name) {
        // Where the set-as export is expected, in the public Pictures folder.
        return new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "Assassin s Creed Wallpapers/" + name);
    }

    @Test
    public void launcherShowsOneThumbnailPerPhoto() throws Exception {
        final Gallery120009 activity = launch();
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        int photos = activity.getResources().getStringArray(R.array.Gallery120009_photo_index_files).length;
        // Every photo gets an adapter item and, on this screen size, a laid-out child.
        assertEquals(photos, recycler.getAdapter().getItemCount());
        assertEquals(photos, recycler.getChildCount());
        // Waits until every cell's thumbnail task has set a drawable.
        waitFor(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        ImageView first = recycler.getChildAt(0).findViewById(R.id.thumbnail);
        // ThumbnailTask clears the tag of a view it has filled.
        assertNull(first.getTag());
        View root = activity.getWindow().getDecorView();
        LinearLayout content = (LinearLayout) recycler.getParent();
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MaxTextureSizeView);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view captures the whole window, including the action bar.
        root.draw(new Canvas(shot));
        // The first draw took MaxTextureSizeView out of the layout.
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof MaxTextureSizeView);
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first cell shows photo_1's red.
        int[] loc = new int[2];
        // Window coordinates match the shot, since it was drawn from the decor view.
        first.getLocationInWindow(loc);
        int pixel = shot.getPixel(loc[0] + first.getWidth() / 2, loc[1] + first.getHeight() / 2);
        assertTrue(Color.red(pixel) > 150 && Color.green(pixel) < 100 && Color.blue(pixel) < 100);
    }

    @Test
    public void tapOnThirdCellOpensViewerThere() {
        Gallery120009 activity = launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Child 2 is the third cell; its position is passed as index_position.
        recycler.getChildAt(2).performClick();
        // The start is recorded at once, so the interstitial here ran the action without waiting.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery120009_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void cachedThumbnailIsSetAtOnceAndTaskFillsOnlyViewStillWaitingForIt() throws Exception {
        final Gallery120009 activity = launch();
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(() -> ((ImageView) recycler.getChildAt(4).findViewById(R.id.thumbnail)).getDrawable() != null);
        // Bound again, the cached thumbnail is there at once and the cell waits for nothing.
        RecyclerView.ViewHolder holder = recycler.getAdapter().onCreateViewHolder(recycler, 0);
        // A new holder bound to position 4 hits the cache that was filled above.
        recycler.getAdapter().onBindViewHolder(holder, 4);
        ImageView cell = holder.itemView.findViewById(R.id.thumbnail);
        assertNotNull(cell.getDrawable());
        assertNull(cell.getTag());

        final ImageView moved = new ImageView(activity);
        // ThumbnailTask reads the layout width in its constructor, so the params must be set
        // first.
        moved.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
        moved.setTag("another file");
        final ImageView waiting = new ImageView(activity);
        waiting.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
        waiting.setTag(PHOTOS + "photo_2.jpg");
        // execute uses AsyncTask's serial executor, so this task finishes first and its result is
        // delivered before waiting is filled.
        new ThumbnailTask(moved, PHOTOS + "photo_2.jpg").execute();
        new ThumbnailTask(waiting, PHOTOS + "photo_2.jpg").execute();
        waitFor(() -> waiting.getDrawable() != null);
        assertNull(waiting.getTag());
        assertNull(moved.getDrawable());
        // Because its tag did not match, this view was left untouched, though the drawable was
        // still cached.
        assertEquals("another file", moved.getTag());
    }

    @Test
    public void shareFromIndexContextMenuServesPhotoThroughProvider() throws Exception {
        Gallery120009 activity = launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Child 1 maps to photo_2.jpg, whose provider URI is checked below.
        ContextMenuBuilder menu = contextMenu(recycler.getChildAt(1));
        assertTrue(activity.onContextItemSelected(itemOfGroup(menu, 3)));
        Uri stream = sharedStream(shadowOf(activity).getNextStartedActivity());
        assertEquals("content://net.mivorio.dev648448.app724114.provider.FileAssetProvider/" + PHOTOS + "photo_2.jpg",
                stream.toString());
        // Reading the URI goes through FileAssetProvider.openAssetFile and must return the asset's
        // exact bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(PHOTOS + "photo_2.jpg"), readAll(in));
        }
        // An item whose holder is no longer bound (-1) shares nothing.
        menu.add(3, -1, 0, "unbound");
        activity.onContextItemSelected(menu.getItem(menu.size() - 1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(shadows = BlankSecondPhoto.class)
    public void blankPhotoEntryIsSharedFromNeitherScreen() {
        Gallery120009 index = launch();
        RecyclerView recycler = index.findViewById(R.id.recycler);
        // Child 1 is the blanked entry, so share starts nothing.
        index.onContextItemSelected(itemOfGroup(contextMenu(recycler.getChildAt(1)), 3));
        assertNull(shadowOf(index).getNextStartedActivity());
        Gallery120009_Content viewer = ViewerTest.open(1);
        // The viewer opened at index 1 shows the same blank entry, and its share item starts
        // nothing either.
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromIndexExportsWithoutOverwriting() throws Exception {
        grantStorage();
        Gallery120009 activity = launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        MenuItem setAs = itemOfGroup(contextMenu(recycler.getChildAt(2)), 1);
        activity.onContextItemSelected(setAs);
        assertSetAsChooser(shadowOf(activity).getNextStartedActivity());
        // The same cell chosen again must export under a new name instead of replacing the first
        // file.
        activity.onContextItemSelected(setAs);
        assertSetAsChooser(shadowOf(activity).getNextStartedActivity());
        assertTrue(export("wallpaper.jpg").exists());
        // The second export holds photo_3.jpg's bytes, which match child 2.
        assertArrayEquals(asset(PHOTOS + "photo_3.jpg"), Files.readAllBytes(export("wallpaper1.jpg").toPath()));
    }

    @Test
    public void restrictedDeviceOffersNoWallpaperEntry() {
        // Set before launch so that the menus built afterwards see a restricted device.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("Kindle Fire");
        Gallery120009 index = launch();
        RecyclerView recycler = index.findViewById(R.id.recycler);
        ContextMenuBuilder menu = contextMenu(recycler.getChildAt(0));
        // Group 1 is gone, while share in group 3 stays.
        assertNull(itemOfGroup(menu, 1));
        assertNotNull(itemOfGroup(menu, 3));
        Gallery120009_Content viewer = ViewerTest.open(0);
        com.android.internal.view.menu.MenuBuilder options = new com.android.internal.view.menu.MenuBuilder(viewer);
        viewer.onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.set_as_wallpaper));
        // The viewer's options menu and its photo's context menu both drop the wallpaper entry.
        assertNull(itemOfGroup(contextMenu(viewer.photoPager.getCurrentImageView()), 1));
    }
}
