/*
 * Shows a swipeable gallery of photos bundled as app assets, with optional captions, sharing and
 * set-as-wallpaper actions. The photo list comes from string-array resources, and
 * PhotoPagerAdapter builds one PhotoViewerFragment per page and tracks the live ones through weak
 * references so the caption toggle can reach them. Setting a wallpaper first checks storage write
 * permission, then copies the asset into a public Pictures subfolder, finds or registers it in
 * MediaStore, and hands that content Uri to an ATTACH_DATA chooser, with a direct WallpaperManager
 * stream as a last resort. Sharing copies the asset to private storage and exposes it through a
 * file provider. A wallpaper-changed receiver, registered in onCreate and unregistered in
 * onDestroy, shows a toast only while a direct wallpaper set is pending.
 */
package com.ralbevio.Hip.And.Basen.Exercises;

import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery86482_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
  /**
   * Static, so every instance of this activity shares one helper; it is read only by
   * isParentReachable.
   */
  private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  int pendingIndex = -1;

  /**
   * Set to 2 before any request so the rationale dialog's listener, which runs later, uses the
   * same code that onRequestPermissionsResult matches as a literal 2; the two values must stay
   * equal.
   */
  private int permissionRequestCode;

  // options
  private boolean useIntentIndex = true;
  /**
   * Evaluated once when the activity is constructed; it gates the menu entries and both wallpaper
   * paths.
   */
  private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Set true just before a direct WallpaperManager set and cleared on IOException or by the
   * receiver after its toast; the chooser path leaves it false, so a wallpaper applied by another
   * app triggers no toast here.
   */
  private boolean awaitingWallpaperResult = false;

  /**
   * Overwritten in onCreate from saved state, saved again under "CaptionState", and read by
   * getItem so newly built pages start with the current caption state.
   */
  private boolean captionsVisible = captionsEnabled;
  /**
   * Created in onCreate before the adapter is attached, so the fragments built in getItem receive
   * the created settings rather than null.
   */
  private CaptionSettings captionSettings = null;

  private Uri saveImageToGallery(int position, boolean wallpaper) {
    Uri uri = null;

    String url = getPhotoAssetPath(position);
    if ((url != "")) {
      uri = Uri.parse(url);
      if (uri != null) {
        final String fileName = uri.getLastPathSegment();
        // The extension keeps its dot, e.g. "sunset.jpg" gives ".jpg".
        String extension = fileName.substring(fileName.lastIndexOf("."));
        String saveFileName;
        if (wallpaper) {
          if (fileName == null || "".equals(fileName)) {
            saveFileName = "wallpaper";
            extension = ".jpg";
          } else {
            // Every wallpaper copy uses the base name "wallpaper", so uniqueFileUrl turns repeated
            // saves into wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on instead of
            // overwriting.
            saveFileName = "wallpaper";
            extension = fileName.substring(fileName.lastIndexOf("."));
          }
        } else {
          if (fileName == null || "".equals(fileName)) {
            saveFileName = "image";
            extension = ".jpg";
          } else {
            saveFileName = fileName;
            extension = fileName.substring(fileName.lastIndexOf("."));
          }
        }

        File folder;
        // FROYO is API 8, where the public Pictures directory can be requested directly; older
        // releases build the same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          folder =
              new File (Environment.getExternalStoragePublicDirectory (
                  Environment.DIRECTORY_PICTURES),
                  File.separator + "Hip And Basen Exercises");
        } else {
          folder =
              new File (Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                  + File.separator + "Hip And Basen Exercises");
        }
        if (!folder.exists()) {
          // Creates the subfolder and any missing parents before uniqueFileUrl probes it for free
          // names and the copy writes into it.
          folder.mkdirs();
        }

        String fileUrl;
        File file = null;
        String folderPath = folder.getAbsolutePath();
        if (folderPath != null) {
          fileUrl = uniqueFileUrl(folderPath, saveFileName, extension);
        } else {
          fileUrl = null;
        }

        if (fileUrl != null) {
          uri = Uri.parse(fileUrl);
          if (uri != null) {
            file = new File(uri.getPath());
          }
        } else {
          uri = null;
        }

        if (file != null){
          try {
            AssetFileDescriptor afd = getResources().getAssets().openFd(url);
            copyAsset(afd, file);
            // Asks the media scanner to index the new file so gallery apps can see it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
          } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }

    return uri;
  }

  /**
   * Looks up an image row whose DATA column equals the file's absolute path and, if found, builds
   * its content Uri from the id (id 42 gives EXTERNAL_CONTENT_URI followed by "/42"). If no row
   * matches and the file exists, it inserts a row holding only the path and returns the insert's
   * Uri; otherwise it returns null. The cursor is closed in both branches.
   */
  private static Uri findOrInsertMediaUri(Context context, File file) {
    Uri uri = null;

    String filePath = file.getAbsolutePath();
    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
    if (cursor != null && cursor.moveToFirst()) {
      int idx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
      int id = cursor.getInt(idx);
      Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
    } else {
      if (file.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }
    }
    if (cursor != null) {
      cursor.close();
    }

    return uri;
  }

  /**
   * Generate a unique file name by appending a number.
   */
  private static String uniqueFileUrl(String folderPath, String baseName, String extension) {
    String fileName = baseName + extension;
    File file = new File(folderPath, fileName);

    // Counter starts at 1: if "image.jpg" exists it tries "image1.jpg", then "image2.jpg", until a
    // name is free.
    for (int index = 1; file.exists(); index++) {
        fileName = baseName + index + extension;
        file = new File(folderPath, fileName);
    }
    return "file://" + folderPath + File.separator + fileName;
  }

  // Storage Permissions
  private void ensureStoragePermission() {
    // The field is assigned here because the anonymous listener reads it only when the user
    // answers the dialog.
    permissionRequestCode = 2;

    int writePermission =
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // If permission is already granted, the wallpaper is set at once for the current page;
    // otherwise it is set only from onRequestPermissionsResult after a grant.
    if (writePermission != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat
          .shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't mark the 'Never ask again' checkbox.
        String message = getString(R.string.file_save_permission_request);
        showPermissionRationale(message, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // showPermissionRationale passes this same listener to both OK and Cancel, so this
            // check is what makes Cancel do nothing.
            if (which == DialogInterface.BUTTON_POSITIVE) {
              // Request the permission again.
              ActivityCompat.requestPermissions(Gallery86482_Content.this,
                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  permissionRequestCode);
            }
          }
        });

      } else {
        // Storage has not yet been requested, or had been denied previously with "Never Ask Again".
        // Just request the permission. onRequestPermissionResult() decides what to do next.
        ActivityCompat.requestPermissions(this,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
      }

    } else {
      // Write permission has already been granted; just set the wallpaper.
      setWallpaper(pager.getCurrentItem());
    }
  }

  /**
   * The bounds check drops positions such as the position + 1 that onPageScrolled passes on the
   * last page. instantiateItem returns the adapter's existing fragment for that position or builds
   * one, and refreshes its entry in fragmentRefs.
   */
  private void applyCaptionState(int position, boolean visibleState, boolean animate) {
    if (position >= 0 && position < pagerAdapter.getCount()) {
      PhotoViewerFragment pvf = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
      if (pvf != null) {
        pvf.updateCaptionVisibility(visibleState, animate);
      }
    }
  }

  /**
   * The files, titles and captions arrays are indexed in parallel by page, so titles and captions
   * need at least as many entries as files.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Maps page position to a weak reference so the map never keeps a destroyed fragment alive;
     * the caption toggle walks it to reach pages still in memory.
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fragmentManager) {

      super(fragmentManager);
    }

    @Override
    public int getCount() {

      // Page count is the number of file entries, so pages and getPhotoAssetPath share one index
      // space.
      return getResources().getStringArray(R.array.Gallery86482_photo_files).length;
    }

    @Override
    public Fragment getItem(int i) {
      Fragment fragment = null;

      Resources resources = getResources();
      if (resources != null) {
        String[] files = resources.getStringArray(R.array.Gallery86482_photo_files);
        String[] titles = resources.getStringArray(R.array.Gallery86482_photo_titles);
        String[] captions = resources.getStringArray(R.array.Gallery86482_photo_captions);
        if (files != null && titles != null && captions != null) {
          // Same asset prefix as getPhotoAssetPath; both must change together or the displayed
          // page and the shared or wallpaper image would come from different paths.
          fragment = PhotoViewerFragment.newInstance("Gallery86482/gallery_0/" + files[i],
              titles[i], captions[i], captionsVisible, captionSettings);
        }
      }

      return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object fragment = super.instantiateItem(container, position);
      if (fragment != null) {
        PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;
        WeakReference<Fragment> weakRef = fragmentRefs.get(position);
        if (weakRef != null) {
          // The stale reference for this position is cleared before it is replaced with the
          // fragment just returned.
          weakRef.clear();
        }
        fragmentRefs.put(position, new WeakReference<>(pvf));
      }
      return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // The reference is cleared but its map entry stays, so the caption toggle's get() returns
      // null for this page and skips it.
      WeakReference<Fragment> weakRef = fragmentRefs.get(position);
      if (weakRef != null) {
        weakRef.clear();
      }
    }
  }

  final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, so the flag limits the toast to
      // changes made by this activity's direct set.
      if (awaitingWallpaperResult) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        awaitingWallpaperResult = false;
      }
    }
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  @Override
  protected boolean isDetailActivity() { return true; }

  @Override
  protected boolean isToolbarEnabled() { return true; }

  @Override
  protected boolean getHandleCustomWindowColor() { return false; }

  @Override
  protected int getDetailOverridesResId() {

    // Each unpinned detail style is swapped for its pinned counterpart; any other style is
    // returned unchanged.
    int overridesResId = super.getDetailOverridesResId();

    // Use the pinned variant of the unpinned detail overrides.
    if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
      overridesResId = R.style.DetailOverrides_PinnedNoImage;
    }

    return overridesResId;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isParentReachable() {
    return navigationHelper.isParentReachable(this, "material");
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery86482_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setToolbarTitle(R.string.Gallery86482_activity_title);

    // Captions state is restored before the adapter exists, so the first pages built already use
    // the saved value; the default is true when the key is absent.
    if (savedInstanceState != null) {
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    } else {
      captionsVisible = captionsEnabled;
    }

    captionSettings = CaptionSettings.create(this);

    // Register the broadcast receiver for wallpaper change
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Must stay paired with the unregisterReceiver call in onDestroy.
    registerReceiver(wallpaperReceiver, filter);

    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = findViewById(R.id.pager);

    // create 16dp page margins between adjacent pages
    int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,
        getResources().getDisplayMetrics());
    pager.setPageMargin(pageMargin);

    pager.setAdapter(pagerAdapter);
    // Page callbacks below keep captions on the visible and neighbouring pages in step with
    // captionsVisible.
    pager.setOnPageChangeListener(this);

    if (useIntentIndex) {
      Intent intent = getIntent();
      int index = -1;
      Bundle extras = intent.getExtras();
      if (extras != null) {
         index = extras.getInt("index_position", -1);
      }
      // -1 means the "index_position" extra was absent; otherwise the pager jumps there without a
      // smooth scroll.
      if (index != -1) {
        pager.setCurrentItem(index, false);
      }
    }

    LinearLayout layout = findViewById(R.id.contentAdLayout);
    // The same ad slot is loaded again in onDelayedAdLoad.
    ConsentManager.loadAd(this, layout, AdConfig.Placement.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    menu.setHeaderTitle(R.string.photo_context_menu_title);

    if (wallpaperEnabled) {
      // Items are told apart by group id (1 wallpaper, 3 share) because every item here has id 0;
      // onContextItemSelected switches on getGroupId.
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }

    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Actions apply to the page currently shown by the pager, not to the view that opened the
    // menu.
    int index = pager.getCurrentItem();
    if (index != -1) {
      switch (item.getGroupId()) {
        case 1: {
          if (wallpaperEnabled) {
            // Wallpaper setting continues asynchronously through the permission flow, so the item
            // is reported handled right away.
            ensureStoragePermission();
          }
          return true;
        }
        case 2: {
          return true;
        }
        case 3: {
          if (shareEnabled) {
            Intent shareIntent = createShareChooser(index);
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          return true;
        }
      }
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int permsRequestCode, String[] permissions,
      int[] grantResults) {

    // Other request codes go to the superclass. grantResults is empty when the request is
    // cancelled, which the length check covers.
    if (permsRequestCode == 2) {
      // Check if the only required permission has been granted
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // Write permission has been granted; set the wallpaper.
        setWallpaper(pager.getCurrentItem());
      }
    } else {
      super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Same key and default as in onCreate, read before the superclass restores its own state.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }

    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      // The key "CaptionState" must match both readers above.
      outState.putBoolean("CaptionState", captionsVisible);
    }
  }

  // Launch the wallpaper chooser intent on API 9 and above, otherwise set the wallpaper directly
  private void setWallpaper(int index) {
    if (wallpaperEnabled) {
      // GINGERBREAD is API 9; on older releases the chooser is still used when
      // WallpaperFallback.prefersChooser() returns true, otherwise the asset is streamed straight
      // into WallpaperManager.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperFallback.prefersChooser()) {
        setWallpaperViaChooser(index);
      } else {
        String url = getPhotoAssetPath(index);
        if (url != "") {
          try {
            // Set wallpaper out of application context
            awaitingWallpaperResult = true;
            // try-with-resources closes the asset stream even if setStream throws; the catch below
            // resets the flag so a later unrelated wallpaper change shows no toast.
            try (InputStream in = getResources().getAssets().open(url)) {
              WallpaperManager.getInstance(this).setStream(in);
            }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            awaitingWallpaperResult = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Copies the asset to the public gallery, resolves its MediaStore content Uri and offers it
   * through an ATTACH_DATA ("set as") chooser with read and write grants, so the receiving app can
   * read the image through that Uri.
   */
  private void setWallpaperViaChooser(int index) {
    if (wallpaperEnabled) {
      String url = getPhotoAssetPath(index);
      if (url != "") {
        Uri uri = saveImageToGallery(index, wallpaperEnabled);
        File photo = new File(uri.getPath());

        Uri imageUri = findOrInsertMediaUri(this, photo);
        if (imageUri != null) {

          final Intent wallpaperIntent =
              new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(imageUri, "image/*")
                  .putExtra("mimeType", "image/*")
                  .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          Intent chooser =
              Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
          // NEW_TASK starts the chooser in its own task.
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try {
            // If no activity handles the chooser, WallpaperFallback.launch is used when
            // isAvailable() returns true, otherwise the asset is streamed into WallpaperManager as
            // in setWallpaper.
            startActivity(chooser);
          } catch (ActivityNotFoundException anfe) {
            // Fall back to Android system wallpaper chooser
            if (WallpaperFallback.isAvailable()) {
              WallpaperFallback.launch(this);
            } else {
              try {
                if (url != "") {
                  try {
                    awaitingWallpaperResult = true;
                    try (InputStream in = getResources().getAssets().open(url)) {
                      WallpaperManager.getInstance(this).setStream(in);
                    }
                    getActivityTitleForAnalytics();
                  } catch (IOException e) {
                    awaitingWallpaperResult = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException npe) {
                // do nothing
              }
            }
          }
        }
      }
    }
  }

  /**
   * Copies in 8 KB chunks through buffered streams; the finally block closes input then output,
   * and closing the buffered output writes any remaining bytes. Errors from the copy or the closes
   * are printed and rethrown to the caller.
   */
  private static void copyAsset(AssetFileDescriptor afd, File dst) throws IOException {
    final byte[] buf = new byte[8192];
    InputStream in = null;
    OutputStream out = null;

    try {
      in = new BufferedInputStream(afd.createInputStream());

      out = new BufferedOutputStream(new FileOutputStream(dst));
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }

    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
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

  private void showPermissionRationale(String message,
      DialogInterface.OnClickListener okButtonListener) {

    // One listener serves both buttons; the caller tells them apart by the which argument.
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okButtonListener)
        .setNegativeButton(android.R.string.cancel, okButtonListener).create().show();
  }

  /**
   * Copies the asset into the app's internal files directory under a name made from the current
   * time in milliseconds plus the asset's extension (asset "a.png" becomes "<millis>.png"), then
   * shares it as a file-provider Uri under the authority package name + ".provider". Any exception
   * returns null, so no chooser opens.
   */
  private Intent buildShareIntent(int index) {
    if (shareEnabled) {
      final Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/*");
      String url = getPhotoAssetPath(index);
      if (url != "") {
        String ext = url.substring(url.lastIndexOf("."));
        String fileName = System.currentTimeMillis() + ext;
        File file = new File(getFilesDir(), fileName);

        byte[] buffer = new byte[1024];
        int read;
        try (InputStream inputStream = getAssets().open(url);
            FileOutputStream out = new FileOutputStream(file)) {
          // Copies in 1 KB chunks until read returns -1 at end of stream.
          while ((read = inputStream.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, read);
          }

          Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
              getPackageName() + ".provider", file);

          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

          return shareIntent;

        } catch (Exception e) {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Wraps the share intent in a titled chooser; null from buildShareIntent is passed on, and
   * callers then skip startActivity.
   */
  private Intent createShareChooser(int index) {
    if (shareEnabled) {
      final Intent photoIntent = buildShareIntent(index);
      if (photoIntent != null) {
        return Intent.createChooser(photoIntent, getString(R.string.share_using));
      }
    }
    return null;
  }

  /**
   * Maps a page index to its asset path; an index outside the array, such as -1 or the page count,
   * yields an empty string, which callers compare against before using the path.
   */
  private String getPhotoAssetPath(int index) {
    Resources resources = getResources();
    String[] files = resources.getStringArray(R.array.Gallery86482_photo_files);
    if (index >= 0 && index < files.length) {
      if (files[index] != "") {
        return "Gallery86482/gallery_0/" + files[index];
      }
    }
    return "";
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // The menu is inflated first and entries for disabled features are removed; share is added in
    // code under R.id.share so onOptionsItemSelected can match it.
    this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      if (!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }

    if (shareEnabled) {
      MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (shareItem != null) {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (shareItem != null) {
          shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;

    switch (item.getItemId()) {
      case R.id.captions:
        // The current page is updated with animate true, every other page still in memory with
        // animate false.
        captionsVisible = !captionsVisible;
        int currentIndex = pager.getCurrentItem();
        // Only the current page goes through applyCaptionState, which may build it; other pages
        // are updated only through live weak references, so no new fragments are created, and
        // pages built later read captionsVisible in getItem.
        applyCaptionState(currentIndex, captionsVisible, true);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          Fragment fragment = null;
          WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
          if (fragmentRef != null) {
            fragment = fragmentRef.get();
          }
          PhotoViewerFragment f = (PhotoViewerFragment) fragment;
          if (i != currentIndex && f != null) {
            f.updateCaptionVisibility(captionsVisible, false);
          }
        }
        result = true;
        break;

      case R.id.set_as_wallpaper:
        // This path does not test wallpaperEnabled itself; onCreateOptionsMenu removes this item
        // when the feature is off.
        ensureStoragePermission();
        result = true;
        break;

      case R.id.share:
        Intent shareIntent = createShareChooser(pager.getCurrentItem());
        if (shareIntent != null) {
          startActivity(shareIntent);
        }
        result = true;
        break;

      default:
        result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    /**
     * * Update the adjacent pages as the user scrolls to ensure captions are
     * * correctly displayed.
     */
    applyCaptionState(position, captionsVisible, false);
    // position is the left page of the pair being scrolled; on the last page position + 1 equals
    // the count and is filtered out by the bounds check.
    applyCaptionState(position + 1, captionsVisible, false);
  }

  @Override
  public void onPageSelected(int position) {

    pager.activeItem = null;

    /**
     * * Update the page-selected state as the user selects a new page to ensure captions are
     * * correctly displayed.
     */
    applyCaptionState(position, captionsVisible, false);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onBackPressed() {

    super.onBackPressed();
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    LinearLayout layout = findViewById(R.id.contentAdLayout);
    // Repeats the ad load from onCreate for the same layout slot.
    ConsentManager.loadAd(this, layout, AdConfig.Placement.CONTENT);
  }


  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate so the receiver is not left registered after the
    // activity is destroyed.
    unregisterReceiver(wallpaperReceiver);
  }
}
