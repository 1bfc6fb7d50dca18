/*
 * Tests three things in SignatureUtil: its hex MD5 against known digests, its choice of the most
 * recently modified file name in a folder, and its app signature digest, which is expected to
 * equal the MD5 of the package's signature bytes.
 */
package com.privodor.wallpaper.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import java.io.File;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SignatureUtilTest {
  @Rule public TemporaryFolder t = new TemporaryFolder();

  @Test public void md5() {
    // These are the standard MD5 vectors for abc and for empty input, written as 32 lowercase hex
    // characters with leading zeros kept.
    assertEquals("900150983cd24fb0d6963f7d28e17f72", SignatureUtil.MD5("abc"));
    assertEquals("d41d8cd98f00b204e9800998ecf8427e", SignatureUtil.MD5(new byte[0]));
  }

  @Test public void newPath() throws Exception {
    File d = t.newFolder();
    // An empty folder yields null rather than a name.
    assertNull(SignatureUtil.getNewPath(d.getPath()));
    long n = 1_000_000_000_000L;
    for (String s : new String[] {"a", "b", "c"}) new File(d, s).createNewFile();
    // The times are seconds apart because some file systems keep only whole seconds. b, at n +
    // 9000, is the newest even though c was created last.
    new File(d, "a").setLastModified(n);
    new File(d, "b").setLastModified(n + 9000);
    new File(d, "c").setLastModified(n + 5000);
    assertEquals("b", SignatureUtil.getNewPath(d.getPath()));
  }

  @Test public void signature() {
    Context c = RuntimeEnvironment.getApplication();
    shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).signatures =
        new Signature[] {new Signature(new byte[] {1, 2})};
    assertEquals(SignatureUtil.MD5(new byte[] {1, 2}), SignatureUtil.getSignature(c));
  }
}
