/*
 * Checks MyApplication's helper methods on the application instance Robolectric creates for each
 * test.
 */
package com.privodor.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.*;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
  MyApplication a = (MyApplication) RuntimeEnvironment.getApplication();

  @Test public void prefs() {
    a.editString("s", "v");
    a.editBoolean("b", true);
    a.editint("i", 7);
    assertEquals("v", a.getString("s", null));
    assertTrue(a.getBoolean("b", false));
    assertEquals(7, a.getint("i", 0));
  }

  @Test public void ts() {
    a.ts("hi");
    // Idling the main looper lets the queued toast appear before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    ViewGroup v = (ViewGroup) ShadowToast.getLatestToast().getView();
    // The toast uses a custom view whose text view sits two levels down.
    assertEquals("hi", ((TextView) ((ViewGroup) v.getChildAt(0)).getChildAt(0)).getText().toString());
  }

  @Test public void checks() {
    // The bounds are inclusive. The first value is checked against the third and fourth, the
    // second against the fifth and sixth, so 0 and 10 pass while -1 and 11 fail.
    assertTrue(a.isCharacter(0, 0, 0, 10, 0, 10) && a.isCharacter(10, 10, 0, 10, 0, 10));
    assertFalse(a.isCharacter(-1, 5, 0, 10, 0, 10) || a.isCharacter(11, 5, 0, 10, 0, 10));
    assertFalse(a.isCharacter(5, -1, 0, 10, 0, 10) || a.isCharacter(5, 11, 0, 10, 0, 10));
    assertTrue(a.noEquals("a", "b"));
    assertFalse(a.noEquals("a", "a"));
    assertEquals("", a.isStringNull(null));
    assertEquals("x", a.isStringNull("x"));
  }

  @Test public void colors() {
    ColorStateList c = a.createSelector(1, 2, 3, 4);
    // The pressed, focused and enabled states map to the first three colours; a state set with
    // none of them gets the fourth.
    assertEquals(1, c.getColorForState(new int[] {android.R.attr.state_pressed}, 0));
    assertEquals(2, c.getColorForState(new int[] {android.R.attr.state_focused}, 0));
    assertEquals(3, c.getColorForState(new int[] {android.R.attr.state_enabled}, 0));
    assertEquals(4, c.getColorForState(new int[0], 0));
    // The random colour comes back as the decimal string of an int with full alpha.
    assertEquals(0xFF, Color.alpha(Integer.parseInt(a.getUserRandomColor())));
  }

  @Test public void isFile() throws Exception {
    // isFile looks for the given name inside this folder of external storage.
    File d = new File(Environment.getExternalStorageDirectory() + "/言笔记/");
    d.mkdirs();
    new File(d, "f").createNewFile();
    assertTrue(a.isFile("f"));
    assertFalse(a.isFile("g"));
  }
}
