/*
 * Base for parameterized Robolectric gallery tests: galleries() gives one activity class per run,
 * and the constructor keeps it along with its short name. Before each test, static state in Glide,
 * FileProvider and InterstitialHelperBase is reset. A test calls start() first, which sets
 * controller; array, assetPath, currentPage, longPressPhoto and pager all read the activity
 * through it.
 */
package com.ralbevio.Hip.And.Basen.Exercises;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runs a test class over the five galleries, each started as the launcher starts it.
 */
abstract class GalleryTestBase {
    final Class<? extends AndromoActivity> galleryClass;
    final String name;
    ActivityController<? extends AndromoActivity> controller;

    GalleryTestBase(Class<? extends AndromoActivity> galleryClass) {
        this.galleryClass = galleryClass;
        // Gallery86482_Content gives Gallery86482, the prefix of the gallery's resource names and
        // asset folder.
        this.name = galleryClass.getSimpleName().replace("_Content", "");
    }

    /**
     * Each one-element row is one run; its class is the parameter, and "{0}" names the run after
     * it.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][] {{Gallery86482_Content.class}, {Gallery86483_Content.class},
                {Gallery86484_Content.class}, {Gallery86485_Content.class}, {Gallery86486_Content.class}});
    }

    /**
     * Each test has its own app folders: FileProvider's cache of them, static, starts anew. So does
     * Glide's static engine, which would keep a load whose result a past test's looper dropped.
     */
    @Before
    public void resetStaticState() throws ReflectiveOperationException {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Set to null so a test does not see ad state that a past test left in these statics.
        InterstitialHelperBase.slots = null;
        InterstitialHelperBase.current = null;
        InterstitialHelperBase.adImpressionEventId = null;
    }

    AndromoActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume; idle() then runs what those
        // steps posted to the main looper.
        controller = Robolectric.buildActivity(galleryClass, intent).setup();
        idle();
        return controller.get();
    }

    AndromoActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), galleryClass));
    }

    String[] array(String kind) {
        AndromoActivity activity = controller.get();
        // Looks up, for example, "Gallery86482_photo_files"; start() must run first, because
        // controller is null until then.
        return activity.getResources().getStringArray(activity.getResources().getIdentifier(
                name + "_photo_" + kind, "array", activity.getPackageName()));
    }

    String assetPath(int index) {
        // "Gallery" is seven characters, so for Gallery86484 the number is 86484; minus 86482
        // gives 2, and the path is Gallery86484/gallery_2/ plus the file at index.
        return name + "/gallery_" + (Integer.parseInt(name.substring(7)) - 86482) + "/" + array("files")[index];
    }

    /**
     * The page the pager shows now.
     */
    PhotoViewerFragment currentPage() {
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            // The first PhotoViewerFragment whose user-visible hint is set is returned; if none is
            // set, the test fails.
            if (fragment instanceof PhotoViewerFragment && fragment.getUserVisibleHint()) {
                return (PhotoViewerFragment) fragment;
            }
        }
        throw new AssertionError("no current page");
    }

    /**
     * Long-presses the current photo; returns the context menu that opens.
     */
    AlertDialog longPressPhoto() {
        currentPage().getView().findViewById(R.id.photo).performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    PhotoViewPager pager() {
        return (PhotoViewPager) controller.get().findViewById(R.id.pager);
    }

    static void idle() {
        // Runs the tasks waiting on the main looper, such as the InterstitialAd stub's posted load
        // and close callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
