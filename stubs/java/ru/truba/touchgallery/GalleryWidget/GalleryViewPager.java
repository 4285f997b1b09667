/*
 * Small replacement for TouchGallery's GalleryViewPager (not served): a ViewPager that can be inflated
 * from a layout. The app only calls inherited ViewPager methods.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Adds no touch handling, whereas TouchGallery's pager routes gestures to zoomed images.
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
