/*
 * A Scroller with a quintic ease-out curve whose scrolls can be forced to zero duration through
 * noDuration. WViewPager sets that flag around its page changes to make them complete instantly.
 */
package com.privodor.wallpaper.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class WScroller extends Scroller {

    private static final Interpolator sInterpolator = new ScrollInterpolator();
    public boolean noDuration ;
    public void setNoDuration(boolean noDuration)
    {
        this.noDuration = noDuration;
    }

    static class ScrollInterpolator implements Interpolator {
        public ScrollInterpolator() {
        }

        /**
         * Computes (t-1)^5+1, which maps 0 to 0 and 1 to 1 and rises fast and then slows, e.g.
         * t=0.5 gives 1-0.03125=0.96875.
         */
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    }

    public WScroller(Context context) {
        this(context, sInterpolator);
    }

    public WScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // With noDuration set, any duration is replaced by 0, so the scroll completes at once.
        if (noDuration) {
                super.startScroll(startX, startY, dx, dy, 0);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
