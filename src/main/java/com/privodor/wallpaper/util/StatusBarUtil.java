/*
 * Static helpers that change how an activity's window draws the status bar. setTranslucentStatus
 * replaces every system UI flag, while setStatusBarDarkTheme edits one bit of the current flags.
 * Call the dark-theme helper after the translucent one, or its setting is wiped.
 */
package com.privodor.wallpaper.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class StatusBarUtil {

    //内容视图是否为状态栏留出位置
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The content frame must already hold a view, set through setContentView, or getChildAt(0)
        // is null.
        content.getChildAt(0).setFitsSystemWindows(fitSystemWindows);
    }

    //透明状态栏，布局延伸到状态栏下
    public static void setTranslucentStatus(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    //深色状态栏图标，Android M 起才能设置
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The light-status-bar flag gives dark icons and clearing it gives light ones; all other
        // bits are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // The colour only shows while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on, as
        // setTranslucentStatus makes it.
        activity.getWindow().setStatusBarColor(color);
    }
}
