package com.ralbevio.Hip.And.Basen.Exercises;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The galleries' pager of photos.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * The page view being worked on; the galleries clear it when another page is selected.
     */
    View activeItem;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
