package com.ralbevio.Hip.And.Basen.Exercises;

/**
 * Whether the app offers its photos as wallpaper.
 */
public final class WallpaperSupport {

    private static final boolean DISABLED = false;

    private WallpaperSupport() {
    }

    public static boolean isDisabled() {
        return DISABLED;
    }
}
