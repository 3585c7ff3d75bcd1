/*
 * Parameterized Robolectric tests of a gallery's share and set-as-wallpaper actions, reached from
 * toolbar menu items and from the photo's long-press menu (item 0 is wallpaper, item 1 is share).
 * Sharing must send a new copy of the current asset through the app's FileProvider from
 * getFilesDir, and it must start nothing when the copy fails. Setting wallpaper must request
 * WRITE_EXTERNAL_STORAGE with code 2, showing a due rationale first. It must copy the photo into a
 * public Pictures subfolder, insert a MediaStore row and attach the returned URI, or hand over to
 * the system picker when that resolves.
 */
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
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryShareWallpaperTest extends GalleryTestBase {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public GalleryShareWallpaperTest(Class<? extends AndromoActivity> galleryClass) {
        super(galleryClass);
    }

    @Test
    public void sharesACopyOfTheCurrentPhotoFromTheToolbarAndTheLongPressMenu() throws IOException {
        AndromoActivity gallery = start();
        pager().setCurrentItem(1);
        idle();
        shadowOf(gallery).clickMenuItem(R.id.share);
        Uri first = assertSharedPhoto(1);

        // Advances the main looper's clock by 5 ms between the two shares; the second share is
        // then expected to give a different URI.
        shadowOf(gallery.getMainLooper()).idleFor(Duration.ofMillis(5));
        shadowOf(longPressPhoto()).clickOnItem(1);
        assertNotEquals("each share is a new file", first, assertSharedPhoto(1));
    }

    @Test
    public void aShareWhoseCopyFailsStartsNothing() throws IOException {
        AndromoActivity gallery = start();
        File files = gallery.getFilesDir();
        // Replacing the files folder with a plain file makes the copy fail. Both share routes must
        // then start no activity.
        assertTrue("a plain file where the copy's folder was", files.delete() && files.createNewFile());
        shadowOf(gallery).clickMenuItem(R.id.share);
        shadowOf(longPressPhoto()).clickOnItem(1);
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperAsksForStorageAndSetsNothingUntilGranted() throws IOException {
        AndromoActivity gallery = start();
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Code 2 is the request code that onRequestPermissionsResult is called with below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // Robolectric records the permission request as a started ACTION_REQUEST_PERMISSIONS
        // intent. Taking it off here keeps it out of the later getNextStartedActivity checks.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

        // A denial must not start an activity, write the copy or insert a MediaStore row.
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(new File(picturesFolder(), "wallpaper.jpg").exists());
        assertTrue(shadowOf(gallery.getContentResolver()).getInsertStatements().isEmpty());

        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        // Seeds the id that the shadow resolver gives inserted rows, so the URI the insert returns
        // is predictable.
        shadowOf(gallery.getContentResolver()).setNextDatabaseIdForInserts(41);
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertWallpaperCopy("wallpaper.jpg", 0);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        InsertStatement row = shadowOf(gallery.getContentResolver()).getInsertStatements().get(0);
        // The copy must be registered in MediaStore's external images table, with its file path in
        // the DATA column.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(new File(picturesFolder(), "wallpaper.jpg").getPath(),
                row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // The attached data must be the URI that the MediaStore insert returned.
        assertEquals("the URI that the insert gave back", ContentUris.withAppendedId(row.getUri(), 42), attach.getData());
    }

    @Test
    public void aDueRationaleIsShownBeforeTheRequest() {
        AndromoActivity gallery = start();
        // With a rationale due, the first tap only shows the dialog. The request is made only
        // after the dialog's positive button is pressed.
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
        // With checkActivities on, startActivity fails for an intent that no registered activity
        // resolves. The picker below is registered only for ACTION_SET_WALLPAPER, so the gallery
        // is expected to hand over to it.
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
        // The second copy gets a new name, wallpaper1.jpg, instead of overwriting wallpaper.jpg,
        // and holds the photo of page 2.
        assertWallpaperCopy("wallpaper1.jpg", 2);
        assertEquals(Intent.ACTION_SET_WALLPAPER, lastStartedActivity().getAction());
    }

    /**
     * Checks for a chooser that wraps an ACTION_SEND. Its stream must be a content URI of the
     * app's provider (package name plus .provider) with read permission granted, and must hold the
     * same bytes as the page's asset. A matching file must exist in getFilesDir. Returns the URI
     * so that two shares can be compared.
     */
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

    /**
     * Drains the recorded started intents and returns the last one, skipping any intents started
     * before it.
     */
    private Intent lastStartedActivity() {
        Intent last = null;
        for (Intent next; (next = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static File picturesFolder() {
        // The public Pictures subfolder that the wallpaper copies are expected in.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hip And Basen Exercises");
    }

    /**
     * Reads the whole stream in 4 KB chunks and then closes it; read returns -1 only at the end of
     * the stream.
     */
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
