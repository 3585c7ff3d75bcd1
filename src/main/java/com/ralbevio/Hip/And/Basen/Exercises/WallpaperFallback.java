package com.ralbevio.Hip.And.Basen.Exercises;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The system wallpaper picker, used when no app takes a photo to set as wallpaper.
 */
public final class WallpaperFallback {

    /**
     * Whether the "set as" chooser is used below SDK 9 too; from SDK 9 on it always is.
     */
    private static final boolean PREFERS_CHOOSER = false;

    private WallpaperFallback() {
    }

    public static boolean prefersChooser() {
        return PREFERS_CHOOSER;
    }

    /**
     * The picker of live and still wallpapers came with SDK 7.
     */
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
