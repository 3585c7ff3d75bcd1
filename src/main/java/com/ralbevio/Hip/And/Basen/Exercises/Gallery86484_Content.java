package com.ralbevio.Hip.And.Basen.Exercises;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

/**
 * Detail screen that pages through the gallery's asset photos and offers caption toggling, sharing
 * and setting a photo as wallpaper.
 */
public class Gallery86484_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    int position = -1;
    private boolean useIntentPosition = true;
    /**
     * Wallpaper actions are offered only when WallpaperSupport.isDisabled() reports false; this
     * flag gates both menus and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int storageRequestCode;
    /**
     * Set just before a direct WallpaperManager write, so the WALLPAPER_CHANGED broadcast that
     * follows shows a success toast; cleared again on failure or after the toast.
     */
    private boolean wallpaperSetPending = false;
    private boolean captionState = this.captionsAvailable;
    private CaptionSettings settingsStore = null;

    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes not started here leave the flag false and show no toast.
            if (Gallery86484_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, 1).show();
                Gallery86484_Content.this.wallpaperSetPending = false;
            }
        }
    }

    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        // Unpinned detail styles are swapped for their pinned counterparts; any other style passes
        // through unchanged.
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery86484_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references let the caption toggle reach pages that are still alive without keeping
         * destroyed fragments in memory. Entries are never removed, only cleared, so a lookup can
         * return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            // The files array sets the page count; the titles and captions arrays are indexed by
            // the same position and must be at least as long.
            return Gallery86484_Content.this.getResources().getStringArray(R.array.Gallery86484_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            Object instantiateItem = super.instantiateItem(viewGroup, i);
            if (instantiateItem != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) instantiateItem;
                // A page re-instantiated at the same position replaces the old reference.
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(Integer.valueOf(i));
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(Integer.valueOf(i), new WeakReference<Fragment>(photoViewerFragment));
            }
            return instantiateItem;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            super.destroyItem(viewGroup, i, obj);
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(Integer.valueOf(i));
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final Fragment getItem(int i) {
            Resources resources = Gallery86484_Content.this.getResources();
            if (resources != null) {
                String[] stringArray = resources.getStringArray(R.array.Gallery86484_photo_files);
                String[] stringArray2 = resources.getStringArray(R.array.Gallery86484_photo_titles);
                String[] stringArray3 = resources.getStringArray(R.array.Gallery86484_photo_captions);
                if (!(stringArray == null || stringArray2 == null || stringArray3 == null)) {
                    // The asset prefix must match the one built in getPhotoPath, or the pager and
                    // the share/wallpaper actions would point at different files.
                    return PhotoViewerFragment.newInstance("Gallery86484/gallery_2/" + stringArray[i], stringArray2[i], stringArray3[i], Gallery86484_Content.this.captionState, Gallery86484_Content.this.settingsStore);
                }
            }
            return null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        int i;
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery86484_activity_title);
        // Caption state survives rotation under the key "CaptionState", defaulting to shown;
        // onSaveInstanceState writes the same key.
        this.captionState = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsAvailable;
        this.settingsStore = CaptionSettings.create(this);
        registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // Unit 1 is dp, so the gap between pages is 16 dp, e.g. 32 px on a density-2.0 screen.
        this.pager.setPageMargin((int) TypedValue.applyDimension(1, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentPosition) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                i = extras.getInt("index_position", -1);
            } else {
                i = -1;
            }
            // Only a supplied index_position other than -1 is passed to the pager.
            if (i != -1) {
                this.pager.setCurrentItem(i, false);
            }
        }
        ConsentManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            this.captionState = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putBoolean("CaptionState", this.captionState);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem add;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // Share is added in code rather than from the menu resource; 2 is SHOW_AS_ACTION_ALWAYS.
        if (this.shareEnabled && (add = menu.add(0, R.id.share, 0, R.string.options_menu_share)) != null) {
            add.setShowAsAction(2);
            if (add != null) {
                add.setShowAsAction(2);
                add.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.captions) {
            // Only the visible page animates its caption change; other live pages switch without
            // animation.
            this.captionState = !this.captionState;
            int currentItem = this.pager.getCurrentItem();
            updateFragmentCaptions(currentItem, this.captionState, true);
            // Pages with no live fragment are skipped; they read captionState in getItem when they
            // are next created.
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(Integer.valueOf(i));
                PhotoViewerFragment photoViewerFragment = weakReference == null ? null : (PhotoViewerFragment) weakReference.get();
                if (i != currentItem && photoViewerFragment != null) {
                    photoViewerFragment.updateCaptionVisibility(this.captionState, false);
                }
            }
            return true;
        } else if (itemId == R.id.set_as_wallpaper) {
            checkStoragePermission();
            return true;
        } else if (itemId != R.id.share) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            Intent chooser = createShareChooser(this.pager.getCurrentItem());
            if (chooser != null) {
                startActivity(chooser);
            }
            return true;
        }
    }

    /**
     * The bounds check lets callers pass i + 1 on the last page without going past getCount().
     */
    private void updateFragmentCaptions(int i, boolean z, boolean z2) {
        if (i >= 0 && i < this.pagerAdapter.getCount()) {
            // instantiateItem hands back the fragment the adapter already holds for this position,
            // creating it if needed.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, i);
            if (photoViewerFragment != null) {
                photoViewerFragment.updateCaptionVisibility(z, z2);
            }
        }
    }

    @Override
    public final void onPageScrolled(int i, float f, int positionOffsetPixels) {
        updateFragmentCaptions(i, this.captionState, false);
        updateFragmentCaptions(i + 1, this.captionState, false);
    }

    @Override
    public final void onPageSelected(int i) {
        this.pager.activeItem = null;
        updateFragmentCaptions(i, this.captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group id is the dispatch key in onContextItemSelected; the item id is always 0, so
        // group ids must stay 1 and 3.
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        // Without a current page, the item goes to the superclass.
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    checkStoragePermission();
                    break;
                }
                break;
            // Group 2 is consumed with no action.
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent chooser = createShareChooser(currentItem);
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        ConsentManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        switch (i) {
            // 2 must match storageRequestCode and the literal passed in checkStoragePermission. 0
            // is PERMISSION_GRANTED; an empty result array, as on a cancelled request, does
            // nothing.
            case 2:
                if (iArr.length > 0 && iArr[0] == 0) {
                    setWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(i, strArr, iArr);
                return;
        }
    }

    /**
     * Copies the asset into the app's private files directory under a time-based name, e.g.
     * "photo.jpg" becomes "123456789.jpg", then shares it through the FileProvider authority
     * "<package>.provider".
     */
    private Intent createShareIntent(int i) {
        String photoPath;
        if (!this.shareEnabled) {
            return null;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        photoPath = getPhotoPath(i);
        if (photoPath == "") {
            return null;
        }
        // The extension is everything from the last dot; a name with no dot throws here, and the
        // catch turns that into null.
        int lastIndexOf = photoPath.lastIndexOf(".");
        String str = System.currentTimeMillis() + photoPath.substring(lastIndexOf);
        File file = new File(getFilesDir(), str);
        try (InputStream open = getAssets().open(photoPath);
             FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            byte[] bArr = new byte[1024];
            while (true) {
                int read = open.read(bArr, 0, 1024);
                // A read of 0 or less ends the copy.
                if (read > 0) {
                    fileOutputStream.write(bArr, 0, read);
                } else {
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Flag 1 grants the receiving app read access to the content URI.
                    intent.addFlags(1);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    return intent;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    private Intent createShareChooser(int i) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent createShareIntent = createShareIntent(i);
        if (createShareIntent != null) {
            return Intent.createChooser(createShareIntent, getString(R.string.share_using));
        }
        return null;
    }

    private String getPhotoPath(int i) {
        String[] stringArray = getResources().getStringArray(R.array.Gallery86484_photo_files);
        return (i < 0 || i >= stringArray.length || stringArray[i] == "") ? "" : "Gallery86484/gallery_2/" + stringArray[i];
    }

    private void setWallpaper(int i) {
        if (this.wallpaperEnabled) {
            // From SDK 9, or when WallpaperFallback.prefersChooser() is true, the photo goes through
            // the system "set as" chooser; otherwise the asset is streamed straight into
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= 9 || WallpaperFallback.prefersChooser()) {
                attachAsWallpaper(i);
                return;
            }
            String photoPath = getPhotoPath(i);
            if (photoPath != "") {
                try {
                    this.wallpaperSetPending = true;
                    try (InputStream open = getResources().getAssets().open(photoPath)) {
                        WallpaperManager.getInstance(this).setStream(open);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
                }
            }
        }
    }

    /**
     * Writing the wallpaper copy into the public Pictures directory needs storage permission
     * first; with it already granted the wallpaper is set at once.
     */
    private void checkStoragePermission() {
        this.storageRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // Only the positive button (-1) requests the permission; any other choice
                        // drops the action.
                        if (i == -1) {
                            ActivityCompat.requestPermissions(Gallery86484_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery86484_Content.this.storageRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        } else {
            setWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Copies the photo to Pictures, resolves its MediaStore URI and offers it to ATTACH_DATA
     * handlers; if none exists, WallpaperFallback or a direct WallpaperManager write is used
     * instead.
     */
    private void attachAsWallpaper(int i) {
        if (this.wallpaperEnabled) {
            String photoPath = getPhotoPath(i);
            if (photoPath != "") {
                Uri copyImageToPictures = copyImageToPictures(i, this.wallpaperEnabled);
                Uri findOrInsertMediaUri = findOrInsertMediaUri(this, new File(copyImageToPictures.getPath()));
                if (findOrInsertMediaUri != null) {
                    Intent intent2 = new Intent("android.intent.action.ATTACH_DATA");
                    intent2.setDataAndType(findOrInsertMediaUri, "image/*");
                    intent2.putExtra("mimeType", "image/*");
                    // Flags 3 grant both read and write access to the target app.
                    intent2.addFlags(3);
                    Intent createChooser = Intent.createChooser(intent2, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added because the chooser is started with this flag set on top
                    // of the activity's own task handling.
                    createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(createChooser);
                        return;
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(this);
                            return;
                        }
                        try {
                            if (photoPath != "") {
                                try {
                                    this.wallpaperSetPending = true;
                                    try (InputStream open = getResources().getAssets().open(photoPath)) {
                                        WallpaperManager.getInstance(this).setStream(open);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    this.wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
                                }
                            }
                        } catch (NullPointerException e3) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the MediaStore content URI for the file, e.g. row id 42 gives
     * EXTERNAL_CONTENT_URI/42. An unknown path is inserted only if the file exists; otherwise the
     * result is null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (query != null && query.moveToFirst()) {
            int id = query.getInt(query.getColumnIndex("_id"));
            query.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (query != null) {
            query.close();
        }
        Uri uri2 = null;
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            uri2 = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return uri2;
    }

    /**
     * With z true the copy is named "wallpaper" plus the asset's extension, e.g. "beach.png"
     * becomes "wallpaper.png"; with z false it keeps the asset's file name.
     */
    private Uri copyImageToPictures(int i, boolean z) {
        File directory;
        String str2;
        String str3;
        String str4;
        String photoPath = getPhotoPath(i);
        if (photoPath == "") {
            return null;
        }
        Uri parse = Uri.parse(photoPath);
        if (parse == null) {
            return null;
        }
        String lastPathSegment = parse.getLastPathSegment();
        String substring = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        if (z) {
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                str3 = ".jpg";
                str4 = "wallpaper";
            } else {
                str3 = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                str4 = "wallpaper";
            }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
            str3 = ".jpg";
            str4 = "image";
        } else {
            str4 = lastPathSegment;
            str3 = substring;
        }
        if (Build.VERSION.SDK_INT >= 8) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hip And Basen Exercises");
        } else {
            directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hip And Basen Exercises");
        }
        // mkdirs result is not checked; a missing directory surfaces later as an IOException from
        // the copy.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        str2 = directory.getAbsolutePath();
        if (str2 != null) {
            str2 = uniqueFileUri(str2, str4, str3);
        }
        Uri fileUri;
        File file2 = null;
        if (str2 != null) {
            fileUri = Uri.parse(str2);
            if (fileUri != null) {
                file2 = new File(fileUri.getPath());
            }
        } else {
            fileUri = null;
        }
        if (file2 != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the APK; a
                // compressed asset throws here.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), file2);
                // Asks the media scanner to index the new file so galleries and
                // findOrInsertMediaUri can see it.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                file2.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
            }
        }
        return fileUri;
    }

    private static String uniqueFileUri(String str, String str2, String str3) {
        String str4 = str2 + str3;
        File file = new File(str, str4);
        int i = 0;
        while (file.exists()) {
            i++;
            str4 = str2 + String.valueOf(i) + str3;
            file = new File(str, str4);
        }
        return "file://" + str + File.separator + str4;
    }

    /**
     * Streams in 8 KB chunks; both streams are closed in finally and any IOException is printed
     * and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] bArr = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                outputStream.write(bArr, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    private void showPermissionRationale(String str, DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(str).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }
}
