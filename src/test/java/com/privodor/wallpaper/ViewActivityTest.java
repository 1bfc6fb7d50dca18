/*
 * Tests ViewActivity opened with a url extra, after Device.start. The title shows position over
 * total, and a tap moves to the next picture. A long press offers to save the current picture into
 * a Pictures folder on external storage, then reports success or failure by toast.
 */
package com.privodor.wallpaper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

    private ViewActivity view;
    private TextView title;
    private ImageView photo;

    @Before
    public void open() throws Exception {
        Device.start();
        // The first page of an album holding five pictures.
        Intent intent = new Intent().putExtra("url", "https://m.tupianzj.com/meinv/xiezhen/1790010.html");
        view = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
        title = view.findViewById(R.id.activityviewTextView1);
        photo = view.findViewById(R.id.photo_view);
    }

    /** The stand-in's pictures are 60 x 90; the placeholder is not. */
    private boolean pictureShown() {
        return photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() == 90;
    }

    @Test
    public void showsPageThenNextOnEachTap() throws Exception {
        // The loading dialog appears at once, before any picture arrives.
        assertEquals("正在显示中", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // The title counts from 1, and this album has 5 pictures.
        Device.until(() -> "1/5".equals(title.getText().toString()));
        Device.until(this::pictureShown);
        photo.performClick();
        Device.until(() -> "2/5".equals(title.getText().toString()));
        photo.performClick();
        Device.until(() -> "3/5".equals(title.getText().toString()));
    }

    @Test
    public void pageWithoutPictureOrFailedClosesDialog() throws Exception {
        // A list page with no picture and a missing page must both close the loading dialog; the
        // missing one also gives the 404 toast.
        for (String page : new String[] {"xiezhen/list_179_1", "xiezhen/none"}) {
            Intent intent = new Intent().putExtra("url", "https://m.tupianzj.com/meinv/" + page + ".html");
            view = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            Device.until(() -> !loading.isShowing());
        }
        Device.until(() -> "(404)错误:Not Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void save() throws Exception {
        Device.until(this::pictureShown);
        // A down event, then main-looper time past the long-press timeout with 100 ms to spare,
        // then an up event make the view see a long press.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保存图片", shadowOf(dialog).getTitle());
        // The positive button confirms the save.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void longPressSavesPicture() throws Exception {
        save();
        Device.until(() -> "保存成功，根目录/Pictures".equals(ShadowToast.getTextOfLatestToast()));
        String[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures").list();
        // Exactly one file is written, named photo_ followed by digits and .jpg.
        assertTrue(saved.length == 1 && saved[0].matches("photo_\\d+\\.jpg"));
        // A long press does not move on to the next picture.
        assertEquals("1/5", title.getText().toString());
    }

    @Test
    public void saveThatCannotBeWrittenSaysSo() throws Exception {
        // A plain file named Pictures blocks the folder, so writing the picture fails and the
        // permission toast appears.
        new File(Environment.getExternalStorageDirectory(), "Pictures").createNewFile();
        save();
        Device.until(() -> "保存失败，请检查权限".equals(ShadowToast.getTextOfLatestToast()));
    }
}
