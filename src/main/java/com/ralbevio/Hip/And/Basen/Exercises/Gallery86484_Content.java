/*
 * Shows a swipeable gallery of photos bundled as assets, one PhotoViewerFragment per page, with a
 * caption toggle, a share action and a set-as-wallpaper action. PhotoPagerAdapter builds each page
 * from three parallel string arrays, and the menus route to createShareChooser or to
 * checkStoragePermission. Sharing copies the asset into the app's files directory and sends a
 * file-provider URI. Wallpaper setting either copies the asset into the public Pictures folder and
 * offers a "set as" chooser, or streams the asset into WallpaperManager. captionState is shared by
 * every page and survives recreation under the "CaptionState" key; wallpaperSetPending tells
 * WallpaperReceiver whether to show its toast.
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

public class Gallery86484_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper is shared by every instance of this activity; here it is used only to
     * decide whether the parent screen is reachable.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    /**
     * Created in onCreate; the menu handlers, the page listener and the permission callback all
     * read the adapter and the pager, so none of them may run before onCreate.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    int position = -1;
    /**
     * When true, onCreate reads the "index_position" extra and opens the pager on that page.
     */
    private boolean useIntentPosition = true;
    /**
     * Wallpaper actions are offered only when WallpaperSupport.isDisabled() reports false; this
     * flag gates both menus and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    /**
     * Gates the share menu item, the share context entry and both share builders.
     */
    private boolean shareEnabled = true;
    /**
     * When false, the captions menu item is removed; it also gives captionState its start value
     * when there is no saved bundle.
     */
    private boolean captionsAvailable = true;
    /**
     * Final, so the same receiver object that onCreate registers is the one onDestroy unregisters.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to 2 by checkStoragePermission before the rationale dialog's click listener reads it as
     * the request code.
     */
    private int storageRequestCode;
    /**
     * Raised just before WallpaperManager.setStream and lowered on an IOException or after the
     * first wallpaper-changed broadcast, so a wallpaper change made outside this screen shows no
     * toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Current caption visibility; every newly built page gets this value, and the captions menu
     * item flips it.
     */
    private boolean captionState = this.captionsAvailable;
    /**
     * Stays null until onCreate fills it; each fragment receives it when it is created.
     */
    private CaptionSettings captionSettings = null;

    /**
     * An inner, non-static receiver, so it can read and clear the activity's pending flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Toasts only when this activity started the change, then lowers the flag so the next
            // broadcast is ignored.
            if (Gallery86484_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery86484_Content.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * Swaps each of the two unpinned detail styles for its pinned counterpart, e.g.
     * UnpinnedNoImage becomes PinnedNoImage; any other style id is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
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
        return navigationHelper.isParentReachable(this, "material");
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

    /**
     * Page count and page content come from resource arrays. fragmentRefs maps each position to a
     * weak reference of its live fragment, so the caption toggle can reach pages that are built
     * but not shown without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            // The count is the length of the files array; getItem indexes the titles and captions
            // arrays by the same position, so those arrays must be at least as long.
            return Gallery86484_Content.this.getResources().getStringArray(R.array.Gallery86484_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position or builds one
            // through getItem; the cast assumes every page is a PhotoViewerFragment.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                // Any earlier reference for this position is cleared before being replaced, so the
                // map holds one entry per position.
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<>(photoViewerFragment));
            }
            return item;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays after the page is destroyed, but its reference is cleared, so
            // later lookups get null from get() and skip it.
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery86484_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery86484_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery86484_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery86484_photo_captions);
                if (!(files == null || titles == null || captions == null)) {
                    // The asset path is the fixed folder prefix plus the file name, e.g. "a.jpg"
                    // at position 0 gives "Gallery86484/gallery_2/a.jpg". The caption state is
                    // taken at creation time, so later toggles must reach built pages through
                    // updateCaptionVisibility.
                    return PhotoViewerFragment.newInstance("Gallery86484/gallery_2/" + files[position], titles[position], captions[position], Gallery86484_Content.this.captionState, Gallery86484_Content.this.captionSettings);
                }
            }
            // Null is returned when the resources or any of the three arrays are missing.
            return null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        int index;
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery86484_activity_title);
        // A saved bundle wins and defaults to true when the key is absent; a fresh start uses
        // captionsAvailable.
        this.captionState = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsAvailable;
        this.captionSettings = CaptionSettings.create(this);
        // Registration here is paired with unregisterReceiver in onDestroy; the two must stay
        // balanced.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // The gap between pages is 16 dp, e.g. 32 px on a density-2.0 screen.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        // The listener keeps the caption visibility of the pages in view in step with captionState
        // while the user swipes.
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentPosition) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            } else {
                index = -1;
            }
            // -1 means no index was passed, so the pager stays on its first page; a real index is
            // applied without animation.
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }
        // Loads the content ad into its layout; onDelayedAdLoad repeats the same call.
        ConsentManager.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // onRestoreInstanceState runs after onCreate, so the value is read again from the same key
        // and with the same default of true.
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
        // Unregisters the receiver that onCreate registered.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Stored under the key that onCreate and onRestoreInstanceState read.
            bundle.putBoolean("CaptionState", this.captionState);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem shareItem;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Entries whose feature is turned off are removed from the inflated menu.
            if (!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // Share is added in code rather than from the menu resource.
        if (this.shareEnabled && (shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share)) != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.captions) {
            // The current page animates its captions; every other page still held in fragmentRefs
            // changes without animation, and pages whose reference has been cleared are skipped.
            this.captionState = !this.captionState;
            int currentItem = this.pager.getCurrentItem();
            updateFragmentCaptions(currentItem, this.captionState, true);
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                PhotoViewerFragment photoViewerFragment = weakReference == null ? null : (PhotoViewerFragment) weakReference.get();
                if (i != currentItem && photoViewerFragment != null) {
                    photoViewerFragment.updateCaptionVisibility(this.captionState, false);
                }
            }
            return true;
        } else if (itemId == R.id.set_as_wallpaper) {
            // The wallpaper is set only after the storage permission check, either at once or
            // later in onRequestPermissionsResult.
            checkStoragePermission();
            return true;
        } else if (itemId != R.id.share) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            // Shares the page in view; when no chooser can be built nothing opens, but the item
            // still counts as handled.
            Intent chooser = createShareChooser(this.pager.getCurrentItem());
            if (chooser != null) {
                startActivity(chooser);
            }
            return true;
        }
    }

    /**
     * The bounds check lets callers pass position + 1 on the last page without going past
     * getCount().
     */
    private void updateFragmentCaptions(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            // instantiateItem hands back the fragment the adapter already holds for this position,
            // building it if needed, and records it in fragmentRefs.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.updateCaptionVisibility(visible, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Updates both the page being left and the page coming in, since both can be on screen
        // during a swipe.
        updateFragmentCaptions(position, this.captionState, false);
        updateFragmentCaptions(position + 1, this.captionState, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Resets the pager's activeItem before the newly selected page's captions are synced.
        this.pager.activeItem = null;
        updateFragmentCaptions(position, this.captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Every item has id 0, so onContextItemSelected tells the actions apart by group: 1 is
            // wallpaper and 3 is share.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        // A position of -1 means there is no page, so the item is handed to the superclass.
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
            // Group 2 is accepted as handled but does nothing.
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
        ConsentManager.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 2 must match storageRequestCode and the literal passed in checkStoragePermission. An
            // empty result array, as on a cancelled request, does nothing.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When the permission is granted, the wallpaper is set from the page in view
                    // at callback time.
                    setWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Copies the asset into the app's files directory under a name made from the current time in
     * milliseconds plus the asset's extension, e.g. "1234.jpg", and shares it through a content
     * URI. Any exception during the copy returns null, so no share sheet opens. Each share writes
     * a new file, and this method does not remove it.
     */
    private Intent createShareIntent(int index) {
        String photoPath;
        if (!this.shareEnabled) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        photoPath = getPhotoPath(index);
        // getPhotoPath returns an empty string for a position out of range or an empty file entry.
        if (photoPath == "") {
            return null;
        }
        // The extension is everything from the last dot; a name with no dot throws here.
        String fileName = System.currentTimeMillis() + photoPath.substring(photoPath.lastIndexOf("."));
        File file = new File(getFilesDir(), fileName);
        try (InputStream inputStream = getAssets().open(photoPath);
             FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            while (true) {
                // Copies in 1 KB chunks until read returns 0 or -1 at end of stream; the URI is
                // built only after the whole file is written.
                int read = inputStream.read(buffer, 0, 1024);
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    // The provider authority is the package name with ".provider" appended.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Grants the receiving app read access to the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Wraps the share intent in a chooser titled with share_using, or returns null when sharing is
     * off or the intent could not be built.
     */
    private Intent createShareChooser(int index) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent shareIntent = createShareIntent(index);
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    private String getPhotoPath(int index) {
        String[] files = getResources().getStringArray(R.array.Gallery86484_photo_files);
        // Out-of-range positions give an empty string, e.g. index 3 when there are three files;
        // otherwise the prefix is added.
        return (index < 0 || index >= files.length || files[index] == "") ? "" : "Gallery86484/gallery_2/" + files[index];
    }

    private void setWallpaper(int index) {
        if (this.wallpaperEnabled) {
            // From SDK 9, or when WallpaperFallback.prefersChooser() is true, the photo goes through
            // the system "set as" chooser; otherwise the asset is streamed straight into
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.prefersChooser()) {
                attachAsWallpaper(index);
                return;
            }
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                try {
                    // The flag is raised before streaming so that the wallpaper-changed broadcast
                    // triggers the success toast; on an IOException it is lowered and a failure
                    // toast is shown.
                    this.wallpaperSetPending = true;
                    try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    }
                    // The returned title is discarded.
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Has three outcomes: if the permission is already held the wallpaper is set now, if a
     * rationale is due a dialog asks first, and otherwise the permission is requested directly. In
     * both request paths the answer arrives in onRequestPermissionsResult with code 2.
     */
    private void checkStoragePermission() {
        this.storageRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; any other choice
                        // drops the action.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery86484_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery86484_Content.this.storageRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Copies the asset into the public Pictures folder, resolves a MediaStore URI for the copy and
     * offers an ACTION_ATTACH_DATA chooser. If no activity can take the chooser,
     * WallpaperFallback.launch is used when available, and otherwise the asset is streamed
     * straight into WallpaperManager.
     */
    private void attachAsWallpaper(int index) {
        if (this.wallpaperEnabled) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                // wallpaperEnabled is true at this point, so the copy is named "wallpaper" plus
                // the extension.
                Uri pictureUri = copyImageToPictures(index, this.wallpaperEnabled);
                Uri mediaUri = findOrInsertMediaUri(this, new File(pictureUri.getPath()));
                if (mediaUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(mediaUri, "image/*");
                    // The MIME type is passed both as the intent type and as a "mimeType" extra.
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Grants both read and write access to the target app.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is set on the chooser before it is started.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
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
                                    // Same direct path as in setWallpaper: the flag is raised
                                    // before streaming and lowered with a toast if streaming
                                    // fails.
                                    try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    this.wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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
     * Looks up an image row whose DATA column equals the file's absolute path, e.g. row id 42
     * gives EXTERNAL_CONTENT_URI/42. If there is no row and the file exists, it inserts a row
     * holding only that path and returns the new URI; otherwise it returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // The cursor is closed on both the found and the not-found paths.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        Uri uri = null;
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return uri;
    }

    /**
     * With asWallpaper true the copy is named "wallpaper" plus the asset's extension, e.g.
     * "beach.png" becomes "wallpaper.png"; with asWallpaper false it keeps the asset's file name.
     */
    private Uri copyImageToPictures(int index, boolean asWallpaper) {
        File directory;
        String savePath;
        String extension;
        String fileName;
        String photoPath = getPhotoPath(index);
        if (photoPath == "") {
            return null;
        }
        Uri photoUri = Uri.parse(photoPath);
        if (photoUri == null) {
            return null;
        }
        String lastPathSegment = photoUri.getLastPathSegment();
        // The extension runs from the last dot of the last path segment, e.g. ".png" from
        // "beach.png".
        String assetExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        if (asWallpaper) {
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                extension = ".jpg";
                fileName = "wallpaper";
            } else {
                extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
            extension = ".jpg";
            fileName = "image";
        } else {
            fileName = lastPathSegment;
            extension = assetExtension;
        }
        // From FROYO on, the public Pictures directory comes from the platform; earlier versions
        // build the same path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hip And Basen Exercises");
        } else {
            directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hip And Basen Exercises");
        }
        if (!directory.exists()) {
            // mkdirs creates any missing parent folders as well.
            directory.mkdirs();
        }
        savePath = directory.getAbsolutePath();
        if (savePath != null) {
            savePath = uniqueFileUri(savePath, fileName, extension);
        }
        Uri fileUri;
        File file = null;
        if (savePath != null) {
            fileUri = Uri.parse(savePath);
            if (fileUri != null) {
                file = new File(fileUri.getPath());
            }
        } else {
            fileUri = null;
        }
        if (file != null) {
            try {
                // On an IOException the partial file is deleted and a failure toast is shown, but
                // the URI is still returned.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), file);
                // The media scanner broadcast adds the new file to the media store so that other
                // apps can see it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return fileUri;
    }

    private static String uniqueFileUri(String folderPath, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(folderPath, fileName);
        int counter = 0;
        while (file.exists()) {
            counter++;
            fileName = baseName + String.valueOf(counter) + extension;
            file = new File(folderPath, fileName);
        }
        return "file://" + folderPath + File.separator + fileName;
    }

    /**
     * Streams the asset in 8 KB chunks through buffered streams. Both streams are closed in
     * finally, input first and then output, and closing the output flushes any bytes still
     * buffered. An IOException from the copy or from a close is printed and rethrown to the
     * caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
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

    /**
     * The same listener serves both buttons; its onClick tells them apart by the which value.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }
}
