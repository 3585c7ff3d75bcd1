/*
 * Parameterized Robolectric tests, run once for each gallery class the runner supplies. They cover
 * the toolbar title and Up navigation back to MainActivity, and paging through every photo's title
 * and caption, including a start at an index_position extra. They also cover hiding and showing
 * captions across all live pages and across recreation, the long-press context menu, and Glide
 * decoding photos as ARGB_8888.
 */
package com.ralbevio.Hip.And.Basen.Exercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryScreenTest extends GalleryTestBase {

    public GalleryScreenTest(Class<? extends AndromoActivity> galleryClass) {
        super(galleryClass);
    }

    @Test
    public void showsItsTitleOnTheToolbarAndUpOpensTheLauncher() {
        AndromoActivity gallery = start();
        // The title string is looked up by name, so each gallery's name must match the prefix of
        // its _activity_title resource.
        int titleId = gallery.getResources().getIdentifier(name + "_activity_title", "string", gallery.getPackageName());
        assertEquals(gallery.getString(titleId), ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // Up starts the first parent class name, expected here to be MainActivity, and finishes
        // the gallery.
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void pagesThroughEveryPhotoFromTheFirstOrTheGivenOne() {
        start();
        String[] titles = array("titles");
        String[] captions = array("captions");
        for (int i = 0; i < titles.length; i++) {
            // Page 0 is already current after start(). Each later page needs the pager moved and
            // the looper idled before its fragment has a view.
            if (i > 0) {
                pager().setCurrentItem(i);
                idle();
            }
            View page = currentPage().getView();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(captions[i], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        }

        // The first activity is torn down before a second one is started with index_position 2,
        // which must open on the third photo.
        controller.pause().stop().destroy();
        start(new Intent(RuntimeEnvironment.getApplication(), galleryClass).putExtra("index_position", 2));
        assertEquals(2, pager().getCurrentItem());
        assertEquals(titles[2], ((TextView) currentPage().getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsMenuHidesAndShowsTheCaptionsOfEveryLivePage() {
        AndromoActivity gallery = start();
        pager().setCurrentItem(1);
        idle();
        // With page 1 current, the pages on both sides are kept alive too, so the toggle must
        // reach more than the visible page.
        shadowOf(gallery).clickMenuItem(R.id.captions);
        assertCaptions(View.GONE);
        shadowOf(gallery).clickMenuItem(R.id.captions);
        assertCaptions(View.VISIBLE);
    }

    @Test
    public void recreationKeepsTheCaptionState() {
        start();
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // Recreation rebuilds the fragments. The hidden state must survive through their
        // arguments, and a page reached afterwards must also start hidden.
        controller.recreate();
        idle();
        assertCaptions(View.GONE);
        pager().setCurrentItem(2);
        idle();
        assertCaptions(View.GONE);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(View.VISIBLE);
    }

    @Test
    public void longPressOnThePhotoOpensTheContextMenu() {
        start();
        AlertDialog menu = longPressPhoto();
        assertEquals(menu.getContext().getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        assertEquals(menu.getContext().getString(R.string.photo_context_menu_wallpaper), items.getItem(0).toString());
        assertEquals(menu.getContext().getString(R.string.photo_context_menu_share), items.getItem(1).toString());
    }

    @Test
    public void photosDecodeThroughGlideAsArgb8888() throws InterruptedException {
        start();
        ImageView photo = (ImageView) currentPage().getView().findViewById(R.id.photo);
        // Glide decodes off the main thread, so the loop polls up to 200 times, 25 ms apart (about
        // 5 s), idling the looper each time so the result can be delivered.
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        assertNotNull("the photo is set", photo.getDrawable());
        assertSame(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
    }

    private void assertCaptions(int visibility) {
        int live = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoViewerFragment && fragment.getView() != null) {
                live++;
                assertEquals(visibility, fragment.getView().findViewById(R.id.caption_layout).getVisibility());
            }
        }
        // Requires more than one live page, so the check covers pages other than the current one
        // and cannot pass with none.
        assertTrue("several live pages", live > 1);
    }
}
