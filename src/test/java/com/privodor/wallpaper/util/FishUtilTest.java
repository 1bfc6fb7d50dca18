/*
 * Exercises fish_util's file helpers on real temporary folders and its app-info helpers against
 * the Robolectric application. It covers unzipping from an in-memory archive built by zip(),
 * copying and then deleting, formatting byte counts, and reading the version, install time and
 * size of the app's own package.
 */
package com.privodor.wallpaper.util;

import static org.junit.Assert.*;

import android.content.Context;
import java.io.*;
import java.nio.file.Files;
import java.util.zip.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FishUtilTest {
  @Rule public TemporaryFolder t = new TemporaryFolder();

  // name/content pairs; null content makes a folder entry
  static InputStream zip(String... kv) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    try (ZipOutputStream z = new ZipOutputStream(b)) {
      for (int i = 0; i < kv.length; i += 2) {
        z.putNextEntry(new ZipEntry(kv[i]));
        if (kv[i + 1] != null) z.write(kv[i + 1].getBytes());
      }
    }
    // Try-with-resources closes the ZipOutputStream before toByteArray runs, so the central
    // directory is written and the bytes form a complete archive.
    return new ByteArrayInputStream(b.toByteArray());
  }

  static String read(File f) throws IOException { return Files.readString(f.toPath()); }

  @Test public void unzip() throws Exception {
    File d = t.newFolder();
    // The s/ folder entry comes before s/a, and b lands at the target root, so the test checks
    // that entry paths keep their folders inside the target.
    fish_util.unzip(zip("s/", null, "s/a", "A", "b", "B"), d.getPath());
    assertEquals("A", read(new File(d, "s/a")));
    assertEquals("B", read(new File(d, "b")));
    File o = t.newFolder("o");
    // The entry ../x would resolve outside o, so unzip must refuse it with an IOException, and the
    // next line checks that nothing was written beside o in the temp root.
    assertThrows(IOException.class, () -> fish_util.unzip(zip("../x", "X"), o.getPath()));
    assertFalse(new File(t.getRoot(), "x").exists());
  }

  @Test public void deleteAndCopy() throws Exception {
    File d = t.newFolder(), s = new File(d, "s"), a = new File(s, "a"), b = new File(d, "b");
    s.mkdir();
    Files.writeString(a.toPath(), "hi");
    fish_util.copyFile(a.getPath(), b.getPath());
    assertEquals("hi", read(b));
    // deleteFile is expected to remove files but keep folders: s survives empty, a and b are gone,
    // and d is left holding only s.
    fish_util.deleteFile(d);
    assertTrue(s.isDirectory());
    assertEquals(0, s.list().length);
    assertArrayEquals(new String[] {"s"}, d.list());
  }

  @Test public void size() {
    // Values below 1024 stay in bytes, and each step up divides by 1024 and keeps two decimals, so
    // 1536 / 1024 gives 1.50KB. The gigabyte suffix is G, not GB.
    assertEquals("1023.00B", fish_util.FormetFileSize(1023));
    assertEquals("1.00KB", fish_util.FormetFileSize(1024));
    assertEquals("1.50KB", fish_util.FormetFileSize(1536));
    assertEquals("1.00MB", fish_util.FormetFileSize(1 << 20));
    assertEquals("2.00G", fish_util.FormetFileSize(2L << 30));
  }

  @Test public void app() {
    Context c = RuntimeEnvironment.getApplication();
    String p = c.getPackageName();
    assertEquals("1.0", fish_util.getVersionName(c));
    // Only the sign is checked, because the exact time and size depend on the environment.
    assertTrue(fish_util.getAppTime(c, p) >= 0 && fish_util.getAppSize(c, p) >= 0);
  }
}
