package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library, which no registry here serves: the plain ImageView that
 * activity_view inflates, without zooming. As with the library, a long press is never also a tap.
 */
public class PhotoView extends ImageView {

    /**
     * Unlike the library's constructors, these create no PhotoViewAttacher.
     */
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performLongClick() {
        super.performLongClick();
        return true;
    }
}
