/*
 * A ViewPager that installs a WScroller when constructed and sets that scroller's noDuration flag
 * around each programmatic page change, so those changes jump without animation. Swipes between
 * calls run with noDuration false and keep their normal timing.
 */
package com.privodor.wallpaper.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class WViewPager extends ViewPager {

    private WViewPageHelper helper;

    public WViewPager(Context context) {
        this(context, null);
    }

    public WViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new WViewPageHelper(this);
    }


    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always requests a smooth scroll, which the override below then
        // controls.
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        WScroller scroller=helper.getScroller();
        // Any change of one page or more runs with zero duration, e.g. current item 2 and item 3
        // gives a difference of 1 and an instant jump. Only a call for the current item keeps the
        // normal duration.
        if (Math.abs(getCurrentItem()-item)>=1) {
            scroller.setNoDuration(true);
            super.setCurrentItem(item, smoothScroll);
            // Reset afterwards so later user swipes animate again.
            scroller.setNoDuration(false);
        } else {
            scroller.setNoDuration(false);
            super.setCurrentItem(item, smoothScroll);
        }
    }

}
