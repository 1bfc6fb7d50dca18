/*
 * Static state and two calls that put WebView fullscreen video on top of an activity and take it
 * down again. showVideo stores the current system UI flags, requested orientation, view and
 * callback in static fields, covers the decor view with the video view, and switches to immersive
 * landscape. closeVideo depends on those saved fields, so it must follow a showVideo call. A
 * non-null mCustomView marks fullscreen as active, which XwebView's chrome client checks.
 */
package com.privodor.wallpaper.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public class Video {
    /**
     * Saved before any change so closeVideo can restore the exact previous UI flags and
     * orientation.
     */
    public static int mOriginalSystemUiVisibility;
    public static int mOriginalOrientation;
    public static WebChromeClient.CustomViewCallback mCustomViewCallback;
    public static View mCustomView;
    public static void showVideo(Activity context, View view, WebChromeClient.CustomViewCallback callback){

        mCustomView = view;
        mOriginalSystemUiVisibility = context.getWindow().getDecorView().getSystemUiVisibility();
        mOriginalOrientation = context.getRequestedOrientation();
        mCustomViewCallback = callback;
        // The decor view is treated as a FrameLayout so that a MATCH_PARENT child covers the whole
        // window.
        FrameLayout decor = (FrameLayout) context.getWindow().getDecorView();
        decor.addView(mCustomView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Lays content out behind the status and navigation bars and hides both; IMMERSIVE keeps
        // them hidden until the user swipes from an edge.
        context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void closeVideo(Activity context){
        FrameLayout decor = (FrameLayout) context.getWindow().getDecorView();
        decor.removeView(mCustomView);
        // Clearing the view marks fullscreen as ended for XwebView's chrome client.
        mCustomView = null;
        decor.setSystemUiVisibility(mOriginalSystemUiVisibility);
        context.setRequestedOrientation(mOriginalOrientation);
        // Tells the WebView that its custom view has been removed; the callback is then dropped so
        // it cannot be called twice.
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
    }
}
