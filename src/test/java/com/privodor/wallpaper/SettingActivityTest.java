/*
 * Checks that SettingActivity puts its font on the title, and that the about preference opens a
 * dialog whose text is rendered from markup.
 */
package com.privodor.wallpaper;

import android.app.AlertDialog;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void aboutPreferenceShowsRenderedText() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling lets the fragment attach before it is looked up.
        ShadowLooper.idleMainLooper();
        assertEquals("fonts/FONT.TTF", Device.font(settings.findViewById(R.id.activitymainTextView_top)));
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.frameLayout);
        Preference about = fragment.findPreference("about");
        // The click listener is called directly instead of clicking a list row.
        about.getOnPreferenceClickListener().onPreferenceClick(about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关于", shadowOf(dialog).getTitle());
        String text = shadowOf(dialog).getMessage().toString();
        // The author line must be present with no '<' left, so the tags were turned into
        // formatting rather than shown.
        assertTrue(text, text.contains("作者：示例作者") && !text.contains("<"));
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
