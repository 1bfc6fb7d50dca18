/*
 * Drives XwebView in a Robolectric activity through the clients it installs on itself: its
 * settings, the progress bar kept as its first child, links handed to other apps, downloads
 * confirmed through a file-name dialog, file-chooser results and full-screen custom views. The
 * shadow P supplies FileChooserParams.parseResult, returning the result intent's data as a single
 * Uri, so that CallBack's path can run.
 */
package com.privodor.wallpaper.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.webkit.*;
import android.widget.*;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XwebViewTest.P.class)
public class XwebViewTest {
  // Robolectric has no WebView provider; stands in for the platform's parseResult
  @Implements(WebChromeClient.FileChooserParams.class)
  public static class P {
    @Implementation protected static Uri[] parseResult(int r, Intent i) { return new Uri[] {i.getData()}; }
  }

  /**
   * JUnit creates a new instance for each test method, so each test gets a fresh activity and
   * view.
   */
  Activity a = Robolectric.buildActivity(Activity.class).setup().get();
  XwebView w = new XwebView(a);

  void idle() { shadowOf(Looper.getMainLooper()).idle(); }

  @Test public void settings() {
    WebSettings s = w.getSettings();
    assertTrue(s.getJavaScriptEnabled() && s.getDomStorageEnabled() && s.supportZoom());
    assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, s.getMixedContentMode());
  }

  @Test public void progress() {
    WebChromeClient c = shadowOf(w).getWebChromeClient();
    ProgressBar p = (ProgressBar) w.getChildAt(0);
    // A value of 100 hides the bar and any lower value shows it with that progress; this order
    // checks both transitions.
    c.onProgressChanged(w, 100);
    assertEquals(View.GONE, p.getVisibility());
    c.onProgressChanged(w, 40);
    assertEquals(View.VISIBLE, p.getVisibility());
    assertEquals(40, p.getProgress());
  }

  @Test public void link() {
    // Returning true means the WebView does not load the URL itself; instead, an ACTION_VIEW
    // intent for it is expected to be started from the activity.
    assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "tel:1"));
    Intent i = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, i.getAction());
    assertEquals("tel:1", i.getDataString());
  }

  EditText dl() {
    // Fires a download whose Content-Disposition names n.txt, runs the main looper, and returns
    // the EditText of the dialog the view is expected to show.
    shadowOf(w).getDownloadListener().onDownloadStart("http://h/a.bin", "", "attachment; filename=\"n.txt\"", "", 5);
    idle();
    return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
  }

  void ok() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  @Test public void download() {
    ShadowDownloadManager m = shadowOf((DownloadManager) a.getSystemService(Activity.DOWNLOAD_SERVICE));
    // A name containing ../ is refused, so pressing OK enqueues nothing. The next dialog again
    // proposes n.txt from the header, and accepting it enqueues exactly one request aimed at the
    // root of external storage.
    dl().setText("../x");
    ok();
    assertEquals(0, m.getRequestCount());
    assertEquals("n.txt", dl().getText().toString());
    ok();
    assertEquals(1, m.getRequestCount());
    File f = new File(Environment.getExternalStorageDirectory(), "n.txt");
    assertEquals(Uri.fromFile(f), shadowOf(m.getRequest(0)).getDestination());
  }

  @Test public void callBack() {
    Uri[][] got = new Uri[1][];
    // The upload callback is a static field, so the test sets it directly. CallBack is expected to
    // deliver the parsed Uri array and then clear the field, so a later chooser cannot reuse it.
    XwebView.mUploadMessage5 = v -> got[0] = v;
    Uri u = Uri.parse("content://x/1");
    w.CallBack(XwebView.FILECHOOSER_RESULTCODE_FOR_ANDROID_5, Activity.RESULT_OK, new Intent().setData(u));
    assertArrayEquals(new Uri[] {u}, got[0]);
    assertNull(XwebView.mUploadMessage5);
  }

  @Test public void fullScreen() {
    WebChromeClient c = shadowOf(w).getWebChromeClient();
    View v = new View(a), d = a.getWindow().getDecorView();
    boolean[] hid = {false};
    // The custom view should be attached to the decor view in landscape orientation. Hiding it
    // should detach it, call the saved callback and leave a non-landscape orientation.
    c.onShowCustomView(v, () -> hid[0] = true);
    assertSame(d, v.getParent());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    c.onHideCustomView();
    assertNull(v.getParent());
    assertTrue(hid[0]);
    assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
  }
}
