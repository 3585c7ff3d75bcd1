/*
 * Shows a swipeable gallery of photos stored as app assets, with one PhotoViewerFragment per page
 * built by PhotoPagerAdapter from three parallel string arrays of file names, titles and captions.
 * The shared captionsVisible flag is kept across instance state and pushed into live fragments on
 * page changes and when the captions menu item toggles it. The options and context menus lead to
 * sharing, which copies the asset into internal storage and exposes it through a file provider, or
 * to setting the wallpaper. The wallpaper path first checks storage permission, then either copies
 * the asset to the public Pictures folder and offers an attach-data chooser or feeds the asset
 * stream straight to WallpaperManager. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast for a wallpaper change that arrives while wallpaperPending is
 * set.
 */
package com.ralbevio.Hip.And.Basen.Exercises;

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
import android.content.res.AssetManager;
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

public class Gallery86483_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
  /**
   * Created in onCreate; refreshFragment and the captions toggle reach live pages through it and
   * its fragmentRefs map.
   */
  PhotoPagerAdapter pagerAdapter;

  /**
   * Set to 2 before each request; onRequestPermissionsResult matches the literal 2, so the two
   * must stay equal.
   */
  private int permissionRequestCode;
  PhotoViewPager viewPager;
  int selectedIndex = -1;

  /**
   * When true, onCreate jumps to the page given by the "index_position" intent extra.
   */
  private boolean restorePosition = true;
  /**
   * Gates both menus, the context menu handler, setWallpaperAt and setWallpaperViaIntent.
   */
  private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  /**
   * Set only just before a direct WallpaperManager.setStream call and cleared on failure or by the
   * receiver after its toast, so a wallpaper change made through the chooser shows no toast here.
   */
  private boolean wallpaperPending = false;

  /**
   * Field initializers run in declaration order, so captionsEnabled already holds true when this
   * copies it.
   */
  private boolean captionsVisible = this.captionsEnabled;
  /**
   * Built in onCreate and handed to every fragment that getItem creates.
   */
  private CaptionSettings captionSettings = null;

  private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

  /**
   * Copies the photo asset at index into a subfolder of the public Pictures folder and asks the
   * media scanner to index it. With asWallpaper true the name is "wallpaper" plus the asset's
   * extension; otherwise the asset's own name is kept. Returns null when index has no photo path.
   * A failed copy is deleted and a failure toast shown; the target URI is still returned.
   */
  private Uri saveToPictures(int index, boolean asWallpaper) {
    String pathForSaving = getPhotoPath(index);
    Uri resultUri = null;
    File file = null;
    String fileName = "image";
    String fileExtension = ".jpg";

    if (pathForSaving != "") {

      Uri uri = Uri.parse(pathForSaving);
      if (uri != null) {
        fileName = uri.getLastPathSegment();
        // Takes everything from the last dot, so "photo.png" gives ".png".
        fileExtension = fileName.substring(fileName.lastIndexOf("."));

        if (asWallpaper) {
          if (fileName != null && !"".equals(fileName)) {
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          } else {
            fileName = "wallpaper";
            fileExtension = ".jpg";
          }
        } else {
          if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            fileExtension = ".jpg";
          }
        }

        File path;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          // On FROYO and later the platform's public Pictures folder is used; older versions build
          // the same layout under the storage root by hand.
          path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  File.separator + "Hip And Basen Exercises");
        } else {
          path = new File(Environment.getExternalStorageDirectory() + File.separator +  "Pictures" + File.separator + "Hip And Basen Exercises");
        }

        if  (!path.exists()) { path.mkdirs(); }

        String savePath = path.getAbsolutePath();

        if (savePath != null) {
          savePath = buildUniqueFileUri(savePath, fileName, fileExtension);
        }

        if (savePath != null)
        {
          resultUri = Uri.parse(savePath);
        } else {
          resultUri = null;
        }

        if (resultUri != null) {
          file = new File(resultUri.getPath());
          if (file != null) {
            try {
              copyAssetToFile(getResources().getAssets().openFd(pathForSaving), file);
              // The scan request lets the media store learn about the new file so getMediaStoreUri
              // can find it.
              sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
            } catch (IOException e) {
              e.printStackTrace();
              file.delete();
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
          }
        }
      }
    } else
    {
      return null;
    }
    return resultUri;
  }

  /**
   * Finds the image's MediaStore row by matching the DATA column against the absolute path and
   * returns its content URI. If no row exists yet but the file does, a row holding only DATA is
   * inserted and its URI returned; otherwise null. The cursor is closed on both the found and
   * not-found paths.
   */
  private static Uri getMediaStoreUri(Context context, File f)
  {
    String filePath = f.getAbsolutePath();
    ContentResolver contentResolver = context.getContentResolver();

    Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

    if (c != null && c.moveToFirst())
    {
      int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
      c.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
    if (c != null)
    {
      c.close();
    }
    if (f.exists())
    {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, filePath);

      return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    return null;
  }

  private static String buildUniqueFileUri(String path, String filename, String extension){

    File file;

    int counter = 0;
    String uniqueName = filename + extension;
    file = new File(path, uniqueName);

    // append a counter to the name until no file with that name exists
    while (file.exists()) {
      counter += 1;
      uniqueName = filename + counter + extension;
      file = new File(path, uniqueName);
    }

    return "file://" + path + File.separator + uniqueName;
  }

  /**
   * With permission already granted the wallpaper is set at once; otherwise the request is made,
   * after a rationale dialog where the platform asks for one, and onRequestPermissionsResult
   * finishes the job for the current page.
   */
  private void checkStoragePermissionAndSetWallpaper() {
    permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        showRationaleDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialog, int which) {
            // The same listener serves OK and Cancel, so only the positive button leads to a
            // request.
            if (which == DialogInterface.BUTTON_POSITIVE) {
              ActivityCompat.requestPermissions(Gallery86483_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
          }
        });
      } else {
        ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        return;
      }
    } else {
      setWallpaperAt(viewPager.getCurrentItem());
      return;
    }
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  /**
   * Applies the current caption state to the page at position and the one after it. The call for
   * position + 1 past the last page is ignored by refreshFragment.
   */
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    refreshFragment(position, this.captionsVisible, false);
    refreshFragment(position + 1, this.captionsVisible, false);
  }

  @Override
  public final void onPageSelected(int position) {
    // Refreshes the newly selected page with the current caption state, without animation.
    this.viewPager.activeItem = null;
    refreshFragment(position, this.captionsVisible, false);
  }

  /**
   * Out-of-range positions do nothing. instantiateItem returns the page's existing fragment or
   * creates one through getItem, and the override below also records it in fragmentRefs.
   */
  private void refreshFragment(int position, boolean visible, boolean animate) {
    if (position >= 0 && position < pagerAdapter.getCount()) {
      PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
      if (photoViewerFragment != null) {
        photoViewerFragment.updateCaptionVisibility(visible, animate);
      }
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery86483_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  /**
   * Maps the two unpinned detail styles to their pinned versions; any other style id passes
   * through unchanged.
   */
  @Override
  protected int getDetailOverridesResId() {
    int id = super.getDetailOverridesResId();
    if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      id = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
      id = R.style.DetailOverrides_PinnedNoImage;
    }
    return id;
  }

  @Override
  protected boolean getHandleCustomWindowColor () {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return navigationHelper.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    Intent intent;
    int viewPagerCurrentItem = viewPager.getCurrentItem();
    // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares; group
    // 2 is consumed with no action.
    if (viewPagerCurrentItem == -1) {
      return super.onContextItemSelected(item);
    }
    switch (item.getGroupId()) {
      case 1:
        if (wallpaperEnabled) {
          checkStoragePermissionAndSetWallpaper();
        }
        return true;
      case 2:
        return true;
      case 3:
        if (shareEnabled && (intent = createShareChooser(viewPagerCurrentItem)) != null) {
          startActivity(intent);
        }
        return true;
      default:
        return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery86483_activity_title);
    // captionsVisible is settled before the adapter exists, because getItem passes it to each new
    // fragment.
    if (savedInstanceState != null) {
      this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    } else {
      this.captionsVisible = this.captionsEnabled;
    }
    this.captionSettings = CaptionSettings.create(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy.
    registerReceiver(wallpaperReceiver, filter);
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    viewPager = findViewById(R.id.pager);
    // Converts 16 dp to pixels for the gap between pages; at density 2.0 this is 32 px.
    int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    viewPager.setPageMargin(pageMargin);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(this);

    int initialPosition = -1;
    if (restorePosition) {
      Bundle intentExtras = getIntent().getExtras();
      if (intentExtras != null) {
        initialPosition = intentExtras.getInt("index_position", -1);
      }
      if (initialPosition != -1) {
        viewPager.setCurrentItem(initialPosition, false);
      }
    }
    // onDelayedAdLoad repeats this same call.
    ConsentManager.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    // The group ids chosen here are what onContextItemSelected switches on.
    if (wallpaperEnabled) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      // The inflated menu holds items for features that may be off, so those are removed rather
      // than hidden.
      if (!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    MenuItem item;
    if (shareEnabled) {
      // Share is added in code under R.id.share, which onOptionsItemSelected handles.
      item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (item != null) {
        // SHOW_AS_ACTION_ALWAYS keeps the share action in the toolbar.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        if (item != null) {
          item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          item.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad () {
    super.onDelayedAdLoad();
    ConsentManager.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(this.wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The item is removed when wallpaper is disabled, and setWallpaperAt checks the flag again.
      case R.id.set_as_wallpaper:
        checkStoragePermissionAndSetWallpaper();
        return true;
      case R.id.share:
        Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
        if (shareIntent != null) {
          startActivity(shareIntent);
        }
        return true;
      case R.id.captions:
        // The current page is refreshed with animate true and the other live pages with false,
        // so only the current page fades its caption. Pages whose references are gone get
        // the new state from captionsVisible when getItem creates them again.
        this.captionsVisible = !this.captionsVisible;
        int currentIndex = viewPager.getCurrentItem();
        refreshFragment(currentIndex, captionsVisible, true);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          PhotoViewerFragment fragment = null;
          WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
          if (ref != null) {
            fragment = (PhotoViewerFragment)ref.get();
          }
          if (i != currentIndex && fragment != null) {
            fragment.updateCaptionVisibility(captionsVisible, false);
          }
        }
        return true;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // A denial is ignored; only a grant for request 2 goes on to set the wallpaper.
    if (2 != requestCode) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      setWallpaperAt(viewPager.getCurrentItem());
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Uses the same "CaptionState" key that onSaveInstanceState writes, defaulting to visible.
      this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      outState.putBoolean("CaptionState", this.captionsVisible);
    }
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
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  /**
   * Listens for ACTION_WALLPAPER_CHANGED; the pending flag limits the toast to changes this
   * activity started through the direct path.
   */
  final private class WallpaperChangeReceiver extends BroadcastReceiver {
    private WallpaperChangeReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * Streams the asset into targetFile through an 8 KB buffer. Read and write errors are printed
   * and rethrown, so saveToPictures can delete the partial file. Closing the buffered output
   * flushes it, and an error raised there is rethrown as well.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFD, File targetFile) throws IOException
  {
    InputStream in = null;
    OutputStream out = null;

    try
    {
      byte[] buffer = new byte[8192];

      in = new BufferedInputStream(assetFD.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(targetFile));

      int len;
      while ((len = in.read(buffer)) != -1) {
        out.write(buffer, 0, len);
      }

    } catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    } finally
    {
      try
      {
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

  private void showRationaleDialog(String message, DialogInterface.OnClickListener okListener)
  {
    // The same listener handles OK and Cancel; the caller tells them apart by the button value.
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
  }

  /**
   * Copies the asset into the app's internal files folder as "<current millis><extension>", so
   * repeated shares get separate files. The copy is then exposed through the file provider whose
   * authority is the package name plus ".provider". An empty path or any failure while copying
   * gives null.
   */
  private Intent createShareIntent(int index) {
    if (shareEnabled) {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/*");
      String path = getPhotoPath(index);
      if (path == "") {
        return null;
      }
      String extension = path.substring(path.lastIndexOf("."));
      String filename = System.currentTimeMillis() + extension;
      File outputFile = new File(getFilesDir(), filename);

      try (InputStream is = getAssets().open(path);
          FileOutputStream fos = new FileOutputStream(outputFile)) {
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer, 0, 1024)) > 0) {
          fos.write(buffer, 0, len);
        }
        Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
        // The read grant lets the receiving app read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        return shareIntent;
      } catch (Exception e) {
        // nothing is shared when the photo can't be copied
      }
    }
    return null;
  }

  /**
   * Wraps the share intent in a chooser; returns null when sharing is off or no intent could be
   * built.
   */
  private Intent createShareChooser(int index) {
    if (shareEnabled) {
      Intent shareIntent = createShareIntent(index);
      if (shareIntent != null) {
        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        return shareIntent;
      }
    }
    return null;
  }

  /**
   * Builds "Gallery86483/gallery_1/<name>" for a valid index; an out-of-range index or an empty
   * entry gives "", which every caller checks for.
   */
  private String getPhotoPath(int index) {
    Resources resources = getResources();
    String[] arrayOfFileNames = resources.getStringArray(R.array.Gallery86483_photo_files);
    String result = "";
    if (index >= 0 && index < arrayOfFileNames.length) {
      String fileName = arrayOfFileNames[index];

      if (fileName != "") {
        StringBuilder sb = new StringBuilder();
        sb.append("Gallery86483");
        sb.append(File.separator);
        sb.append("gallery_1");
        sb.append(File.separator);
        sb.append(fileName);
        result = sb.toString();
      }
    }
    return result;
  }

  private void setWallpaperAt(int index) {
    String path;
    if (wallpaperEnabled) {
      // On GINGERBREAD and later, or when WallpaperFallback prefers the chooser, the photo goes to
      // the chooser; only older versions write the asset stream straight to WallpaperManager.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.prefersChooser()) {
        setWallpaperViaIntent(index);
      } else {
        path = getPhotoPath(index);
        if (path != "") {
          try {
            wallpaperPending = true;
            AssetManager assetManager = getResources().getAssets();
            try (InputStream is = assetManager.open(path)) {
              WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
              wallpaperManager.setStream(is);
            }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  private void setWallpaperViaIntent(int index) {
    if (wallpaperEnabled) {
      String path = getPhotoPath(index);
      if (path != "") {

          // wallpaperEnabled is true here, so the copy is saved as "wallpaper" plus a counter if
          // needed plus the asset's extension.
          Uri wallpaperUri = saveToPictures(index, wallpaperEnabled);
          Uri mediaStoreUri = getMediaStoreUri(this, new File(wallpaperUri.getPath()));
          // Without a media store URI there is nothing to attach, so the method returns without
          // any message.
          if (mediaStoreUri == null) {
                return;
          }

          Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          wallpaperIntent.setDataAndType(mediaStoreUri, "image/*");
          wallpaperIntent.putExtra("mimeType", "image/*");
          // Grants let the chosen app open the media store item for reading and writing.
          wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          Intent chosenIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
          // NEW_TASK lets the chooser start in its own task.
          chosenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try {
            startActivity(chosenIntent);
            return;
          } catch (ActivityNotFoundException e) {
            // With no app to handle ATTACH_DATA, WallpaperFallback is tried first, then the direct
            // WallpaperManager stream as a last resort.
            if (WallpaperFallback.isAvailable()) {
              WallpaperFallback.launch(this);
              return;
            }
            try {
              if (path != "") {
                try {
                  wallpaperPending = true;
                    try (InputStream is = getResources().getAssets().open(path)) {
                      WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                      wallpaperManager.setStream(is);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e2) {
                  wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
              }
            } catch (NullPointerException e2) {
                return;
            }
          }
      }
    }
  }

  /**
   * Creates one PhotoViewerFragment per asset photo. fragmentRefs maps a position to a weak
   * reference to its most recently instantiated fragment, so the captions toggle can reach live
   * pages without keeping them in memory.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragmentRefs;

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
      fragmentRefs = new HashMap<>();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // The reference is cleared but the map entry stays, so later lookups for this position see
      // an empty reference until it is instantiated again.
      WeakReference<Fragment> ref = this.fragmentRefs.get(position);
      if (ref != null) {
        ref.clear();
      }
    }

    @Override
    public final int getCount() {
      // The file-name array is read on each call, so the page count always matches it.
      return getResources().getStringArray(R.array.Gallery86483_photo_files).length;
    }

    /**
     * Titles and captions are indexed by the same position as file names, so both arrays must be
     * at least as long as the file array. The fragment takes captionsVisible as it stands at
     * creation time.
     */
    @Override
    public final Fragment getItem(int position) {
      Resources resources = getResources();
      PhotoViewerFragment fragment = null;
      if (resources != null) {
        String[] fileNames = resources.getStringArray(R.array.Gallery86483_photo_files);
        String[] titles = resources.getStringArray(R.array.Gallery86483_photo_titles);
        String[] captions = resources.getStringArray(R.array.Gallery86483_photo_captions);
        if (fileNames != null && titles != null && captions != null) {

          StringBuilder assetPath = new StringBuilder();
          assetPath.append("Gallery86483");
          assetPath.append("/");
          assetPath.append("gallery_1");
          assetPath.append("/");
          assetPath.append(fileNames[position]);
          fragment = PhotoViewerFragment.newInstance(assetPath.toString(), titles[position], captions[position], captionsVisible, captionSettings);
        }
      }
      return fragment;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      Object object = super.instantiateItem(container, position);
      if (object != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment) object;
        // Any earlier reference for this position is cleared and replaced, so the map always
        // points at the latest fragment.
        WeakReference<Fragment> ref = this.fragmentRefs.get(position);
        if (ref != null) {
          ref.clear();
        }
        this.fragmentRefs.put(position, new WeakReference<>(fragment));
      }
      return object;
    }
  }
}
