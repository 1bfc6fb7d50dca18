/*
 * Tests SplashActivity's storage permission flow. At creation it shows a notice dialog, whose
 * negative button requests WRITE_EXTERNAL_STORAGE with code 666. A granted result starts
 * MainActivity after about two seconds and finishes the splash. A denial starts nothing and leaves
 * a dialog whose positive button closes the activity, and with the permission already granted it
 * goes on without a click.
 */
package com.privodor.wallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SplashActivity splash;
    private AlertDialog notice;

    @Before
    public void open() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // open builds the activity before every test, so notice is the dialog it showed.
        notice = ShadowAlertDialog.getLatestAlertDialog();
    }

    private Intent afterTwoSeconds() {
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // An intent without a component is passed over, so the explicit one to MainActivity is
        // returned.
        return next != null && next.getComponent() == null ? shadowOf(splash).getNextStartedActivity() : next;
    }

    @Test
    public void grantedPermissionOpensMainAfterTwoSeconds() {
        assertEquals("权限申请", shadowOf(notice).getTitle());
        // The Pictures folder exists as soon as the splash is set up.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures").isDirectory());
        assertEquals("fonts/FONT.TTF", Device.font(splash.findViewById(R.id.activitysplashTextView1)));
        assertEquals("申请", notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(666, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // 0 and -1 are the platform's granted and denied result codes.
        splash.onRequestPermissionsResult(666, STORAGE, new int[] {0});
        ShadowLooper.idleMainLooper(1900, java.util.concurrent.TimeUnit.MILLISECONDS);
        // At 1.9 s nothing has finished yet; afterTwoSeconds then runs the looper 2 s further.
        assertFalse(splash.isFinishing());
        Intent main = afterTwoSeconds();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedStaysAndCancelCloses() {
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        splash.onRequestPermissionsResult(666, STORAGE, new int[] {-1});
        // Null means no activity was started.
        assertNull(afterTwoSeconds());
        assertFalse(splash.isFinishing());
        notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void alreadyGrantedGoesStraightOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A second activity is built after the grant, so the permission is already held when it is
        // created.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), afterTwoSeconds().getComponent().getClassName());
    }
}
