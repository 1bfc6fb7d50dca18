/*
 * Checks that WViewPager reaches the target page's scroll offset in a single computeScroll call
 * after setCurrentItem, even though Robolectric's clock does not advance. It uses a four-page
 * adapter of empty views inside a laid-out activity.
 */
package com.privodor.wallpaper.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WViewPagerTest {
  @Test public void jump() {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    WViewPager p = new WViewPager(a);
    p.setAdapter(new PagerAdapter() {
      public int getCount() { return 4; }
      public boolean isViewFromObject(View v, Object o) { return v == o; }
      public Object instantiateItem(ViewGroup g, int i) { View v = new View(a); g.addView(v); return v; }
      public void destroyItem(ViewGroup g, int i, Object o) { g.removeView((View) o); }
    });
    a.setContentView(p);
    // Runs the pending layout so the pager has a width; without it, the expected offset would be
    // zero.
    shadowOf(Looper.getMainLooper()).idle();
    p.setCurrentItem(2);
    assertEquals(2, p.getCurrentItem());
    // one scroll step with the clock stopped must already land on the page
    p.computeScroll();
    assertTrue(p.getWidth() > 0);
    // With equal-width pages, page 2 starts at twice the width, for example 960 for a width of
    // 480.
    assertEquals(2 * p.getWidth(), p.getScrollX());
  }
}
