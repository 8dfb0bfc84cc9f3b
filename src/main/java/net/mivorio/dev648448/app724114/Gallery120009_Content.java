/*
 * Shows a swipeable pager of photos bundled as assets, with titles and captions, and lets the user
 * share the current photo or set it as wallpaper. The adapter builds one fragment per entry of the
 * photo file array and keeps weak references to them by position. The caption toggle and the page
 * callbacks use these references to push the single activity-wide caption flag to each live page.
 * Wallpaper requests go through checkStoragePermission, which either calls applyWallpaper at once
 * or waits for onRequestPermissionsResult with request code 2. applyWallpaper copies the asset to
 * public storage through exportPhoto, resolves a media store URI and offers an attach-data
 * chooser, with WallpaperManager as the fallback. The wallpaperPending flag ties that fallback to
 * the broadcast receiver's success toast.
 */
package net.mivorio.dev648448.app724114;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery120009_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity uses the same helper; shouldShowAds asks it with
     * the key "none".
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
    PhotoViewPager photoPager;
    PhotoPagerAdapter pagerAdapter;
    int selectedIndex = -1;
    /**
     * When true, onCreate moves the pager to the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once per activity instance; when false the wallpaper entries are left out of both
     * menus and applyWallpaper does nothing.
     */
    private boolean wallpaperAllowed = !DeviceInfo.isWallpaperRestricted();
    /**
     * Gates the share action bar item, the share context menu entry and createShareIntent.
     */
    private boolean shareEnabled = true;
    /**
     * Initial caption state for a fresh start; when false the captions menu item is removed as
     * well.
     */
    private boolean captionsDefault = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on IOException or when the receiver
     * shows its toast, so only wallpaper changes started here produce the success message.
     */
    private boolean wallpaperPending = false;
    /**
     * Single caption state applied to every page; saved under "CaptionState" and flipped by the
     * captions menu item.
     */
    private boolean captionsShown = captionsDefault;
    private PhotoLoader photoLoader = null;
    /**
     * Set to 2 in checkStoragePermission and reused by the rationale dialog's request;
     * onRequestPermissionsResult handles only code 2.
     */
    private int permissionRequestCode;

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getPageName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery120009_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final void initContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final boolean usesTitleBar() {
        return true;
    }

    @Override
    protected final int getThemeId() {
        int themeId = super.getThemeId();
        // Maps each unpinned detail theme returned by the base class to its pinned counterpart;
        // any other theme id passes through unchanged.
        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeId;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the receiver for the wallpaper set event.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        // Restore state members from saved instance
        if (inState != null) {
            // onCreate has already read the same key; this runs later in the lifecycle and sets
            // the same value, defaulting to shown when the key is missing.
            captionsShown = inState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(inState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the caption state.
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();

        if (savedInstanceState != null) {
            // The default for a missing key here is true, not captionsDefault.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsShown = captionsDefault;
        }

        // Created once per activity and passed to every page fragment that the adapter builds in
        // getItem.
        photoLoader = PhotoLoader.create(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Receives every ACTION_WALLPAPER_CHANGED broadcast while the activity exists; the
        // receiver itself filters on wallpaperPending.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = findViewById(R.id.pager);
        // The gap between pages is 16 dp converted to pixels for this screen, e.g. 32 px at a
        // display density of 2.0.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        photoPager.setAdapter(pagerAdapter);
        // The page callbacks below keep caption visibility in sync while the user swipes.
        photoPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // -1 means no position was passed, which leaves the pager on its first page.
            int initialIndex = extras != null ? extras.getInt("index_position", -1) : -1;
            if (initialIndex != -1) {
                // false skips the scroll animation, so the requested photo appears immediately.
                photoPager.setCurrentItem(initialIndex, false);
            }
        }
        AdManager.setupBannerAd(this, findViewById(R.id.contentAdLayout), BannerAd.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Items are inflated first and then pruned by the feature flags.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added in code rather than from the menu resource, and always shown as an action with
            // the share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for every item handled here; only unknown ids return the base class result.
        boolean result = true;

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                // A null chooser means sharing is off or the position has no photo, so nothing is
                // started.
                Intent shareChooser = createShareIntent(photoPager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                break;
            case R.id.captions:
                // Set the global captions state.
                captionsShown = !captionsShown;

                // Update the current fragment.
                int currentItem = photoPager.getCurrentItem();
                // The current page animates the change; the other live pages switch without
                // animation in the loop below.
                updateFragment(currentItem, captionsShown, true);

                // Update the other fragments.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Only fragments the adapter still holds weakly are updated; pages without a
                    // live fragment pick up captionsShown when getItem creates them, because
                    // getItem passes the flag to newInstance.
                    PhotoViewerFragment frag = null;
                    WeakReference<Fragment> wr = pagerAdapter.fragments.get(i);
                    if (wr != null) {
                        frag = (PhotoViewerFragment) wr.get();
                    }

                    if (i != currentItem && frag != null) {
                        frag.setCaptionsVisible(captionsShown, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                // The wallpaper flow starts with the permission check, which calls applyWallpaper
                // on the current page once access is granted.
                checkStoragePermission();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
            // Group ids 1 and 3 encode the action while every item id is 0, so
            // onContextItemSelected switches on the group id.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        int currentPosition = photoPager.getCurrentItem();
        // For any position other than -1 the group id decides; otherwise the base class handles
        // the item.
        if (currentPosition != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Set the wallpaper to the current selection.
                    if (wallpaperAllowed) {
                        checkStoragePermission();
                    }
                    result = true;
                    break;
                // Group 2 is not added in onCreateContextMenu but is still consumed here.
                case 2:
                    result = true;
                    break;
                case 3:
                    // Share the current selection.
                    if (shareEnabled) {
                        Intent shareChooser = createShareIntent(currentPosition);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }
        else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Clears the pager's photoViewRef and pushes the global caption state, without animation, to
     * the page at position.
     */
    @Override
    public final void onPageSelected(int position) {
        photoPager.photoViewRef = null;
        updateFragment(position, captionsShown, false);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While scrolling, position is the left page and position + 1 the page coming into view;
        // both get the current caption state, and updateFragment ignores position + 1 past the
        // last page.
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * As an inner class it reads and clears the activity's wallpaperPending flag, so a wallpaper
     * change from another source shows no toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for index or builds one
     * through getItem, and it also refreshes the adapter's weak reference for that position.
     * Indices outside 0..getCount()-1 are ignored, e.g. index 10 with 10 photos.
     */
    private void updateFragment(int index, boolean visible, boolean animate) {
        // Check if we're in sequence.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)
                    pagerAdapter.instantiateItem(photoPager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Copies the asset at position to a public Pictures folder under a name not yet taken, then
     * asks the media scanner to index it. Returns null when the position has no photo. Otherwise
     * returns the target file URI, even if the copy threw; a failed copy leaves no file there.
     */
    private Uri exportPhoto(int position, boolean forWallpaper) {
        File targetFile = null;
        Uri result = null;

        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            Uri sourceUri = Uri.parse(photoPath);

            if (sourceUri != null) {
                String sourceName = sourceUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "sunset.jpg" gives ".jpg".
                String sourceExtension = sourceName.substring(sourceName.lastIndexOf("."));

                // Determine the base name and extension of the output file.
                String photoType = "image";
                // Wallpaper exports replace the base name with "wallpaper" and keep the source
                // extension, e.g. "sunset.png" becomes wallpaper.png, then wallpaper1.png once
                // that name exists.
                if (forWallpaper) {
                    photoType = "wallpaper";
                    if (sourceName != null && !"".equals(sourceName)) {
                        sourceExtension = sourceName.substring(sourceName.lastIndexOf("."));
                        sourceName = photoType;
                    }
                    else {
                        sourceName = photoType;
                        sourceExtension = ".jpg";
                    }
                }
                else {
                    if (sourceName == null || "".equals(sourceName)) {
                        sourceName = photoType;
                        sourceExtension = ".jpg";
                    }
                }

                // Find or create a location for storing our output.
                File targetDirectory;
                // FROYO added getExternalStoragePublicDirectory; older releases build the same
                // Pictures subfolder from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Assassin s Creed Wallpapers");
                }
                else {
                    targetDirectory = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator
                            + "Assassin s Creed Wallpapers");
                }

                // Create the directory if it doesn't exist yet.
                if (!targetDirectory.exists()) {
                    targetDirectory.mkdirs();
                }

                String targetFileName = targetDirectory.getAbsolutePath();
                if (targetFileName != null) {
                    // Determine the appropriate unique file name.
                    targetFileName = uniqueFileUrl(targetFileName, sourceName, sourceExtension);
                }

                if (targetFileName != null) {
                    // Turn it into a URI.
                    Uri targetFileUri = Uri.parse(targetFileName);

                    if (targetFileUri != null) {
                        targetFile = new File(targetFileUri.getPath());
                        result = targetFileUri;
                    }
                }
                else {
                    result = null;
                }

                if (targetFile != null) {
                    try {
                        // Any IOException from opening the asset descriptor or from copying lands
                        // in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), targetFile);
                        // Scanning registers the new file with the media store, which
                        // applyWallpaper then queries by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so applyWallpaper finds no file to offer.
                        targetFile.delete();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Generates a unique file URL.
     *
     * @param path      path to the directory in which the file should reside
     * @param baseName  the name of the file, without the extension
     * @param extension the file extension
     *
     * @return the unique file URL
     */
    private static String uniqueFileUrl(String path, String baseName, String extension) {
        int count = 0;

        // Determine the appropriate unique file name.
        String filename = baseName + extension;
        File existingFile = new File(path, filename);
        // The counter starts at 1 and goes before the extension: with photo.jpg and photo1.jpg
        // present, the result is photo2.jpg.
        while (existingFile.exists()) {
            count++;
            filename = baseName + count + extension;
            existingFile = new File(path, filename);
        }

        return "file://" + path + File.separator + filename;
    }

    /**
     * Streams the asset through an 8 KB buffer into file, replacing its contents, and closes the
     * input and then the output in finally. Read and close errors are printed and rethrown to the
     * caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File file) throws IOException {
        BufferedOutputStream outStream = null;
        BufferedInputStream inStream = null;
        try {
            byte buffer[] = new byte[8192];
            inStream = new BufferedInputStream(assetFD.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            int readAmount;
            // read returns -1 at end of stream; only readAmount bytes of each chunk are written,
            // so the last partial buffer is not padded.
            while ((readAmount = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, readAmount);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser around ACTION_SEND for one JPEG, or null when sharing is off or the
     * position has no photo.
     */
    private Intent createShareIntent(int position) {
        Intent shareChooser = null;

        if (shareEnabled) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // The stream URI is the app's FileAssetProvider authority with the full asset path
                // appended, e.g.
                // .../FileAssetProvider/Gallery120009/gallery_724114_648448_120009/a.jpg.
                Uri providerUri = Uri.parse("content://net.mivorio.dev648448.app724114.provider.FileAssetProvider/" + photoPath);
                share.putExtra(Intent.EXTRA_STREAM, providerUri);
            }
            else {
                share = null;
            }

            if (share != null) {
                shareChooser = Intent.createChooser(share,
                        getString(R.string.share_using));
            }
        }

        return shareChooser;
    }

    /**
     * Reads the file array on every call and returns "" for out-of-range positions or blank
     * entries; callers treat "" as no photo. For example, entry "a.jpg" at position 0 gives
     * Gallery120009/gallery_724114_648448_120009/a.jpg.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        Resources res = getResources();
        String photoFiles[] = res.getStringArray(R.array.Gallery120009_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            photoPath = "Gallery120009/gallery_724114_648448_120009/" + photoFiles[position];
        }
        return photoPath;
    }

    /**
     * Does nothing unless wallpaperAllowed. On GINGERBREAD or later, or when WallpaperSupport
     * reports chooser support, the photo is exported, mapped to a media store content URI and
     * offered through an ACTION_ATTACH_DATA chooser; otherwise the asset is streamed straight into
     * WallpaperManager.
     */
    private void applyWallpaper(int position) {
        if (wallpaperAllowed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserSupported()) {
                if (wallpaperAllowed) {
                    // Use the activity for wallpaper support.
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // Copy the picture to external storage so that it can be handed to another app.
                        Uri uri = exportPhoto(position, wallpaperAllowed);

                        File pictureFile = new File(uri.getPath());

                        // Get the Media ID for the image.
                        ContentResolver cr = getContentResolver();
                        String filePath = pictureFile.getAbsolutePath();
                        // Looks up the row that the media scanner made for the exported path; when
                        // one is found, a content URI built from its media id is passed on.
                        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{BaseColumns._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] {filePath}, null);
                        if (cur != null && cur.moveToFirst()) {
                            // Get the media store index of the file.
                            int intColumnIndex = cur.getColumnIndex(
                                    BaseColumns._ID);
                            int mediaID = cur.getInt(intColumnIndex);

                            // Create URI from the media store.
                            uri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(mediaID));
                        }
                        else if (pictureFile.exists()) {
                            // If there is no scanned row but the file exists, a new media row is
                            // inserted with only its path, and the returned URI is used.
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, filePath);

                            // Insert into the database.
                            uri = cr.insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        else {
                            // The copy failed: there is no file to offer.
                            uri = null;
                        }
                        if (cur != null) {
                            // Closed in both cases once the URI has been chosen.
                            cur.close();
                        }

                        if (uri != null) {
                            Intent setAsIntent = new Intent(
                                    Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(uri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            Intent selectionIntent = Intent.createChooser(
                                    setAsIntent,
                                    getString(R.string.set_as_chooser_title));
                            selectionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Analytics.trackLabeledEvent("Photo", "Set picture as", photoPath);
                            Analytics.trackEvent("Photo", "Set picture as");
                            try {
                                startActivity(selectionIntent);
                            }
                            catch (ActivityNotFoundException ex) {
                                // When no activity handles the chooser, the alternative handler is
                                // tried first, then a direct WallpaperManager.setStream from the
                                // asset.
                                if (WallpaperSupport.hasAlternativeHandler()) {
                                    WallpaperSupport.openAlternativeHandler(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows
                                                // shows the success toast; reset on IOException so a
                                                // later unrelated change shows none.
                                                wallpaperPending = true;
                                                InputStream wpStream = getResources().getAssets().open(photoPath);
                                                WallpaperManager wpMgr = WallpaperManager.getInstance(this);
                                                try {
                                                    wpMgr.setStream(wpStream);
                                                } finally {
                                                    // Closed in finally whether or not setStream throws.
                                                    wpStream.close();
                                                }
                                                Analytics.trackLabeledEvent("Photo", "Set as wallpaper",
                                                        photoPath);
                                                Analytics.trackEvent("Photo", "Set as wallpaper");
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(
                                                        this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Devices without chooser support skip the export and set the wallpaper directly
                // from the asset stream.
                String filePath = getPhotoPath(position);
                if (filePath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream wpStream = getResources().getAssets().open(filePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(wpStream);
                        } finally {
                            wpStream.close();
                        }
                        Analytics.trackLabeledEvent("Photo", "Set as wallpaper", filePath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(
                                this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void checkStoragePermission() {
        // Set before either branch so the rationale dialog's listener requests with the same code
        // that onRequestPermissionsResult handles.
        permissionRequestCode = 2;
        int storagePermissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Ask for the permission only when it is not granted yet.
        if (storagePermissionState != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user; the permission is requested
                // again once the user confirms the dialog.
                String text = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Confirmed button clicked.
                                ActivityCompat.requestPermissions(Gallery120009_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Canceled button clicked.
                                break;
                        }
                    }
                };
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setMessage(text);
                dialogBuilder.setPositiveButton(android.R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, clickListener);
                Dialog dlg = dialogBuilder.create();
                dlg.show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        else {
            // Already granted: act at once on the page currently shown.
            int currentItem = photoPager.getCurrentItem();
            applyWallpaper(currentItem);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2 is handled here; any other code goes to the base class.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reads the pager position when the result arrives, which may differ from the
                    // page shown when the request started.
                    int currentItem = photoPager.getCurrentItem();
                    applyWallpaper(currentItem);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds one fragment per entry of the photo file array, saving the state of off-screen pages,
     * and mirrors live fragments in fragments so the activity can reach them by position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keys are pager positions; weak values let fragments be collected after destroyItem, so
         * get() may return null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int pos) {
            PhotoViewerFragment fragment = null;
            Resources res = getResources();
            if (res != null) {
                String photoFiles[] = res.getStringArray(R.array.Gallery120009_photo_files);
                String photoTitles[] = res.getStringArray(R.array.Gallery120009_photo_titles);
                String photoCaptions[] = res.getStringArray(R.array.Gallery120009_photo_captions);

                // The title and caption arrays are indexed with the same pos as the file array, so
                // all three resources need at least getCount() entries; null is returned when
                // resources are unavailable.
                if (photoFiles != null
                        && photoTitles != null
                        && photoCaptions != null) {
                    String rootPath = "Gallery120009/gallery_724114_648448_120009/";
                    fragment = PhotoViewerFragment.newInstance(rootPath + photoFiles[pos],
                            photoTitles[pos],
                            photoCaptions[pos],
                            captionsShown,
                            photoLoader);
                }
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            // The count comes from the file array alone and is re-read on every call.
            return getResources().getStringArray(R.array.Gallery120009_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns existing or restored fragments as well as new ones, so the
            // reference is refreshed on every call.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                // Any older reference at this position is cleared before it is replaced.
                WeakReference<Fragment> wr = fragments.get(position);
                if (wr != null) {
                    wr.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clears the reference but leaves the map entry, so later lookups find an empty
            // reference and get null.
            WeakReference<Fragment> wr = fragments.get(position);
            if (wr != null) {
                wr.clear();
            }
        }
    }
}
