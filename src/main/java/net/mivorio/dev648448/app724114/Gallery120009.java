/*
 * Shows the gallery's photos as a grid (or list) of fixed-size thumbnails loaded from assets, and
 * opens a detail activity for the tapped position. A long press offers a context menu whose item
 * id is the adapter position and whose group picks the action: 1 sets the photo as wallpaper, 3
 * shares it. The wallpaper path needs write-storage permission, keeping the position in
 * pendingItemId across the permission request. It then copies the asset to a pictures folder,
 * finds or adds its MediaStore entry and offers a "set as" chooser, falling back to setting the
 * wallpaper directly. A receiver registered in onCreate and removed in onDestroy shows a toast
 * when a wallpaper set here is confirmed.
 */
package net.mivorio.dev648448.app724114;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery120009 extends MivorioActivity {

	/**
	 * Request code for the storage permission; the context-menu handler sets it to 2 and
	 * onRequestPermissionsResult resumes the wallpaper flow only for code 2.
	 */
	int permissionRequestCode;
	
	/**
	 * Runs on every system wallpaper change but reacts only while wallpaperPending is true, which
	 * only setWallpaper sets. A change made through the "set as" chooser therefore shows no toast;
	 * clearing the flag keeps later changes silent.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Binds one thumbnail per entry of the photo index array; the position of each cell is the
	 * index later used for opening, sharing or setting the wallpaper.
	 */
	public final class ThumbnailAdapter extends RecyclerView.Adapter{

		/**
		 * Holds one cell's image view, sized square to the activity's thumbnailSize, and turns
		 * taps and long presses into actions for the cell's current adapter position.
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The context menu is attached only when at least one of its actions is enabled,
				// so an empty menu never appears.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			/**
			 * Starts the detail activity, looked up by class name at run time, with the tapped
			 * position as "index_position". CLEAR_TOP reuses an existing instance in the task; if
			 * the class cannot be found the tap does nothing.
			 */
			@Override
			public void onClick(View view) {
				int position = getAdapterPosition();
				try {
					Class<?> contentClass = Class.forName("net.mivorio.dev648448.app724114.Gallery120009_Content");
					Intent intent = new Intent(Gallery120009.this, contentClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityStarter.start(Gallery120009.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}

			/**
			 * Item ids carry the position and group ids the action (1 wallpaper, 3 share), which
			 * onContextItemSelected decodes. A position of -1 (no position) is filtered out there.
			 */
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private Context context;
		private final LayoutInflater inflater;
		private ImageCache imageLoader = null;
		/**
		 * Thumbnail file names, separate from the full-size photo array read by getAssetPath; both
		 * are indexed by the same position.
		 */
		int			fileArrayId = R.array.Gallery120009_photo_index_files;
		Resources	resources;
		String[]	fileNames;

		/**
		 * Resources come from the enclosing activity, while the inflater and image cache use the
		 * given context.
		 */
		public ThumbnailAdapter(Context context) {
			resources = getResources();
			fileNames = resources.getStringArray(fileArrayId);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
		}

		@Override
		public int getItemCount() {
			return fileNames.length;
		}

		/**
		 * The view's tag holds the requested file name while the cache has returned no drawable.
		 * When a drawable comes back at once, it is shown and the tag is cleared.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder viewHolder = (ThumbnailHolder) holder;

			if (viewHolder != null) {
				if (viewHolder.thumbnail != null) {
					// Thumbnail paths are relative to the assets folder, under the same directory
					// that getAssetPath uses for full-size photos.
					String fname = "Gallery120009/gallery_724114_648448_120009/"
							+ fileNames[position];

					ThumbnailTask task = new ThumbnailTask(viewHolder.thumbnail, fname);
					viewHolder.thumbnail.setTag(fname);
					BitmapDrawable drawable = imageLoader.getDrawable(fname, task);
					if (drawable != null) {
						viewHolder.thumbnail.setImageDrawable(drawable);
						viewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		/**
		 * Every cell uses the same layout, and its holder resizes the image view to the square
		 * computed in onCreate.
		 */
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,	int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent,	false);
			return new ThumbnailHolder(view);
		}
	}

	int				configId = -1;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	ThumbnailAdapter adapter;

	private int						selectedIndex				= -1;

	// Used to enable wallpaper
	private boolean					wallpaperEnabled			= !DeviceInfo.isWallpaperRestricted();

	/**
	 * Shared by all instances of this activity; it decides whether ads are shown.
	 */
	private static MivorioActivity.AdHelper	activityHelper				= new MivorioActivity.AdHelper();

	// Specifies whether image sharing should be enabled
	private boolean					shareEnabled				= true;

	// Set while a wallpaper change started by this activity is awaiting
	// confirmation from the system
	private boolean 				wallpaperPending			= false;
	/**
	 * Position of the photo to use as wallpaper, kept while the storage permission is requested so
	 * the grant callback can continue with it.
	 */
	private int 					pendingItemId;

	// Broadcast receiver object that responds to the wallpaper
	// being set by notifying the user
	private final BroadcastReceiver wallpaperReceiver			= new WallpaperSetReceiver();

	/**
	 * Side length in pixels of each square thumbnail, computed in onCreate before the adapter is
	 * created, since holders read it when they are built.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutMode = 1; // 0=list, 1=grid
	
	private Uri exportPhoto(int position, boolean isWallpaper) {
		
		final String fullPath = getAssetPath(position);
		if (fullPath == "") {
			return null;
		}
		Uri sourceUri = Uri.parse(fullPath);
		if (sourceUri == null) {
			return null;
		}
		
		// The asset path is parsed as a URI only to take its last segment, the photo's file name
		// with extension.
		String filename = sourceUri.getLastPathSegment();
		String extension = filename.substring(filename.lastIndexOf("."));

		String exportName = null;
		String exportExtension = null;
		if (isWallpaper) {
			exportName = "wallpaper";
			if (filename == null || "".equals(filename)) {
				exportExtension = ".jpg";
			} else {
				exportExtension = filename.substring(filename.lastIndexOf("."));
			}
		} else {
			exportName = filename;
			exportExtension = extension;
			if (exportName == null || "".equals(exportName)) {
				exportName = "image";
				exportExtension = ".jpg";
			}
		}

		// Before FROYO there is no public pictures directory call, so the same folder is built
		// from the external storage root.
		File photoDir;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Assassin s Creed Wallpapers");
		} else {
			photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Assassin s Creed Wallpapers");
		}
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
		final String dirName = photoDir.getAbsolutePath();
		String photoUri = null;
		if (dirName != null) {
			// Picks a name not yet taken in the folder, so an earlier export is never overwritten.
			photoUri = uniqueFileUri(dirName, exportName, exportExtension);
		}
		Uri photoExportUri = null;
		if (photoUri != null) {
			photoExportUri = Uri.parse(photoUri);
		}
		File photoFile = null;
		if (photoExportUri != null)
			photoFile = new File(photoExportUri.getPath());

		if (photoFile != null) {
			try {
				// openFd reads the asset as a descriptor, which requires the asset to be stored
				// uncompressed in the package.
				final AssetFileDescriptor afd = getResources().getAssets().openFd(fullPath);
				copyStream(afd, photoFile);
				// Asks the media scanner to index the new file so it shows in galleries and can be
				// found in MediaStore.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoExportUri));
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is removed, so the caller finds no file to offer.
				photoFile.delete();
			}
		}
		return photoExportUri;
	}
	
	/**
	 * Returns the assets-relative path of the full-size photo at a position, or an empty string
	 * when that entry of the array is empty. Callers test for the empty string to skip the
	 * position.
	 */
	private String getAssetPath(int position) {
		
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(R.array.Gallery120009_photo_files);
		
		String path = "";
		if (!"".equals(photoFiles[position])) {
			path = "Gallery120009/gallery_724114_648448_120009/" + photoFiles[position];
		}
		return path;
	}
	
	@Override
	public String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery120009_activity_title);
	}

	@Override
	protected String getPageName() {
		return "Photo Index"; 
	}

	/**
	 * The decision is delegated to the shared helper under the placement key "none".
	 */
	@Override
	protected boolean	shouldShowAds() {
		return activityHelper.isEnabled(this, "none");
	}

	@Override
	protected boolean usesTitleBar() {
		return false;
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Finds a file in <code>dirName</code> that matches the base file name
	 * <code>fileName</code> and extension <code>extension</code>, and returns a
	 * string that specifies a URI for the file.
	 * 
	 * @param dirName  The directory in which to search for <code>filename</code>.
	 * @param filename The name of the file, minus the extension.
	 * @param extension The extension of the file.
	 * @return A file URI for a name that does not exist yet in <code>dirName</code>.
	 */
	private static String uniqueFileUri(String dirName, String filename, String extension) {

		String uri = "file://";
		String filenameWithExt = filename + extension;
		File file = new File(dirName, filenameWithExt);
		int counter = 0;

		// Appends a counter before the extension until the name is free: with wallpaper.jpg and
		// wallpaper1.jpg present, the result ends in wallpaper2.jpg.
		while (file.exists()) {
			filenameWithExt = filename + ++counter + extension;
			file = new File(dirName, filenameWithExt);
		}
		uri += dirName + File.separator + filenameWithExt;
		return uri;
	}

	/**
	 * Copies the contents of an asset into <code>outputFile</code>.
	 * 
	 * @param afd The descriptor of the asset to copy.
	 * @param outputFile The file to write to.
	 * @throws IOException
	 */
	private static void copyStream(AssetFileDescriptor afd, File outputFile) throws IOException {
		// Copies in 8192-byte chunks and writes only the count each read returned, so a short
		// final read leaves no stale bytes.
		final int	bufferSize	= 8192;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			final byte[] buf = new byte[bufferSize];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			int b = -1;
			while ((b = in.read(buf)) != -1) {
				out.write(buf, 0, b);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed even when the copy fails; an error while closing is printed
			// and rethrown to the caller.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Allows the user to choose the application from amongst a previously
	 * specified set of applications, or the system's wallpaper feature, to set
	 * the image at position <code>position</code> in the image index as the
	 * device's wallpaper.
	 */
	private void setPhotoAs(int position) {

		// Does nothing when wallpapers are restricted on the device.
		if (wallpaperEnabled) {
			// The chooser path runs on GINGERBREAD and later or where WallpaperSupport reports
			// chooser support; otherwise the asset is set as wallpaper directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserSupported()) {

				final String assetPath = getAssetPath(position);
				if (assetPath != "") {

					// Passes wallpaperEnabled, which is true here, so the copy is always exported
					// under the "wallpaper" base name.
					final Uri photoExportUri = exportPhoto(position, wallpaperEnabled);

					// Look up the exported image's content URI in the MediaStore,
					// or register the image there if it is missing
					String filePath = new File(photoExportUri.getPath()).getAbsolutePath();
					Uri mediaScannerResultUri = null;
					// Other apps receive the image through a MediaStore content URI, so the
					// exported file is matched by its absolute path in the DATA column.
					Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
											new String[] { BaseColumns._ID },
											MediaStore.Images.ImageColumns.DATA + "=? ", 
											new String[] { filePath }, 
											null);
					// The first matching row supplies the id appended to the images URI, for
					// example id 42 gives EXTERNAL_CONTENT_URI/42.
					if (c != null && c.moveToFirst()) {

			        	int id = c.getInt(c.getColumnIndex(BaseColumns._ID));
			        	Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			        	mediaScannerResultUri = Uri.withAppendedPath(baseUri, "" + id);
			        }
					else {
						// When the scanner has not indexed the file yet, a row is inserted for it
						// directly, which yields a content URI at once.
						final File mediaFile = new File(filePath);
						if (mediaFile.exists()){
			        		ContentValues values = new ContentValues();
			        		values.put(MediaStore.Images.Media.DATA, filePath);
			        		Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			        		mediaScannerResultUri = getContentResolver().insert(baseUri, values);
			        	}
					}
					if (c != null) {
						c.close();
					}
					
					// Without a content URI no chooser is shown and nothing else happens.
					if (mediaScannerResultUri != null) {
						// Let the user pick an app to set the image at the
						// specified URI as
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(mediaScannerResultUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chosen app run in its own task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						Analytics.trackLabeledEvent("Photo", "Set picture as", assetPath);
						Analytics.trackEvent("Photo", "Set picture as");

						// When no activity can handle ATTACH_DATA, the alternative handler is
						// tried first, then a direct wallpaper change.
						try {
							startActivity(chooser);
						} catch (android.content.ActivityNotFoundException ex) {
							if (WallpaperSupport.hasAlternativeHandler()) {
								WallpaperSupport.openAlternativeHandler(this);
							}
							else {
								try {
									setWallpaper(position);
								} catch (NullPointerException e) {
								}
							}
						}
					}
				}
			} else {
				setWallpaper(position);
			}
		}
	}

	/**
	 * Sets the image at position <code>position</code> in the image index as
	 * the device's wallpaper.
	 * 
	 * @param position The position, in the image index, of the image to use as wallpaper.
	 */
	private void setWallpaper(int position) {
		// Streams the asset straight into the wallpaper manager without exporting it to storage.
		if (wallpaperEnabled) {
			final String assetPath = getAssetPath(position);
			if (assetPath != "") {
				try {
					// Set before the call because the system's change broadcast may arrive while
					// setStream is still running; an IOException clears it again so no success
					// toast follows the failure toast.
					wallpaperPending = true;
					final InputStream imageIn = getResources().getAssets().open(assetPath);
					try {
						// The asset stream is closed in finally whether or not setStream succeeds.
						WallpaperManager.getInstance(Gallery120009.this).setStream(imageIn);
					} finally {
						imageIn.close();
					}

					Analytics.trackLabeledEvent("Photo", "Set as wallpaper", assetPath);
					Analytics.trackEvent("Photo", "Set as wallpaper");
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(Gallery120009.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Builds a chooser for sharing the image at position <code>position</code>,
	 * or returns null if sharing is disabled or the image has no asset path.
	 */
	private Intent shareImage(int position) {
		// Shares the asset through the app's content provider, so no file is copied to storage and
		// no permission is needed.
		Intent chooser = null;
		if (shareEnabled) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			final String assetPath = getAssetPath(position);
			if (assetPath != "") {
				// The provider URI is the provider authority followed by the assets-relative path,
				// for example …FileAssetProvider/ plus the folder and the photo file name.
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://net.mivorio.dev648448.app724114.provider.FileAssetProvider/" + assetPath));
				chooser = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return chooser;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids are adapter positions and group ids select the action; an id of -1 and unknown
		// groups are handed to the superclass.
		boolean result = true;
		final int index = item.getItemId();
		if (index != -1) {
			switch (item.getGroupId()) {
				case 1: {
					if (wallpaperEnabled) {
						// Storage permission is needed because setPhotoAs writes a copy of the
						// photo to shared storage.
						permissionRequestCode = 2;
						pendingItemId = index;
						int grantResult = ContextCompat
								.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (grantResult != PackageManager.PERMISSION_GRANTED) {
							// After an earlier refusal, an explanation dialog asks first, and only
							// OK requests the permission; Cancel drops the action.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery120009.this,
													new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
													permissionRequestCode);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											break;
										default:
											break;
										}
									}
								};
								new AlertDialog.Builder(this).setMessage(message)
										.setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener)
										.create().show();
							} else {
								// Same request code 2 as permissionRequestCode, so the grant
								// callback continues the wallpaper flow.
								ActivityCompat.requestPermissions(this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						} else {
							// With the permission already granted, the flow continues at once with
							// the stored position.
							setPhotoAs(pendingItemId);
						}
					}
					break;
				}
				// Group 2 is never added to the menu and is consumed without action.
				case 2: {
					break;
				}
				case 3: {
					if (shareEnabled) {
						Intent intent = shareImage(index);
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				}
				default: {
					result = super.onContextItemSelected(item);
					break;
				}
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Receive notifications from the wallpaper manager when a new wallpaper
		// is set
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the whole life of the activity and removed in onDestroy, so the success
		// toast can appear even while another screen is in front.
		registerReceiver(wallpaperReceiver, intentFilter);

		// The config id is fetched only once, while it still has its initial -1.
		if (configId == -1) {
			configId = AppConfig.getConfigId(this);
		}
		initContentView();
		
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Starts from a third of the shorter screen side, then fits whole columns to the
			// width. For 1000x1920 px: 333, 1000/333 = 3 columns, rounded up to 4 because 3 <
			// 3.003, giving 250 px cells.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			
			columnCount = display.getWidth() / thumbnailSize;
			// Adds a column when the width is not an exact multiple of the first size, so that the
			// cells then shrink to fill the row rather than leaving a gap.
			if (columnCount < (double)display.getWidth() / (double)thumbnailSize) {
				++columnCount;
			}
			// Recomputed so that columnCount cells span the full display width.
			thumbnailSize = display.getWidth() / columnCount;
	
		    recyclerView.setHasFixedSize(true);
		    
		    switch (layoutMode) {
			case 0:
				layoutManager = new LinearLayoutManager(Gallery120009.this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(Gallery120009.this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(Gallery120009.this);
				break;
			}
		    
		    recyclerView.setLayoutManager(layoutManager);
			
			adapter = new ThumbnailAdapter(this);
			// Spacing between cells is added only in grid mode.
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
		    recyclerView.setAdapter(adapter);
		}
	    
		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdManager.setupBannerAd(this, layout, BannerAd.Placement.CONTENT);
	}

	/**
	 * Performs the steps that are necessary to create and open the option menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister the receiver that listened for a wallpaper change event
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// An empty result array, as when the request is cancelled, or a refusal leaves the
				// wallpaper flow stopped.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setPhotoAs(pendingItemId);
				}
				break;
			}
			default : {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
