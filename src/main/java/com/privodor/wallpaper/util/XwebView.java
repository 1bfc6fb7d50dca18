/*
 * A WebView that configures itself and wires in its own handlers. A URL client hands non-http
 * links to other apps and cancels loads on SSL errors, and a chrome client drives a thin progress
 * bar, fullscreen video through Video, and file uploads. A download listener asks for a file name
 * and enqueues a DownloadManager request confined to the external storage root. Upload callbacks
 * wait in static fields until the host activity forwards onActivityResult to CallBack. mFilename
 * is shared between startDownload and the confirm listener, and isShowProgress is shared between
 * the show/hide methods and the progress callback.
 */
package com.privodor.wallpaper.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.privodor.wallpaper.R;

import java.io.File;
import java.io.IOException;

public class XwebView extends WebView {
    private String mFilename;
    /**
     * Request codes for the legacy and the Lollipop-and-later file chooser (5173 and 5174);
     * CallBack tells the two apart by them.
     */
    public static final int FILECHOOSER_RESULTCODE = 1 + 5172;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2 + 5172;
    /**
     * Static fields, so all instances share a single pending upload of each kind.
     */
    public static ValueCallback<Uri> mUploadMessage;
    public static ValueCallback<Uri[]> mUploadMessage5;

    public XwebView(Activity activity) {
        super(activity);
        initWebView(activity);
    }

    public XwebView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        initWebView(activity);
    }
    private ProgressBar mProgressBar;
    public void initWebView(Activity activity) {
        mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout, so these params position the bar at (0,0) with full width
        // and a height of 10 px.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0);
        mProgressBar.setLayoutParams(lp);
        addView(mProgressBar);

        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE always loads from the network and never from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On API 21 and later, insecure resources are blocked on secure pages; older versions
            // keep their default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        setWebViewClient(new UrlLoadingClient(activity));

        setWebChromeClient(new VideoChromeClient(activity));
        setDownloadListener(new DownloadStartListener(activity));
    }
//隐藏进度条
    private boolean isShowProgress = true;
    /**
     * Clearing isShowProgress also stops onProgressChanged from showing the bar again until
     * showProgressBar is called.
     */
    public void hideProgressBar(){
        mProgressBar.setVisibility(View.GONE);
        isShowProgress = false;
    }
//显示进度条
       public void  showProgressBar(){
        mProgressBar.setVisibility(View.VISIBLE);
        isShowProgress = true;
    }
   //加载进度条不因滚动隐藏
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Children of the WebView are placed in content coordinates, so moving the bar to the
        // scroll offset keeps it pinned to the top of the visible area.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        mProgressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    //网页所需要的回调方法
/**
 *  使用方法:
 * @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        webView.CallBack(requestCode,resultCode,intent);
    }

 */
    public void CallBack(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == FILECHOOSER_RESULTCODE )
        {
            if (null == mUploadMessage) return;
            // A cancelled pick or a missing intent delivers null, which ends the page's pending
            // upload.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Cleared after one delivery so a later result cannot reach a stale callback.
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5)
        {
            if (null == mUploadMessage5) return;
            // parseResult returns null when resultCode is not RESULT_OK.
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            mUploadMessage5.onReceiveValue(results);
            mUploadMessage5 = null;

        }
    }
    //下载事件
    class DownloadStartListener implements DownloadListener {

        private final Activity activity;

        DownloadStartListener(Activity activity) {
            this.activity = activity;
        }


        @Override
        public void onDownloadStart(String url,
                                    String userAgent,
                                    String contentDisposition,
                                    String mimetype,
                                    long contentLength) {
            startDownload(activity, url, contentDisposition, mimetype, contentLength);
        }

    }
        /**
         * The file name defaults to the URL's last path segment and is replaced by a quoted name
         * from Content-Disposition when one is present. For example, 'attachment;
         * filename="a.zip"' finds the marker, scans for the closing quote, and takes the text
         * between as "a.zip".
         */
        public void startDownload(Activity activity, String url, String contentDisposition,
                              String mimetype, long contentLength) {
        final EditText input = new EditText(activity);
        mFilename = Uri.parse(url).getLastPathSegment();
        if (contentDisposition != null) {
            int start = contentDisposition.indexOf("filename=\"");
            if (start != -1) {
                int end = contentDisposition.indexOf('"', start + "filename=\"".length());
                // The marker "filename=\"" is 10 characters; an empty quoted name makes end equal
                // start+10 and keeps the URL name.
                if (end > start + "filename=\"".length()) {
                    mFilename = contentDisposition.substring(start + "filename=\"".length(), end);
                }
            }
        }
        // The dialog's text box starts with the derived name, and the user can edit it before
        // confirming.
        input.setText(mFilename);


        new AlertDialog.Builder(activity).setTitle(mFilename).setMessage(
                "" + mimetype + "" + contentLength).
                setView(input).setPositiveButton(
                 "下载(根目录/言辞/...)", new DownloadConfirmListener(input,url,activity)).setNegativeButton("", null)
                .create().show();
    }

    class DownloadConfirmListener implements DialogInterface.OnClickListener {
        private final EditText input;
        private final String url;
        private final Activity activity;
        DownloadConfirmListener(EditText input,String url,Activity activity)
        {
            this.input = input;
            this.url = url;
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The name is taken from the text box at confirm time, so any user edit wins over the
            // derived name.
            mFilename = input.getText().toString();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(mFilename);
            File baseDir = new File(Environment.getExternalStorageDirectory() + "");
            File target = new File(baseDir, mFilename);
            // Names that resolve outside the storage root, such as "../x", end the click without
            // enqueuing a download.
            if (!isInsideDir(baseDir, target)) {
                return;
            }
            request.setDestinationUri(Uri.fromFile(target));
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        }
    }

    private static boolean isInsideDir(File baseDir, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the comparison.
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // A trailing separator keeps a sibling such as "/sdcard2/x" from matching the base
            // "/sdcard".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    //点击链接事件
    public void openApp(Activity activity, String url)
    {
        try {
            // Any exception, such as no app handling the scheme, is swallowed, so the link simply
            // does nothing.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ignore) {

        }
    }

    class UrlLoadingClient extends WebViewClient {
        private final Activity activity;

        UrlLoadingClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL without the "http" prefix goes to openApp and is not loaded in the view;
            // https URLs share the prefix and load normally.
            if (!url.startsWith("http")) {
                openApp(activity, url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load on every certificate error.
            handler.cancel();
        }
    }

    class VideoChromeClient extends WebChromeClient {
        private final Activity activity;

        VideoChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // The app launcher icon is shown as the poster before a video starts playing.
            return BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        }
        //进度条
         @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // When the bar has been hidden with hideProgressBar, progress updates are ignored.
            if(isShowProgress){
                // 100 marks a finished load and hides the bar; any lower value shows the bar and
                // sets its progress.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE)
                        mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A request that arrives while video is already fullscreen closes the current
            // fullscreen view and does not open another.
            if (Video.mCustomView != null) { // 已经进入全屏模式
                onHideCustomView();

            } else {
                Video.showVideo(activity,view,callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (Video.mCustomView == null) {
                return;
            } else {
                Video.closeVideo(activity);
                // Makes this WebView visible again after the fullscreen overlay is removed.
                XwebView.this.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, ""),
                    FILECHOOSER_RESULTCODE);
        }

        // For Android > 5.0
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            // An earlier pending callback is answered with null first, so that request is closed
            // out before the new one replaces it.
            if (mUploadMessage5 != null) {
                mUploadMessage5.onReceiveValue(null);
                mUploadMessage5 = null;
            }
            mUploadMessage5 = uploadMsg;
            Intent intent = fileChooserParams.createIntent();
            try {
                activity.startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
            } catch (ActivityNotFoundException e) {
                // Returning false tells the WebView that no chooser opened, and the stored
                // callback is dropped.
                mUploadMessage5 = null;
                return false;
            }
            return true;
        }


    }
}
