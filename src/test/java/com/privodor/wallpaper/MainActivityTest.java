/*
 * Tests MainActivity in Robolectric against Site, which setUp starts through Device.start. Most
 * tests launch the activity and wait for the first page of ten grid items. They then drive it by
 * clicks, or reach private members by reflection: the grid's scroll listener, getData, getHtml and
 * UpDialog. The update tests write a temporary note file and put its path in the site.note
 * property, which tearDown clears so it cannot reach the next test.
 */
package com.privodor.wallpaper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        Device.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("site.note");
    }

    private void launch() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.mGridView);
        Device.until(() -> grid.getCount() == 10);
    }

    private String url(int position) {
        // Each adapter item is a map whose url entry is the album link.
        return ((Map<?, ?>) grid.getAdapter().getItem(position)).get("url").toString();
    }

    private int colour(int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void listPageFillsTheGrid() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loading dialog appears as soon as the activity is set up, and must be gone once the
        // grid is filled.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("加载中", shadowOf(loading).getMessage());
        grid = main.findViewById(R.id.mGridView);
        Device.until(() -> grid.getCount() == 10);
        assertFalse(loading.isShowing());
        assertEquals("fonts/FONT.TTF", Device.font(main.findViewById(R.id.activitymainTextView_top)));
        // The selected tab is white and the others are 0xFFBABABA.
        assertEquals(0xFFFFFFFF, colour(R.id.activitymainTextView1));
        assertEquals(0xFFBABABA, colour(R.id.activitymainTextView2));
        // The first album's number carries the page: for 1790420.html the group is 042, that is
        // page 42, which must lie between 1 and 80.
        int page = Integer.parseInt(url(0).replaceAll(".*/xiezhen/179(\\d+)0\\.html", "$1"));
        assertTrue(page >= 1 && page <= 80);
        ImageView image = grid.getAdapter().getView(0, null, grid).findViewById(R.id.mainlistImageView1);
        Device.until(() -> image.getDrawable() != null);
        // With no note set, the update check ends with the already-latest toast.
        Device.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tabsSwitchCategory() throws Exception {
        launch();
        // Starting with the second tab makes the first click change category, and tabs[(i + 1) %
        // 3] is then always an unselected tab.
        int[] tabs = {R.id.activitymainTextView2, R.id.activitymainTextView3, R.id.activitymainTextView1};
        String[] albums = {"/meinv/xinggan/1760020.html", "/meinv/mm/2180020.html", "/meinv/xiezhen/1790020.html"};
        for (int i = 0; i < 3; i++) {
            main.findViewById(tabs[i]).performClick();
            // A click clears the grid at once, before the new page arrives.
            assertEquals(0, grid.getCount());
            assertEquals(0xFFFFFFFF, colour(tabs[i]));
            assertEquals(0xFFBABABA, colour(tabs[(i + 1) % 3]));
            Device.until(() -> grid.getCount() == 10);
            assertTrue(url(0), url(0).endsWith(albums[i]));
        }
    }

    @Test
    public void scrollLoadsNextPageAndMovesHeader() throws Exception {
        launch();
        // The grid's private listener is read by reflection so the test can report the idle state
        // itself after moving the selection.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(grid);
        android.view.View header = main.findViewById(R.id.activitymainRelativeLayout);
        grid.setSelection(9);
        Device.until(() -> grid.getLastVisiblePosition() == 9);
        // At the last item the header slides up by its whole height.
        Device.until(() -> header.getTranslationY() == -header.getBottom());
        listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Device.until(() -> grid.getCount() == 20);
        // Stripping non-digits turns a link into its number; the second page's first album is ten
        // higher, for example 1790420 then 1790430.
        long first = Long.parseLong(url(0).replaceAll("\\D+", ""));
        assertEquals(first + 10, Long.parseLong(url(10).replaceAll("\\D+", "")));
        grid.setSelection(0);
        Device.until(() -> header.getTranslationY() == 0);
    }

    @Test
    public void listRules() throws Exception {
        launch();
        Method getData = MainActivity.class.getDeclaredMethod("getData", String.class);
        getData.setAccessible(true);
        // Of the two parsed entries only the one whose image link is https is added, giving 11
        // items.
        getData.invoke(main, "<li><a href=\"a.html\" target=\"_blank\"><img lazysrc=\"http://x/1.png\"></a></li>"
                + "<li><a href=\"b.html\" target=\"_blank\"><img lazysrc=\"https://x/2.png\"></a></li>");
        assertEquals(11, grid.getCount());
        assertEquals("b.html", url(10));
        // jq gives an empty string when the end marker occurs only before the start marker.
        assertEquals("", main.jq("</div><ul>", "<ul>", "</div>"));
        Device.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        Method getHtml = MainActivity.class.getDeclaredMethod("getHtml", int.class);
        getHtml.setAccessible(true);
        // Page 101 is answered with 404, which the toast shows with its code and message.
        getHtml.invoke(main, 101);
        Device.until(() -> "(404)错误:Not Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void note(String text) throws Exception {
        File file = File.createTempFile("note", ".txt");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        System.setProperty("site.note", file.getPath());
    }

    private void expectToast(String text) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateNoteBranches() throws Exception {
        // The note holds a version in 【】, a change text in 〖〗 and a download link in 《》. Version 2
        // brings up the update dialog, whose message ends with the change text and whose positive
        // button opens the link.
        note("【2】〖修复〗《https://example.org/new.apk》");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(update).getTitle());
        assertEquals("有新版本了\n\n修复", shadowOf(update).getMessage());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/new.apk", view.getDataString());
        // Once the activity is finishing, UpDialog must not show a new dialog, so the latest
        // dialog is still the old one.
        main.finish();
        Method upDialog = MainActivity.class.getDeclaredMethod("UpDialog", String.class, String.class);
        upDialog.setAccessible(true);
        upDialog.invoke(main, "", "");
        assertEquals(update, ShadowAlertDialog.getLatestAlertDialog());

        // Version 0 stops the app with a toast and with a dialog that cannot be cancelled.
        note("【0】");
        expectToast("软件已暂停使用");
        AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件提示", shadowOf(stop).getTitle());
        assertFalse(shadowOf(stop).isCancelable());
        // A non-numeric version and brackets in the wrong order give the same error toast; a
        // missing note file gives a different one.
        note("【x】");
        expectToast("更新信息错误");
        System.setProperty("site.note", "/nonexistent");
        expectToast("检查更新失败");
        note("】2【");
        expectToast("更新信息错误");
    }

    @Test
    public void menuShowsAboutAndExits() throws Exception {
        launch();
        main.findViewById(R.id.activitymainLinearLayout2).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener items = shadowOf(popup).getOnMenuItemClickListener();
        items.onMenuItemClick(popup.getMenu().findItem(R.id.main_abouting));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关于", shadowOf(about).getTitle());
        assertEquals("关闭", about.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The about dialog's positive button starts an app-specific URI.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("mqqapi://"));
        // From here on, Robolectric rejects intents that no activity can handle, so the same click
        // ends in the failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        items.onMenuItemClick(popup.getMenu().findItem(R.id.main_abouting));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.until(() -> "转跳失败，未安装手Q或当前版本不支持".equals(ShadowToast.getTextOfLatestToast()));
        // The exit item finishes the activity.
        items.onMenuItemClick(popup.getMenu().findItem(R.id.main_backing));
        assertTrue(main.isFinishing());
    }
}
