/*
 * Tests the photo viewer activity, which Robolectric builds with the start page in the
 * "index_position" extra. The helpers take a page's fragment straight from the pager adapter,
 * along with that fragment's caption panel, so checks can reach neighbouring pages as well as the
 * current one. The tests cover titles and photo sizing, the caption toggle across pages and across
 * recreation, sharing, and setting a wallpaper. The wallpaper is set through a chooser or, under a
 * shadowed WallpaperManager, directly, and the storage-permission flow is covered too. Glide's
 * singleton and the static texture limits are reset around every test.
 */
package net.mivorio.dev648448.app724114;

import static net.mivorio.dev648448.app724114.LauncherTest.PHOTOS;
import static net.mivorio.dev648448.app724114.LauncherTest.asset;
import static net.mivorio.dev648448.app724114.LauncherTest.assertSetAsChooser;
import static net.mivorio.dev648448.app724114.LauncherTest.contextMenu;
import static net.mivorio.dev648448.app724114.LauncherTest.itemOfGroup;
import static net.mivorio.dev648448.app724114.LauncherTest.sharedStream;
import static net.mivorio.dev648448.app724114.LauncherTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.IOException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The photo viewer as a tap on the photo index opens it. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * A Glide load whose result was still queued when a test ended never completes, and later
     * loads of that photo would wait on it: each test gets a new Glide.
     */
    @Before
    public void newGlide() {
        // Clearing Glide's private static singleton by reflection makes the next Glide.get build a
        // fresh instance.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
    }

    @After
    public void defaultLimits() {
        // The limits are static, and a hardware draw raises them to 4096 x 8192. The value 2048 is
        // what the other tests assume when no such draw has happened.
        TextureLimits.maxBitmapWidth = 2048;
        TextureLimits.maxBitmapHeight = 2048;
    }

    static Gallery120009_Content open(int index) {
        return controller(index).get();
    }

    static ActivityController<Gallery120009_Content> controller(int index) {
        // Indexes start at 0, and page N shows photo_(N+1).jpg: index 2 is photo_3.jpg, 3 is
        // photo_4.jpg and 4 is photo_5.jpg.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery120009_Content.class)
                .putExtra("index_position", index);
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the menus and the pager are ready when the controller is returned.
        return Robolectric.buildActivity(Gallery120009_Content.class, intent).setup();
    }

    static PhotoViewerFragment page(Gallery120009_Content viewer, int index) {
        // Asks the adapter for the fragment at that position of the pager; the tests also use this
        // for neighbouring pages, not only the current one.
        return (PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.photoPager, index);
    }

    static View captions(PhotoViewerFragment page) {
        // Looks inside the fragment's own view, so that view must already exist when this is
        // called.
        return page.getView().findViewById(R.id.caption_panel);
    }

    @Test
    public void viewerShowsPageNWithTitleCaptionAndPhoto() throws Exception {
        // The photo index's first hardware draw records the GPU's limits.
        LinearLayout index = (LinearLayout) LauncherTest.launch().findViewById(R.id.recycler).getParent();
        ((MaxTextureSizeView) index.getChildAt(index.getChildCount() - 1)).onDraw(new ViewsTest.HardwareCanvas());
        // Opened after the hardware draw above, so the viewer works with limits of 4096 x 8192
        // rather than the default 2048.
        Gallery120009_Content viewer = open(3);
        assertEquals("Wallpapers", viewer.getSupportActionBar().getTitle());
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeId());
        assertEquals(3, viewer.photoPager.getCurrentItem());
        PhotoViewerFragment page = page(viewer, 3);
        assertEquals("Orange", ((TextView) page.getView().findViewById(R.id.photo_title)).getText().toString());
        assertEquals("An orange placeholder photo.",
                ((TextView) page.getView().findViewById(R.id.photo_caption)).getText().toString());
        PhotoView photo = viewer.photoPager.getCurrentImageView();
        // The pager's current image view is the very PhotoView object that the page fragment
        // holds.
        assertSame(page.photoView, photo);
        // The image arrives through an asynchronous Glide load, so the test waits until a drawable
        // is set before measuring it.
        waitFor(() -> photo.getDrawable() != null);
        // Within 4096 x 8192, the photo keeps its own size.
        byte[] jpeg = asset(PHOTOS + "photo_4.jpg");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode reads the JPEG's width and height without building a bitmap. Equal
        // intrinsic sizes show that the photo was not scaled down.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        assertEquals(bounds.outWidth, photo.getDrawable().getIntrinsicWidth());
        assertEquals(bounds.outHeight, photo.getDrawable().getIntrinsicHeight());

        viewer.photoPager.setCurrentItem(4);
        // After the move to page 4, the current image view follows to that page's fragment.
        assertSame(page(viewer, 4).photoView, viewer.photoPager.getCurrentImageView());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery120009_Content> controller = controller(1);
        Gallery120009_Content viewer = controller.get();
        assertEquals(View.VISIBLE, captions(page(viewer, 1)).getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // One click hides the panel on page 1 and also on page 2 beside it, so the setting holds
        // for all pages, not for one.
        assertEquals(View.GONE, captions(page(viewer, 1)).getVisibility());
        assertEquals(View.GONE, captions(page(viewer, 2)).getVisibility());

        // recreate destroys and rebuilds the activity. Captions stay hidden on the new instance,
        // including page 3, which is reached only after recreation.
        viewer = controller.recreate().get();
        assertEquals(View.GONE, captions(page(viewer, 1)).getVisibility());
        viewer.photoPager.setCurrentItem(3);
        assertEquals(View.GONE, captions(page(viewer, 3)).getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captions(page(viewer, 3)).getVisibility());
    }

    @Test
    public void shareFromOptionsAndContextMenuNamesCurrentPhoto() {
        Gallery120009_Content viewer = open(2);
        shadowOf(viewer).clickMenuItem(R.id.share);
        // Index 2 maps to photo_3.jpg, served as a content URI under the FileAssetProvider
        // authority.
        String expected = "content://net.mivorio.dev648448.app724114.provider.FileAssetProvider/" + PHOTOS + "photo_3.jpg";
        assertEquals(expected, sharedStream(shadowOf(viewer).getNextStartedActivity()).toString());
        // The context-menu item of group 3 on the current image must share the same photo as the
        // options-menu item.
        viewer.onContextItemSelected(itemOfGroup(contextMenu(viewer.photoPager.getCurrentImageView()), 3));
        assertEquals(expected, sharedStream(shadowOf(viewer).getNextStartedActivity()).toString());
    }

    @Test
    public void setAsWallpaperFromOptionsAndContextMenu() {
        LauncherTest.grantStorage();
        Gallery120009_Content viewer = open(0);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAsChooser(shadowOf(viewer).getNextStartedActivity());
        // Group 1 of the same context menu is the set-as-wallpaper item.
        viewer.onContextItemSelected(itemOfGroup(contextMenu(viewer.photoPager.getCurrentImageView()), 1));
        assertSetAsChooser(shadowOf(viewer).getNextStartedActivity());
        // Setting page 0 leaves an exported wallpaper1.jpg, numbered from 1 like the photos.
        assertTrue(LauncherTest.export("wallpaper1.jpg").exists());
    }

    @Test
    public void permissionIsRequestedWithRationaleAndGrantAppliesWallpaper() {
        Gallery120009_Content viewer = open(1);
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Without a rationale the permission is requested at once.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest direct = shadowOf(viewer).getLastRequestedPermission();
        // Request code 2 is the one that the later onRequestPermissionsResult calls must carry.
        assertEquals(2, direct.requestCode);
        // Drains any started intent, so the null checks below see only what later steps start.
        shadowOf(viewer).getNextStartedActivity();

        // With the rationale flag on, the click shows a dialog instead of requesting the
        // permission at once.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the negative button, the last request is still the first one, so no new request
        // was made.
        assertSame(direct, shadowOf(viewer).getLastRequestedPermission());
        assertNull(shadowOf(viewer).getNextStartedActivity());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button makes a new request, for WRITE_EXTERNAL_STORAGE.
        assertNotSame(direct, shadowOf(viewer).getLastRequestedPermission());
        assertEquals(permission, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(viewer).getNextStartedActivity();

        // Denied: nothing; granted: the current page is set.
        viewer.onRequestPermissionsResult(2, new String[] {permission}, new int[] {-1});
        // -1 is PackageManager.PERMISSION_DENIED, and that result started nothing.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        LauncherTest.grantStorage();
        // 0 is PERMISSION_GRANTED. With storage actually granted just before, the result sets the
        // current page, 1, through the set-as chooser.
        viewer.onRequestPermissionsResult(2, new String[] {permission}, new int[] {0});
        assertSetAsChooser(shadowOf(viewer).getNextStartedActivity());
    }

    /** Stands for the system's WallpaperManager, whose Robolectric shadow fails at sdk 35. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Holds the bytes given to the last successful setStream.
         */
        static byte[] written;
        /**
         * When true, setStream throws an IOException before it writes or broadcasts anything.
         */
        static boolean fail;
        /**
         * The context from the last getInstance call, used to send the change broadcast.
         */
        static Context context;

        @Implementation
        protected static WallpaperManager getInstance(Context c) {
            context = c;
            // Builds the manager by reflection with its no-argument constructor instead of going
            // through the system service.
            return ReflectionHelpers.callConstructor(WallpaperManager.class);
        }

        @Implementation
        protected void setStream(InputStream data) throws Exception {
            if (fail) {
                throw new IOException("refused");
            }
            written = LauncherTest.readAll(data);
            // The system sends ACTION_WALLPAPER_CHANGED after a wallpaper change, and the shadow
            // does the same so that the app's response can be checked.
            context.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void withoutSetAsAppWallpaperIsWrittenDirectlyWithToast() throws Exception {
        LauncherTest.grantStorage();
        // With activity checking on, no app accepts the set-as intent, so the viewer takes the
        // direct WallpaperManager path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery120009_Content viewer = open(4);
        // A change made elsewhere shows no toast.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 4 wrote the bytes of photo_5.jpg unchanged.
        assertArrayEquals(asset(PHOTOS + "photo_5.jpg"), WallpaperShadow.written);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        WallpaperShadow.fail = true;
        // The write throws, so no broadcast is sent and the failure toast shows. The flag is
        // cleared at once so that the static value cannot affect later code.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        WallpaperShadow.fail = false;
        assertEquals("Failed to set the wallpaper", ShadowToast.getTextOfLatestToast());
    }
}
