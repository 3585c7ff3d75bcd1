/*
 * Shows the gallery's asset photos as swipeable full-screen pages and lets the user toggle
 * captions, share a photo or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment
 * per entry in the photo-file array and keeps weak references to live pages, so caption changes
 * can reach pages already on screen. Sharing copies the asset into app-private storage and hands
 * out a FileProvider Uri. Setting a wallpaper first checks the storage permission. It then writes
 * the asset straight to WallpaperManager, or exports it to the public Pictures folder, registers
 * it with MediaStore and offers an attach-data chooser. The wallpaperPending flag is shared with a
 * broadcast receiver that confirms a successful change; that receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.ralbevio.Hip.And.Basen.Exercises;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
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

/**
 * Implements the page-change listener so caption visibility is pushed to pages as they scroll into
 * view.
 */
public class Gallery86486_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Created once in the static block and shared by every instance; only isParentReachable uses
     * it.
     */
    private static AndromoActivity.NavigationHelper navigationHelper;
    /**
     * Created in onCreate; its fragmentRefs map is walked when captions are toggled.
     */
    PhotoPagerAdapter pagerAdapter;
    int selectedIndex = -1;
    PhotoViewPager viewPager;
    /**
     * Final and built in the constructor, so the object exists before onCreate registers it.
     */
    private final BroadcastReceiver wallpaperChangedReceiver;
    /**
     * Stays null until onCreate creates it, which happens before the adapter can build any page.
     */
    private CaptionSettings captionSettings ;
    /**
     * Starting caption state; when false, onCreateOptionsMenu also removes the captions toggle.
     */
    private boolean captionsDefault ;
    /**
     * Current caption state; saved under "CaptionState" and read by getItem whenever a new page is
     * created.
     */
    private boolean captionsVisible ;
    /**
     * Set to 2 before any request, the same code onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;
    private boolean shareEnabled ;
    /**
     * When true, onCreate opens the page named by the "index_position" intent extra.
     */
    private boolean useIntentIndex ;
    /**
     * Fixed at construction from WallpaperSupport; it gates the wallpaper menu entries and both
     * wallpaper routines.
     */
    private boolean wallpaperEnabled ;
    /**
     * Raised just before a direct WallpaperManager write; it is cleared on failure or by the
     * receiver once the change is confirmed.
     */
    private boolean wallpaperPending ;

    /**
     * Fields get their values before onCreate runs; captionsVisible copies captionsDefault, so
     * pages start with captions shown.
     */
    public Gallery86486_Content() {
        useIntentIndex = true;
        shareEnabled = true;
        captionsDefault = true;
        wallpaperChangedReceiver = new WallpaperChangedReceiver();
        wallpaperPending = false;
        wallpaperEnabled = !WallpaperSupport.isDisabled();
        captionsVisible = captionsDefault;
        captionSettings = null;
    }

    static {
        navigationHelper = new AndromoActivity.NavigationHelper();
    }

    private Uri exportPhotoToStorage(int index, boolean isWallpaper) {

        // getPhotoAssetPath yields an empty string for a position outside the photo array.
        String photoPath = getPhotoAssetPath(index);
        if (photoPath == "")
        {
            return null;
        }

        // We want to put the selected photo in some standard location that's more-or-less
        // publicly accessible.
        Uri photoUri = Uri.parse(photoPath);
        if (photoUri == null)
        {
            return null;
        }

        // To have the exported file be in an appropriate location, we need to dig out some more
        // information.
        String fileName = photoUri.getLastPathSegment();
        // The extension keeps its dot, e.g. "stretch.png" gives ".png"; the name is expected to
        // contain a dot, because lastIndexOf returns -1 otherwise and substring would throw.
        String extension = fileName.substring(fileName.lastIndexOf("."));
        String name = fileName;
        // A wallpaper export keeps the source extension but uses the base name "wallpaper", so
        // repeated exports become "wallpaper.png", "wallpaper1.png", and so on.
        if (isWallpaper)
        {
            if ((fileName != null) && !"".equals(fileName))
            {
                extension = fileName.substring(fileName.lastIndexOf("."));
                name = "wallpaper";
            }
            else
            {
                name = "wallpaper";
                extension = ".jpg";
            }
        }
        else if ((fileName == null) || "".equals(fileName))
        {
            name = "image";
            extension = ".jpg";
        }
        File targetDir = null;
        // FROYO and later ask the platform for the public Pictures directory; older builds
        // assemble the same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hip And Basen Exercises");
        }
        else
        {
            targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hip And Basen Exercises");
        }

        if (!targetDir.exists())
        {
            // Creates the folder and any missing parents on the first export.
            targetDir.mkdirs();
        }

        // Having set up our target path, make sure we have something suitably unique so we're not
        // clobbering anything that may already exist.
        String targetPath = targetDir.getAbsolutePath();
        if (targetPath != null)
        {
            targetPath = uniqueFileName(targetPath, name, extension);
        }

        Uri targetUri = null;
        if (targetPath != null)
        {
            // Parsing back into a Uri gives both a plain filesystem path (getPath) for the File
            // and a Uri to hand to the media scanner.
            targetUri = Uri.parse(targetPath);
        }

        File targetFile = null;
        if (targetUri != null)
        {
            targetFile = new File(targetUri.getPath());
        }
        if (targetFile != null)
        {
            // Do the actual copy.
            try
            {
                // openFd works only for assets stored uncompressed in the package; otherwise it
                // throws an IOException, which is handled below.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), targetFile);
                // Tell the media scanner about the new file so that it is immediately available to the
                // user.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(targetUri);
                sendBroadcast(mediaScanIntent);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // Removes any partly written file before telling the user the wallpaper could not
                // be set.
                targetFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        // The Uri is returned whether or not the copy succeeded; it is null only after the early
        // exits above.
        return targetUri;
    }

    private static String uniqueFileName(String targetDir, String name, String extension)
    {
        // We want to generate a filename that is almost certainly unique so that we won't clobber
        // anything.  We start with our standard name...
        String fileName = name + extension;
        // Append a simple increasing number until we find fileName is not in use...
        int appendix = 0;
        File targetFile = new File(targetDir, fileName);
        while (targetFile.exists())
        {
            appendix++;
            fileName = name + appendix + extension;
            targetFile = new File(targetDir, fileName);
        }
        // Prepend with the local filesystem prefix and return.
        return "file://" + targetDir + File.separator + fileName;
    }

    /**
     * Returns a MediaStore content Uri for file by reusing an existing image row whose DATA column
     * equals its absolute path. Otherwise it inserts a new row if the file exists, and returns
     * null if the file does not exist.
     */
    private static Uri findOrInsertMediaUri(Context context, File file)
    {
        // If there already exists a uri that refers to the target path, use that instead of
        // trying to simply insert a new one, just in case.
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {absolutePath}, null);
        if (cursor != null && cursor.moveToFirst())
        {
            // Only the first matching row is used; its numeric id is appended to the external
            // images Uri.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null)
        {
            // The cursor is closed on both the found and the not-found branches.
            cursor.close();
        }
        if (file.exists())
        {
            // the file isn't indexed, but it exists. so, we'll add it to the index and
            // update the URI.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            // The insert result is returned as is, so a failed insert also gives the caller null.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    /**
     * Streams the asset into targetFile through 8 KB buffered streams. Any read or write
     * IOException is logged and rethrown, so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File targetFile)
            throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            // read returns -1 at end of stream, which ends the loop; each pass writes exactly the
            // bytes just read.
            for (int bytesRead = -1;(bytesRead = in.read(buffer)) != -1;) {
                out.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the output stream flushes its buffer; an exception during close is also
            // rethrown to the caller.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Shared entry point for the options menu and the context menu. If WRITE_EXTERNAL_STORAGE is
     * already granted, it sets the current page as wallpaper at once. Otherwise it requests the
     * permission with code 2, after a rationale dialog when the system asks for one, and
     * onRequestPermissionsResult resumes the work.
     */
    private void checkPermissionThenSetWallpaper()
    {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
                {
                    final public void onClick(DialogInterface dialog, int button)
                    {
                        // Only OK triggers the request; Cancel closes the dialog and nothing more
                        // happens.
                        if (button == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery86486_Content.this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            }
            else
            {
                // Uses the literal 2, the same value as permissionRequestCode, so the result lands
                // in the same case.
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            setWallpaperFromAsset(viewPager.getCurrentItem());
        }
    }

    /**
     * The same listener is attached to both buttons; it tells them apart by the button constant.
     */
    private void showPermissionRationale(String permissionRationale, DialogInterface.OnClickListener onClickListener)
    {
        new android.support.v7.app.AlertDialog.Builder(this)
        .setMessage(permissionRationale)
        .setPositiveButton(android.R.string.ok, onClickListener)
        .setNegativeButton(android.R.string.cancel, onClickListener)
        .create()
        .show();
    }

    /**
     * Maps each unpinned detail style from the base class to its pinned counterpart; any other
     * style passes through unchanged.
     */
    @Override protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesResId;
    }
    @Override protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override public String[] getParentClassNamesArray()
    {
        // The parent class names come from a string resource array rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    /**
     * The system calls this after onCreate, so the saved value here is the one that stands; its
     * default of true matches captionsDefault.
     */
    protected void onRestoreInstanceState(Bundle icicle)
    {
        if (icicle != null)
        {
            captionsVisible = icicle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(icicle);
    }

    @Override public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setToolbarTitle(R.string.Gallery86486_activity_title);

        // Restore the caption visibility, falling back to the default.
        captionsVisible = icicle != null ? icicle.getBoolean("CaptionState", captionsDefault) : captionsDefault;

        // Created before the adapter so that every page fragment receives non-null settings.
        captionSettings = CaptionSettings.create(this);
        // We want to detect when the wallpaper has been changed so we can let the user know we've
        // succeeded.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver only toasts while
        // wallpaperPending is true.
        registerReceiver(wallpaperChangedReceiver, intentFilter);
        // Enable the swiping behavior.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels; on a 2.0-density screen that is 32 px.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        // The activity receives scroll and selection events to keep captions in sync.
        viewPager.setOnPageChangeListener(this);
        if (useIntentIndex)
        {
            int itemNum = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                // -1 means no extra was given. ViewPager clamps an out-of-range index to the valid
                // pages, and the jump is made without animation.
                itemNum = extras.getInt("index_position", -1);
            }
            if (itemNum != -1)
            {
                viewPager.setCurrentItem(itemNum, false);
            }
        }

        ConsentManager.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Group ids identify the actions: 1 is wallpaper and 3 is share. onContextItemSelected
     * dispatches on these group ids, so the two methods must agree.
     */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the captions and wallpaper items; each is removed when its
        // feature is off.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (captionsDefault == false)
            {
                menu.removeItem(R.id.captions);
            }
            if (wallpaperEnabled == false)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled)
        {
            // Share is added in code under R.id.share, the id that onOptionsItemSelected
            // dispatches on.
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null)
            {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareMenuItem != null)
                {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // Every item except the captions toggle goes through the switch and returns from it; only
        // R.id.captions reaches the toggle code below.
        if (itemId != R.id.captions)
        {
            switch (itemId)
            {
                case R.id.set_as_wallpaper:
                    checkPermissionThenSetWallpaper();
                    return true;
                case R.id.share:
                    Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        // Toggle the captions, animating only the visible page.
        captionsVisible ^= true;
        int currentItem = viewPager.getCurrentItem();
        updateFragmentCaptions(currentItem, captionsVisible, true);
        // Other pages are updated without animation. A page whose weak reference was cleared is
        // skipped and picks up captionsVisible from getItem when it is recreated.
        for (int position = 0; position < pagerAdapter.getCount(); position++)
        {
            Fragment fragment = null;
            WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(position);
            if (ref != null)
            {
                fragment = ref.get();
            }
            PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
            if (position != currentItem && photoFragment != null)
            {
                photoFragment.updateCaptionVisibility(captionsVisible, false);
            }
        }
        return true;
    }

    @Override public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Repeats the content ad load from onCreate when the base class signals a delayed load.
        ConsentManager.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * During a drag both the page at position and the one after it are on screen, so both get the
     * current state. A position+1 past the last page is ignored by the range check in
     * updateFragmentCaptions.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position)
    {
        viewPager.activeItem = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    /**
     * Code 2 resumes the wallpaper work for whichever page is current now. A denial, or the empty
     * results of a cancelled request, does nothing further.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results)
    {
        switch (requestCode)
        {
            case 2:    if (results.length > 0)
            {
                if (results[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setWallpaperFromAsset(viewPager.getCurrentItem());
                }
            }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, perms, results);
        }
    }

    @Override public void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);
        if (state != null)
        {
            // Read back by both onCreate and onRestoreInstanceState.
            state.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override public void onStart()
    {
        super.onStart();
    }

    @Override public void onResume()
    {
        super.onResume();
    }

    @Override public void onPause()
    {
        super.onPause();
    }

    @Override public void onStop()
    {
        super.onStop();
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered would throw IllegalArgumentException.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override protected void setContentView()
    {
        // The layout set here must contain R.id.pager and R.id.contentAdLayout, which onCreate
        // looks up.
        setContentView(R.layout.photo_main);
    }

    /**
     * Copies the asset into the app's files directory under a new name and returns an ACTION_SEND
     * intent for it. The intent carries a FileProvider Uri and read permission, so the receiving
     * app can open a file it could not reach directly. Returns null when sharing is off, the path
     * is empty, or any exception occurs.
     */
    private Intent buildShareIntent(int position)
    {
        if (shareEnabled)
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String photoPath = getPhotoAssetPath(position);
            if (photoPath == "")
            {
                return null;
            }
            // Keeps only the extension, then prefixes the current time in milliseconds, e.g.
            // ".jpg" becomes "12345.jpg", so each share writes a new file.
            String fileName = photoPath.substring(photoPath.lastIndexOf("."));
            // Create a unique name for the temporary file that will be shared.
            fileName = System.currentTimeMillis() + fileName;
            File photoFile = new File(getFilesDir(), fileName);

            // Write the file we're going to share into the app-specific directory.
            try (InputStream photoInputStream = getAssets().open(photoPath);
                 FileOutputStream photoOutputStream = new FileOutputStream(photoFile))
            {
                byte[] buffer = new byte[1024];

                int read;
                // Copies in 1 KB chunks until read signals the end; try-with-resources closes both
                // streams.
                while ((read = photoInputStream.read(buffer, 0, 1024)) > 0)
                {
                    photoOutputStream.write(buffer, 0, read);
                }

                // The authority is the package name plus ".provider", so a provider with that
                // authority must be declared for this to succeed.
                Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                        getPackageName() + ".provider", photoFile);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                return shareIntent;
            }
            catch (Exception e)
            {
                // We don't really have anything useful to do here...
                return null;
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using; returns null whenever
     * buildShareIntent does.
     */
    private Intent createShareChooser(int position)
    {
        if (shareEnabled)
        {
            Intent shareIntent = buildShareIntent(position);
            if (shareIntent != null)
            {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    @Override protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery86486_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps a pager position to its asset path by prefixing the folder to the entry in the
     * photo-file array. For example, position 0 holding "a.jpg" gives
     * "Gallery86486/gallery_4/a.jpg", while -1 or a position at or past the array length gives "".
     * Callers test for that empty result.
     */
    final private String getPhotoAssetPath(int position)
    {
        String[] photoResList = getResources().getStringArray(R.array.Gallery86486_photo_files);
        String photoPath = "";
        if ((position >= 0) && (position < photoResList.length) && (photoResList[position] != ""))
        {
            photoPath = "Gallery86486/gallery_4/" + photoResList[position];
        }
        return photoPath;
    }

    @Override protected boolean isDetailActivity() {
        return true;
    }

    @Override protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Acts on the page currently shown in the pager. Group 2 is consumed without any action, and
     * unknown groups go to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = viewPager.getCurrentItem();
        if (position == -1)
        {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled)
                {
                    checkPermissionThenSetWallpaper();
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled)
                {
                    final Intent shareIntent = createShareChooser(position);
                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Chooses between two wallpaper routes. Before GINGERBREAD, unless WallpaperFallback prefers a
     * chooser, the asset is streamed straight into WallpaperManager. Otherwise the work goes to
     * setWallpaperViaAttach, which exports the photo and offers a chooser.
     */
    private void setWallpaperFromAsset(int position)
    {
        if (wallpaperEnabled == false)
        {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.prefersChooser())
        {
            String photoPath = getPhotoAssetPath(position);
            if (photoPath == "")
            {
                return;
            }
            try
            {
                // Raised before the write so that the wallpaper-changed broadcast finds it set and
                // shows the success toast.
                wallpaperPending = true;
                try (InputStream photoInputStream = getResources().getAssets().open(photoPath))
                {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(photoInputStream);
                }

                getActivityTitleForAnalytics();

                return;
            }
            catch (IOException e)
            {
                // Try for a user-legible message indicating the error...
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            setWallpaperViaAttach(position);
        }
    }

    /**
     * Exports the photo under the "wallpaper" name (wallpaperEnabled is true past the first
     * check), turns the file into a MediaStore content Uri and offers an ACTION_ATTACH_DATA
     * chooser. If no activity can handle it, WallpaperFallback is launched when available;
     * otherwise the asset is written directly through WallpaperManager.
     */
    private void setWallpaperViaAttach(int position)
    {
        if (wallpaperEnabled == false)
        {
            return;
        }

        String photoPath = getPhotoAssetPath(position);
        if (photoPath == "")
        {
            return;
        }

        Uri exportedUri = exportPhotoToStorage(position, wallpaperEnabled);
        File exportedFile = new File(exportedUri.getPath());

        Uri contentUri = findOrInsertMediaUri(this, exportedFile);
        // Without a content Uri no chooser is offered and the method ends silently.
        if (contentUri != null)
        {
            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            attachIntent.setDataAndType(contentUri, "image/*");
            attachIntent.putExtra("mimeType", "image/*");
            // Grants the chosen app read and write access to the content Uri, since it cannot open
            // the file by path alone.
            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();
            try
            {
                startActivity(chooserIntent);
                return;
            }
            catch (ActivityNotFoundException e2)
            {
                if (WallpaperFallback.isAvailable())
                {
                    WallpaperFallback.launch(this);
                    return;
                }
                else
                {
                    // No activity handles the attach, so set the wallpaper directly.
                    try
                    {
                        if (photoPath == "")
                        {
                            return;
                        }
                        // Set before writing, as in the direct route of setWallpaperFromAsset, so
                        // the receiver can confirm the change.
                        wallpaperPending = true;
                        try (InputStream photoInputStream = getResources().getAssets().open(photoPath))
                        {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(photoInputStream);
                        }

                        getActivityTitleForAnalytics();

                        return;
                    }
                    catch (IOException e)
                    {
                        // Try for a user-legible message indicating the error...
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    catch (NullPointerException e)
                    {
                        return;
                    }
                }
            }
        }
    }

    /**
     * instantiateItem returns the live fragment for position or creates one through getItem.
     * Positions outside 0..count-1 are ignored, which lets callers pass position+1 without
     * checking.
     */
    private void updateFragmentCaptions(int position, boolean visible, boolean animate)
    {
        if ((position >= 0) && (position < pagerAdapter.getCount()))
        {
            PhotoViewerFragment current = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if (current != null)
            {
                current.updateCaptionVisibility(visible, animate);
            }
        }
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state.
     * fragmentRefs lets the activity reach the fragments still alive without keeping them from
     * being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Entries are keyed by pager position; a cleared reference returns null from get().
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared, but the map entry stays and is replaced on the next
            // instantiateItem.
            WeakReference<Fragment> ref = this.fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        public final int getCount() {
            // Reads the photo-file array on every call, so the page count always equals that
            // array's length.
            return Gallery86486_Content.this.getResources().getStringArray(R.array.Gallery86486_photo_files).length;
        }

        public final Fragment getItem(int i) {
            Resources res = Gallery86486_Content.this.getResources();
            if (res == null) {
                return null;
            }

            // The three arrays are indexed in parallel by i; the titles and captions arrays must
            // be at least as long as the files array, or the lookups below throw.
            String[] files = res.getStringArray(R.array.Gallery86486_photo_files);
            String[] titles = res.getStringArray(R.array.Gallery86486_photo_titles);
            String[] captions = res.getStringArray(R.array.Gallery86486_photo_captions);

            if (files == null || titles == null || captions == null) {
                return null;
            }

            // Caption visibility is taken at creation time. Later toggles reach the page through
            // updateCaptionVisibility.
            return PhotoViewerFragment.newInstance("Gallery86486/gallery_4/" + files[i], titles[i], captions[i], captionsVisible,
                    captionSettings);
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) object;
                // Any older reference for this position is cleared before the new fragment is
                // recorded.
                WeakReference<Fragment> ref = this.fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<>(frag));
            }
            return object;
        }
    }

    final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        /**
         * Reads and clears the activity's wallpaperPending flag. Any wallpaper change that arrives
         * while the flag is raised is reported as a success, and changes at other times are
         * ignored.
         */
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
