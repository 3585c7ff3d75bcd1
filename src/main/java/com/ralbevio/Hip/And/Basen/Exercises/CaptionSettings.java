/*
 * Reads the caption text and background colors once from color resources.
 * PhotoViewerFragment.newInstance then copies both ints into each page's arguments.
 */
package com.ralbevio.Hip.And.Basen.Exercises;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * The look of a photo caption, read from the app's resources.
 */
public final class CaptionSettings {

    /**
     * Resolved color ints, not resource ids.
     */
    final int textColor;
    final int backgroundColor;

    private CaptionSettings(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    public static CaptionSettings create(Context context) {
        return new CaptionSettings(ContextCompat.getColor(context, R.color.caption_text),
                ContextCompat.getColor(context, R.color.caption_background));
    }
}
