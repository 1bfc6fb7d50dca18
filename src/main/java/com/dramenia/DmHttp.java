package com.dramenia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Static helpers that build an HttpTask, start it and return it. Constructor arguments in order:
 * url, method, a data string, charset, headers, callback.
 */
public class DmHttp {

    /**
     * One dialog is shared by all callers: a second j() dismisses the first before replacing it,
     * and js() dismisses it and lets go of it (and so of its activity).
     */
    private static ProgressDialog progressDialog;
    /**
     * The map reference is stored and returned as is, not copied, so later changes by the caller
     * show through getHeader(). The request methods here never read it; HttpTask sends it when a
     * request has no headers of its own.
     */
    private static HashMap<String, String> sHeader;
    
    /**
     * set default request header
     *
     * @param header
     */
    public static void setHeader(HashMap<String, String> header) {
        sHeader = header;
    }

    /**
     * get default request header
     *
     */
    public static HashMap<String, String> getHeader() {
        return sHeader;
    }

    /**
     * show the progress bar dialog
     *
     * @param title
     * @param message
     * @param context
     *
     */
    public static void j(String title, String message, Activity context) {
        // ProgressDialog needs an Activity context and a thread with a Looper, so call this from
        // the main thread.
        js();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * dismiss the progress bar dialog
     *
     */
    public static void js() {
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * show toast message
     *
     * @param message
     * @param context
     *
     */
    public static void tc(String message, Activity context) {
        // Toast.makeText also needs a thread with a Looper.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Send a GET request to the URL
     *
     * @param url
     * @param callback
     * @return
     */
    public static HttpTask get(String url, HttpTask.OnRequestListener callback) {
        HttpTask task = new HttpTask(url, "GET", null, null, null, callback);
        // THREAD_POOL_EXECUTOR runs tasks in parallel rather than one at a time, so completion
        // order across requests is not guaranteed.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * Send a GET request to the URL with the given headers
     *
     * @param url
     * @param headers
     * @param callback
     * @return
     */
    public static HttpTask get(String url, HashMap<String, String> headers, HttpTask.OnRequestListener callback) {
        HttpTask task = new HttpTask(url, "GET", null, null, headers, callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * Send a GET request to the URL; the string is used as charset if it names a supported one, else as data
     *
     * @param url
     * @param charset
     * @param headers
     * @param callback
     * @return
     */
    public static HttpTask get(String url, String charset, HashMap<String, String> headers, HttpTask.OnRequestListener callback) {
        HttpTask task;
        // One string fills either the charset slot or the data slot. The regex runs first because
        // Charset.isSupported throws for illegal names, and && skips that call for text with
        // spaces, '=', '&' or '+'. "UTF-8" becomes the charset; "a=1&b=2", or a name no installed
        // charset supports, becomes data. A null string throws here, and an empty one fails the
        // regex and goes as data.
        if (charset.matches("[\\w\\-\\.:]+") && Charset.isSupported(charset)) {
            task = new HttpTask(url, "GET", null, charset, headers, callback);
        } else {
            task = new HttpTask(url, "GET", charset, null, headers, callback);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * Send a GET request to the URL; the string is used as charset if it names a supported one, else as data
     *
     * @param url
     * @param charset
     * @param callback
     * @return
     */
    public static HttpTask get(String url, String charset, HttpTask.OnRequestListener callback) {
        HttpTask task;
        if (charset.matches("[\\w\\-\\.:]+") && Charset.isSupported(charset)) {
            task = new HttpTask(url, "GET", null, charset, null, callback);
        } else {
            task = new HttpTask(url, "GET", charset, null, null, callback);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * Send a GET request to the URL
     *
     * @param url
     * @param strData
     * @param charset
     * @param callback
     * @return
     */
    public static HttpTask get(String url, String strData, String charset, HttpTask.OnRequestListener callback) {
        // Unlike the overloads above, this one passes strData and charset straight through with no
        // charset test.
        HttpTask task = new HttpTask(url, "GET", strData, charset, null, callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 向url发送请求
     *
     * @param strData     请求的数据
     * @param charset     数据的编码格式
     * @param headers     请求的请求头参数
     * @param onrequest 请求的回调
     * @return
     */
    public static HttpTask get(String url, String strData, String charset, HashMap<String, String> headers, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "GET", strData, charset, headers, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 向url发送请求
     * @param url
     * @param savePath
     * @param onrequest 请求的回调
     * @return
     */
    public static HttpTask download(String url, String savePath, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "GET", null, null, null, onrequest);
        // The save path is handed to the task as its execute parameter, not through the
        // constructor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, savePath);
        return task;
    }

    public static HttpTask download(String url, String savePath, HashMap<String, String> headers, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "GET", null, null, headers, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, savePath);
        return task;
    }

    public static HttpTask download(String url, String savePath, String data, HttpTask.OnRequestListener onrequest) {
        // The data string fills the constructor's data slot, and charset stays null.
        HttpTask task = new HttpTask(url, "GET", data, null, null, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, savePath);
        return task;
    }

    public static HttpTask download(String url, String savePath, String data, HashMap<String, String> headers, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "GET", data, null, headers, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, savePath);
        return task;
    }

    /**
     * 向url发送请求
     *
     * @param url
     * @param onrequest 请求的回调
     * @return
     */
    public static HttpTask delete(String url, HttpTask.OnRequestListener onrequest) {
        // delete passes no execute parameter; any data goes through the constructor.
        HttpTask task = new HttpTask(url, "DELETE", null, null, null, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 向url发送请求
     *
     * @param url
     * @param headers     请求的请求头参数
     * @param onrequest 请求的回调
     * @return
     */
    public static HttpTask delete(String url, HashMap<String, String> headers, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "DELETE", null, null, headers, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 向url发送请求
     *
     * @param charset     数据的编码格式
     * @param headers     请求的请求头参数
     * @param onrequest 请求的回调
     * @return
     */
    public static HttpTask delete(String url, String charset, HashMap<String, String> headers, HttpTask.OnRequestListener onrequest) {
        HttpTask task;
        // This is the same charset-or-data test as in get.
        if (charset.matches("[\\w\\-\\.:]+") && Charset.isSupported(charset)) {
            task = new HttpTask(url, "DELETE", null, charset, headers, onrequest);
        } else {
            task = new HttpTask(url, "DELETE", charset, null, headers, onrequest);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 向url发送请求
     *
     * @param charset     数据的编码格式
     * @param onrequest 请求的回调
     * @return
     */
    public static HttpTask delete(String url, String charset, HttpTask.OnRequestListener onrequest) {
        HttpTask task;
        if (charset.matches("[\\w\\-\\.:]+") && Charset.isSupported(charset)) {
            task = new HttpTask(url, "DELETE", null, charset, null, onrequest);
        } else {
            task = new HttpTask(url, "DELETE", charset, null, null, onrequest);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 向url发送请求
     *
     * @param strData     请求的数据
     * @param charset     数据的编码格式
     * @param onrequest 请求的回调
     * @return
     */
    public static HttpTask delete(String url, String strData, String charset, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "DELETE", strData, charset, null, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 向url发送请求
     *
     * @param strData     请求的数据
     * @param charset     数据的编码格式
     * @param headers     请求的请求头参数
     * @param onrequest 请求的回调
     * @return
     */
    public static HttpTask delete(String url, String strData, String charset, HashMap<String, String> headers, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "DELETE", strData, charset, headers, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 向url发送请求
     * @param url
     * @param strData
     * @param onrequest 请求的回调
     * @return
     */
    public static HttpTask post(String url, String strData, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "POST", null, null, null, onrequest);
        // The body goes as the execute parameter, and the constructor's data slot stays null.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData);
        return task;
    }

    public static HttpTask post(String url, String strData, HashMap<String, String> headers, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "POST", null, null, headers, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData);
        return task;
    }

    public static HttpTask post(String url, String strData, String charset, HttpTask.OnRequestListener onrequest) {
        HttpTask task;
        if (charset.matches("[\\w\\-\\.:]+") && Charset.isSupported(charset)) {
            task = new HttpTask(url, "POST", null, charset, null, onrequest);
        } else {
            // When charset fails the test it moves into the constructor's data slot, while strData
            // still goes as the execute parameter.
            task = new HttpTask(url, "POST", charset, null, null, onrequest);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData);
        return task;
    }

    public static HttpTask post(String url, String strData, String charset, HashMap<String, String> headers, HttpTask.OnRequestListener onrequest) {
        HttpTask task;
        if (charset.matches("[\\w\\-\\.:]+") && Charset.isSupported(charset)) {
            // This is the same test as in the overload above; headers pass through in either
            // branch.
            task = new HttpTask(url, "POST", null, charset, headers, onrequest);
        } else {
            task = new HttpTask(url, "POST", charset, null, headers, onrequest);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData);
        return task;
    }

    public static HttpTask post(String url, String strData, String data, String charset, HttpTask.OnRequestListener onrequest) {
        // The separate data string fills the constructor's data slot, and strData is still the
        // execute parameter.
        HttpTask task = new HttpTask(url, "POST", data, charset, null, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData);
        return task;
    }

    public static HttpTask post(String url, String strData, String data, String charset, HashMap<String, String> headers, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "POST", data, charset, headers, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData);
        return task;
    }

    /**
     * 向url发送请求
     *
     * @param strData
     * @param onrequest 请求的回调
     * @return
     */
    public static HttpTask put(String url, String strData, HttpTask.OnRequestListener onrequest) {
        // put mirrors post: strData is the execute parameter, and the other strings go through the
        // constructor.
        HttpTask task = new HttpTask(url, "PUT", null, null, null, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData);
        return task;
    }

    public static HttpTask put(String url, String strData, HashMap<String, String> headers, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "PUT", null, null, headers, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData);
        return task;
    }

    public static HttpTask put(String url, String strData, String charset, HttpTask.OnRequestListener onrequest) {
        HttpTask task;
        if (charset.matches("[\\w\\-\\.:]+") && Charset.isSupported(charset)) {
            task = new HttpTask(url, "PUT", null, charset, null, onrequest);
        } else {
            task = new HttpTask(url, "PUT", charset, null, null, onrequest);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData);
        return task;
    }

    public static HttpTask put(String url, String strData, String charset, HashMap<String, String> headers, HttpTask.OnRequestListener onrequest) {
        HttpTask task;
        if (charset.matches("[\\w\\-\\.:]+") && Charset.isSupported(charset)) {
            task = new HttpTask(url, "PUT", null, charset, headers, onrequest);
        } else {
            task = new HttpTask(url, "PUT", charset, null, headers, onrequest);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData);
        return task;
    }

    public static HttpTask put(String url, String strData, String data, String charset, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "PUT", data, charset, null, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData);
        return task;
    }

    public static HttpTask put(String url, String strData, String data, String charset, HashMap<String, String> headers, HttpTask.OnRequestListener onrequest) {
        HttpTask task = new HttpTask(url, "PUT", data, charset, headers, onrequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData);
        return task;
    }

}
