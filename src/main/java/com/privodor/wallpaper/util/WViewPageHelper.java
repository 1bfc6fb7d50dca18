/*
 * Replaces a ViewPager's private mScroller field with a WScroller through reflection when
 * constructed. The same instance is then available through getScroller, so the owner can switch it
 * to zero-duration scrolling.
 */
package com.privodor.wallpaper.util;

import android.support.v4.view.ViewPager;

import java.lang.reflect.Field;

public class WViewPageHelper {
    ViewPager viewPager;
    WScroller scroller;
    public WViewPageHelper(ViewPager vp)
    {
        this.viewPager = vp;
        init();
    }

    public WScroller getScroller()
    {
        return  scroller;
    }
    private void init()
    {


        // Built with the pager's own context, before the reflection step that installs it.
        scroller = new WScroller(viewPager.getContext());
        Class viewpager = null;
        try {
            // getDeclaredField only sees fields declared on this exact class, so the lookup
            // targets the support ViewPager even when vp is a subclass such as WViewPager.
            viewpager = Class.forName("android.support.v4.view.ViewPager");
        } catch (ClassNotFoundException e) {
            // A missing ViewPager class is rethrown as an Error, which stops construction.
            throw new NoClassDefFoundError(e.getMessage());
        }
        Field mScroller;
        try {
            mScroller = viewpager.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // Sets the field on this pager instance only; other pagers keep their own scrollers.
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            // If the field cannot be found or set, the pager keeps its original scroller, and
            // changes to the WScroller returned by getScroller do not reach it.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
