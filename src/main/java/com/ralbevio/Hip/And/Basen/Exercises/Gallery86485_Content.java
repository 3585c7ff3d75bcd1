/*
 * Shows a gallery's bundled asset photos in a swipeable pager and lets the user toggle captions,
 * share the current photo or set it as wallpaper. The inner pager adapter builds one
 * PhotoViewerFragment per entry of the photo-file string array and keeps weak references to live
 * fragments, so a caption toggle can reach every page already created. Sharing copies the asset
 * into private storage and sends it through a file-provider URI. Setting wallpaper checks the
 * storage permission, exports the asset into the public Pictures folder, registers it with the
 * media store and offers a "set as" chooser, with direct WallpaperManager writes as fallbacks. A
 * receiver registered in onCreate and unregistered in onDestroy toasts success only while a direct
 * write is pending, and caption visibility survives recreation under the "CaptionState" key.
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Gallery86485_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Created in onCreate; also read for the page count and its cached fragment references when
     * captions are toggled.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Request code for the storage permission; onRequestPermissionsResult only acts on results
     * carrying this value.
     */
    private final int SetWallpaperRequestCode = 2;
    /**
     * Assigned before any permission request so the rationale dialog's listener, which runs later,
     * can read it.
     */
    private int permissionRequestCode;

    int pendingIndex = -1;
    /**
     * When true, onCreate opens the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once at construction; gates the wallpaper menu items as well as setWallpaper and
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Caption visibility used when there is no saved state; when false the captions toggle is also
     * removed from the options menu.
     */
    private boolean captionsDefault = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write so the receiver toasts only for that write;
     * cleared by the receiver or on IOException.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption toggle; new fragments receive it in getItem and existing ones get it pushed
     * in onOptionsItemSelected.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Null until onCreate; passed unchanged to every fragment the adapter creates.
     */
    private CaptionSettings captionSettings = null;

    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static NavigationHelper navigationHelper = new NavigationHelper();

    private Uri exportPhoto(int index, boolean asWallpaper) {

        String uniqueUri;
        Uri fileUri = null;
        File pictureFile = null;

        String pathToPicture = getPhotoPath(index);
        if (pathToPicture != "") {

            Uri photoUri = Uri.parse(pathToPicture);
            if (photoUri != null) {

                String fileName = photoUri.getLastPathSegment();
                // The extension keeps its leading dot, taken from the last '.' of the segment.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (asWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File folder = null;
                // API 8 and later ask the platform for the public Pictures directory; older builds
                // assemble the same path by hand, and both end in the same app subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Hip And Basen Exercises"
                    );
                }
                else {
                    folder = new File(
                        Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hip And Basen Exercises"
                    );
                }

                if (!folder.exists()) {
                    // Creates the whole folder chain on the first export.
                    folder.mkdirs();
                }

                String filePath = folder.getAbsolutePath();

                if (filePath != null) {
                    // Only picks a free name; the file itself is created later by copyAsset.
                    uniqueUri = uniqueFileUri(filePath, fileName, extension);
                }
                else {
                    uniqueUri = null;
                }

                if (uniqueUri != null) {
                    fileUri = Uri.parse(uniqueUri);
                    if (fileUri != null) {
                        // The target File comes from the same URI that is returned, so the copied
                        // file and the returned URI name the same path.
                        pictureFile = new File(fileUri.getPath());
                    }
                }

                if (pictureFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed; otherwise it throws
                        // IOException, and the catch below removes the target file.
                        AssetFileDescriptor source = getResources().getAssets().openFd(pathToPicture);
                        copyAsset(source, pictureFile);

                        // notify the media store so the photo appears in the gallery immediately
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        // The scanner broadcast lets the media store index the new file.
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partly written file and reports the failure with the
                        // wallpaper-failure message.
                        pictureFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
        return fileUri;
    }

    /**
     * Returns the media-store content URI for a file. It first queries for a row whose DATA column
     * equals the absolute path and builds the URI from its _ID. If no row matches but the file
     * exists, it inserts a row with that path and returns the insert URI; otherwise it returns
     * null. The cursor is closed on every path.
     */
    private static Uri getMediaUri(Context ctx, File file) {
        String path = file.getAbsolutePath();
        Cursor c = ctx.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {path}, null);
        Uri uri = null;
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (c != null) {
            c.close();
        }
        return uri;
    }

    private static String uniqueFileUri(String path, String filenameWithoutExtension, String extension) {
        int counter = 0;
        String filename = filenameWithoutExtension + extension;
        File file = new File(path, filename);
        while (file.exists()) {
            counter += 1;
            filename = filenameWithoutExtension + String.valueOf(counter) + extension;
            file = new File(path, filename);
        }
        return "file://" + path + File.separator + filename;
    }

    /**
     * Streams the asset into target in 8 KB chunks. Input is closed before output, and any
     * IOException is logged and rethrown so the caller can delete the target.
     */
    private static void copyAsset(AssetFileDescriptor source, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(source.createInputStream());

            out = new BufferedOutputStream(new FileOutputStream(target));

            // Copy the bits from instream to outstream
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so exportPhoto's catch runs its cleanup and toast.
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

    /**
     * Both buttons share one listener, which must check which button was pressed.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    /*
     *   Sets the current photo as wallpaper, asking for the storage permission first
     */
    private void setWallpaperWithPermission() {
        // Stored in the field because the anonymous listener below reads it after this method
        // returns.
        permissionRequestCode = SetWallpaperRequestCode;
        boolean filePermissionGranted = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!filePermissionGranted) {
            // Android reports true here after the user has denied the permission once, so the
            // explanation is shown before the next request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Only the OK button leads to the system prompt; Cancel just
                                    // closes the dialog.
                                    ActivityCompat.requestPermissions(Gallery86485_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        SetWallpaperRequestCode);
            }
        } else {
            // The permission is already held, so the wallpaper is set for the page on screen.
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Pushes caption state to the fragment at position, ignoring positions outside the adapter's
     * range. FragmentStatePagerAdapter.instantiateItem returns the existing fragment for a
     * position when there is one, so this usually updates the live page rather than creating a new
     * one.
     */
    private void updateFragment(int position, boolean captionState, boolean captionChanged) {
        if (position < 0) return;
        if (position >= pagerAdapter.getCount()) return;

        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
        if (fragment != null) {
            fragment.updateCaptionVisibility(captionState, captionChanged);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the current page and the one sliding in next are both kept in line with
        // the toggle.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Cleared on each selection before the newly selected page's captions are synced.
        pager.activeItem = null;
        updateFragment(position, captionsVisible, false);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        ConsentManager.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT );
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery86485_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    // Use the pinned variant of the detail theme
    @Override
    protected int getDetailOverridesResId() {
        // Maps the two unpinned detail styles to their pinned counterparts and returns every other
        // style unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();

        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return detailOverridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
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

        // Checked so no share or wallpaper action runs without a page.
        int pagerPos = pager.getCurrentItem();
        if (pagerPos == -1) {
            // couldn't find a current position, so return
            return super.onContextItemSelected(item);
        }

        Intent shareIntent;

        switch (item.getGroupId()) {
            // Group ids here match those added in onCreateContextMenu: 1 is wallpaper and 3 is
            // share. Group 2 is consumed with no action.
            case 1:
                // Photo List Wallpaper
                if (wallpaperEnabled) {
                    setWallpaperWithPermission();
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    shareIntent = createShareChooser(pagerPos);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;

            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery86485_activity_title);

        // A saved bundle wins, defaulting to true if the key is missing; otherwise captionsDefault
        // applies.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState",true) : captionsDefault;
        // Get the caption settings
        captionSettings = CaptionSettings.create(this);

        // monitor the wallpaper intent
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver,wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the current screen; at density 2.0 this gives 32 px between
        // pages.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                getResources().getDisplayMetrics()
        );

        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        // The listener keeps caption visibility in sync as pages scroll and get selected.
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Intent source = getIntent();
            int index = -1;

            Bundle bundle = source.getExtras();
            if (bundle != null) {
                // -1 marks a missing extra, in which case the pager stays on its first page.
                index = bundle.getInt("index_position", -1);
            }

            if (index != -1) {
                // Jumps without animation so the requested photo is shown immediately.
                pager.setCurrentItem(index, false);
            }
        }

        ConsentManager.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT );
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Group 1 is the id onContextItemSelected maps to the wallpaper action.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            // Group 3 is the id onContextItemSelected maps to sharing.
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Hide the items of disabled features
        if (menu != null) {
            // The inflated menu holds captions and wallpaper items, which are removed when their
            // feature is off.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code rather than inflated and is always shown in the
            // toolbar with its icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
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
    public void onDestroy() {
        super.onDestroy();

        // unregister from the wallpaper intent
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.set_as_wallpaper:
                // Set the Wallpaper
                setWallpaperWithPermission();
                return true;
            case R.id.captions:
                    // Flips the toggle. The current page is updated with the changed flag set, and
                    // every other live fragment is updated without it. Pages not yet created pick
                    // up the new value when getItem builds them.
                    captionsVisible = !captionsVisible;
                    int pagerPosition = pager.getCurrentItem();

                    updateFragment(pagerPosition, captionsVisible, true);
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        Fragment fragment = null;
                        // References may be missing or already cleared for destroyed pages; those
                        // positions are skipped.
                        WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                        if (fragmentRef != null) {
                            fragment = fragmentRef.get();
                        }
                        final PhotoViewerFragment itemFragment = (PhotoViewerFragment)fragment;
                        if (i != pagerPosition && itemFragment != null) {
                            itemFragment.updateCaptionVisibility(captionsVisible,false);
                        }
                    }
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
    	super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The 'requestCode' tells which request caused this callback.
        switch (requestCode) {
            case SetWallpaperRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page shown when the result arrives, which may differ from the one
                    // shown at the request.
                    int pagerPosition = pager.getCurrentItem();
                    setWallpaper(pagerPosition);

                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key as onCreate and runs after it, so the restored value is what
            // remains in effect.
            captionsVisible = savedInstanceState.getBoolean("CaptionState",true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
    	super.onResume();
    }

    /*
    * Broadcast receiver for the wallpaper changed intent
    */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        /**
         * Fires on any wallpaper change, including ones made elsewhere; the toast appears only
         * while a direct write from this activity is pending.
         */
        @Override
        public void onReceive(Context context, Intent notificationIntent) {

            // Check if ready for a toast
            if (wallpaperPending) {
                // Send user message of the result
                Toast messageToast = Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                messageToast.show();

                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Read back in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState",captionsVisible);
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

    /**
     * Builds an ACTION_SEND intent for the photo at pagerPosition. It copies the asset into
     * internal storage under a name made of the current time in milliseconds plus the original
     * extension, then attaches a file-provider URI with read permission granted. It returns null
     * when sharing is off, the path is empty or any step throws.
     */
    private Intent createShareIntent(int pagerPosition) {
        Intent result = null;
        if (!shareEnabled) return result;

        result = new Intent(android.content.Intent.ACTION_SEND);
        result.setType("image/*");

        // Send the file
        String pathToPict = getPhotoPath(pagerPosition);
        if (pathToPict != "") {

            String extension = pathToPict.substring(pathToPict.lastIndexOf("."));
            String fileName = String.valueOf(System.currentTimeMillis()) + extension;

            File filePath = new File(this.getFilesDir(), fileName);

            try (InputStream stream = getAssets().open(pathToPict);
                 FileOutputStream streamOut = new FileOutputStream(filePath)) {
                byte[] buffer = new byte[1024];
                int byteCount;
                // Reading stops on 0 as well as on end of stream (-1).
                while ((byteCount = stream.read(buffer, 0, buffer.length)) > 0)
                {
                    streamOut.write(buffer, 0, byteCount);
                }

                // The authority is the package name plus ".provider".
                Uri contentUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", filePath);

                result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                result.putExtra(Intent.EXTRA_STREAM, contentUri);
            }
            catch (Exception e) {
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Wraps the share intent in a system chooser titled with the share_using string, or returns
     * null when no share intent could be built.
     */
    private Intent createShareChooser(int pagerPosition) {
        Intent result = null;
        if (!shareEnabled) return result;

        Intent shareIntent = createShareIntent(pagerPosition);
        if (shareIntent != null) {
            result = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return result;
    }

    /**
     * Maps a page position to its asset path under the gallery folder. It returns "" when the
     * position is outside the photo-file array or the entry is empty.
     */
    private String getPhotoPath(int position) {
        String result = "";

        // Get the list of photo files from the resources for this gallery
        String[] photoFiles = getResources().getStringArray(R.array.Gallery86485_photo_files);
        if (position >= 0 && position < photoFiles.length && photoFiles[position] != "") {
            result = "Gallery86485/gallery_3" + "/" + photoFiles[position];
        }

        return result;
    }

    /*
     * Sets the wallpaper directly on old platforms, otherwise through a chooser
     */
    private void setWallpaper(int pagerPosition) {

        // On API 9 and later, or when the fallback prefers a chooser, the photo goes through the
        // "set as" chooser. Otherwise the asset stream is written straight into WallpaperManager.
        if (!wallpaperEnabled) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.prefersChooser()) {
            setAsWallpaper(pagerPosition);
        }
        else {

            String pathToPicture = getPhotoPath(pagerPosition);
            if (pathToPicture != "") {
                try {
                    // Set before the write so the resulting wallpaper-changed broadcast produces
                    // the success toast.
                    wallpaperPending = true;

                    try (InputStream stream = getResources().getAssets().open(pathToPicture)) {
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(stream);
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Cleared on failure so a later, unrelated wallpaper change does not show the
                    // success toast.
                    wallpaperPending = false;
                    Toast messageToast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    messageToast.show();
                }
            }

        }
    }

    /**
     * Exports the photo, resolves its media-store URI and offers an ACTION_ATTACH_DATA chooser for
     * it. If no activity can handle the chooser, it launches the fallback screen when available,
     * and otherwise writes the asset directly through WallpaperManager.
     */
    private void setAsWallpaper(int pagerPosition) {
        if (!wallpaperEnabled) return;

        String pathToPicture = getPhotoPath(pagerPosition);
        if (pathToPicture != "") {

            // wallpaperEnabled is always true here because of the early return, so the export is
            // always named as a wallpaper file.
            Uri exportedUri = this.exportPhoto(pagerPosition, wallpaperEnabled);
            // The exported file is looked up in the media store, or inserted if it has not been
            // indexed yet, so receiving apps get a content URI.
            Uri mediaUri = getMediaUri(this, new File(exportedUri.getPath()));

            if (mediaUri != null) {
                Intent wallpaperIntent;
                wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                wallpaperIntent.setDataAndType(mediaUri, "image/*");
                wallpaperIntent.putExtra("mimeType", "image/*");
                // Lets the app that sets the wallpaper open the content URI.
                wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(wallpaperIntent, this.getString(R.string.set_as_chooser_title));
                // Needed for the chooser to start in its own task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperFallback.isAvailable()) {
                        WallpaperFallback.launch(this);
                    }
                    else {

                        // No chooser available, so set the wallpaper directly
                        try {
                            if (pathToPicture != "") {
                                try {
                                    // Same pending-flag handling as the direct path in
                                    // setWallpaper.
                                    wallpaperPending = true;

                                    try (InputStream stream = getResources().getAssets().open(pathToPicture)) {
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        manager.setStream(stream);
                                    }

                                    getActivityTitleForAnalytics();
                                } catch (IOException ex) {
                                    wallpaperPending = false;
                                    Toast messageToast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                    messageToast.show();
                                }
                            }
                        }
                        catch (NullPointerException ex) {
                            // failed again
                        }

                    }
                }
            }

        }
    }

    @Override
    protected void setContentView() {
    	setContentView(R.layout.photo_main);
    }

    /**
     * Supplies one PhotoViewerFragment per photo and records each created fragment in fragmentRefs
     * by position. The map lets the activity update caption state on every live page without
     * calling instantiateItem for each one.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak values keep destroyed fragments from being held in memory. Entries are cleared but
         * never removed, so a looked-up reference may return null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keep a weak reference to each instantiated fragment
            Object returnValue = super.instantiateItem(container, position);
            if (returnValue != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)returnValue;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    // The previous reference for this position is cleared before it is replaced.
                    fragmentRef.clear();
                }
                fragmentRefs.put( position, new WeakReference<>(fragment) );
            }
            return returnValue;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Cleared after destruction so the caption loop skips this position.
            final WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public int getCount() {
            // Re-read from resources on each call; the files array alone sets the page count.
            return getResources().getStringArray(R.array.Gallery86485_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment returnFragment = null;

            // Grab resources
            Resources resourceInstance = getResources();
            if (resourceInstance != null) {
                String[] files = resourceInstance.getStringArray(R.array.Gallery86485_photo_files);
                String[] titles = resourceInstance.getStringArray(R.array.Gallery86485_photo_titles);
                String[] captions = resourceInstance.getStringArray(R.array.Gallery86485_photo_captions);

                // The three arrays are indexed by the same position, so titles and captions need
                // at least as many entries as files.
                if (files != null && titles != null && captions != null) {
                    returnFragment = PhotoViewerFragment.newInstance("Gallery86485/gallery_3"
                                    + "/"
                                    + files[position],
                            titles[position],
                            captions[position],
                            captionsVisible, captionSettings);
                }
            }

            return returnFragment;
        }

    }

}
