package com.ralbevio.Hip.And.Basen.Exercises;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryShareWallpaperTest extends GalleryTestBase {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private DeviceMediaStore mediaStore;

    public GalleryShareWallpaperTest(Class<? extends AndromoActivity> galleryClass) {
        super(galleryClass);
    }

    /**
     * The device's media store, in place of Robolectric's, which takes no _data column: it finds
     * no row for a new file and records the rows inserted.
     */
    public static class DeviceMediaStore extends ContentProvider {
        final List<Uri> inserted = new ArrayList<>();
        final List<ContentValues> values = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return new MatrixCursor(projection);
        }

        @Override
        public Uri insert(Uri uri, ContentValues row) {
            values.add(row);
            inserted.add(ContentUris.withAppendedId(uri, values.size()));
            return inserted.get(inserted.size() - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues row, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void installDeviceMediaStore() {
        mediaStore = Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void sharesACopyOfTheCurrentPhotoFromTheToolbarAndTheLongPressMenu() throws IOException {
        AndromoActivity gallery = start();
        pager().setCurrentItem(1);
        idle();
        shadowOf(gallery).clickMenuItem(R.id.share);
        Uri first = assertSharedPhoto(1);

        shadowOf(gallery.getMainLooper()).idleFor(Duration.ofMillis(5));
        shadowOf(longPressPhoto()).clickOnItem(1);
        assertNotEquals("each share is a new file", first, assertSharedPhoto(1));
    }

    @Test
    public void setAsWallpaperAsksForStorageAndSetsNothingUntilGranted() throws IOException {
        AndromoActivity gallery = start();
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

        gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(new File(picturesFolder(), "wallpaper.jpg").exists());

        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertWallpaperCopy("wallpaper.jpg", 0);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(mediaStore.inserted.get(0), attach.getData());
        assertEquals(new File(picturesFolder(), "wallpaper.jpg").getPath(),
                mediaStore.values.get(0).getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void aDueRationaleIsShownBeforeTheRequest() {
        AndromoActivity gallery = start();
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        shadowOf(longPressPhoto()).clickOnItem(0);
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void eachWallpaperIsANewCopyAndTheSystemPickerTakesOverWithoutATaker() throws IOException {
        AndromoActivity gallery = start();
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        shadowOf(gallery.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);

        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        assertWallpaperCopy("wallpaper.jpg", 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, lastStartedActivity().getAction());

        pager().setCurrentItem(2);
        idle();
        shadowOf(longPressPhoto()).clickOnItem(0);
        assertWallpaperCopy("wallpaper1.jpg", 2);
        assertEquals(Intent.ACTION_SET_WALLPAPER, lastStartedActivity().getAction());
    }

    private Uri assertSharedPhoto(int index) throws IOException {
        AndromoActivity gallery = controller.get();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(gallery.getPackageName() + ".provider", uri.getAuthority());
        assertArrayEquals(read(gallery.getAssets().open(assetPath(index))),
                read(gallery.getContentResolver().openInputStream(uri)));
        assertTrue(new File(gallery.getFilesDir(), uri.getLastPathSegment()).exists());
        return uri;
    }

    private void assertWallpaperCopy(String fileName, int index) throws IOException {
        assertArrayEquals(read(controller.get().getAssets().open(assetPath(index))),
                read(new FileInputStream(new File(picturesFolder(), fileName))));
    }

    private Intent lastStartedActivity() {
        Intent last = null;
        for (Intent next; (next = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static File picturesFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hip And Basen Exercises");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
