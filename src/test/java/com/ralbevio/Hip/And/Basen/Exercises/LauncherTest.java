/*
 * Checks that the launcher list shows the five galleries' titles in order. Clicking each row must
 * start that gallery's activity, which is then built from the very intent sent and must show the
 * same title in its action bar.
 */
package com.ralbevio.Hip.And.Basen.Exercises;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void listsTheFiveGalleriesAndOpensEach() throws Exception {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        ListView list = launcher.getListView();
        String[] names = {"86482", "86483", "86484", "86485", "86486"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // For "86482" this reads the string Gallery86482_activity_title.
            int titleId = launcher.getResources().getIdentifier("Gallery" + names[i] + "_activity_title", "string", launcher.getPackageName());
            assertEquals(launcher.getString(titleId), list.getAdapter().getItem(i));
            list.performItemClick(list.getChildAt(i), i, i);
            // Takes the intent this click started, so the next row's click is checked against its
            // own intent.
            Intent opened = shadowOf(launcher).getNextStartedActivity();
            assertEquals(launcher.getPackageName() + ".Gallery" + names[i] + "_Content", opened.getComponent().getClassName());
            // Building the activity from the captured intent starts the gallery as the launcher
            // would.
            ActivityController<? extends AndromoActivity> gallery = Robolectric.buildActivity(
                    Class.forName(opened.getComponent().getClassName()).asSubclass(AndromoActivity.class), opened).setup();
            assertEquals(launcher.getString(titleId), gallery.get().getSupportActionBar().getTitle());
            // The gallery is shut down before the next one is opened.
            gallery.pause().stop().destroy();
        }
    }
}
