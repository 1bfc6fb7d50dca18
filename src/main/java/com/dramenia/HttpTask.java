/*
 * Runs a single HTTP request on an AsyncTask and reports the outcome to an OnRequestListener.
 * doInBackground builds the target url, sends headers and any body, then saves the response to a
 * file or decodes it to a string. Along the way it fills the code, message, result, cookie and
 * responseHeaders fields. onPostExecute, which AsyncTask runs after doInBackground returns, reads
 * only those fields to choose between onFailed and onCompleted, so each instance serves one
 * request.
 */
package com.dramenia;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request, run off the main thread; the listener hears of it on the main thread.
 * The execute parameter is the body of a POST or PUT, or the save path of a GET (a download).
 */
public class HttpTask extends AsyncTask<String, Void, Void> {

    public interface OnRequestListener {
        void onCompleted(String url, String result, String cookie, Map<String, String> headers);

        void onFailed(String code, String message);
    }

    private final String url;
    private final String method;
    private final String data;
    private final String charset;
    private final HashMap<String, String> headers;
    private final OnRequestListener listener;
    /**
     * Stays 0 until a response arrives; -1 marks an IOException, and 400 or more marks an HTTP
     * error.
     */
    private int code;
    private String message;
    private String result;
    private String cookie;
    private final Map<String, String> responseHeaders = new HashMap<String, String>();

    public HttpTask(String url, String method, String data, String charset, HashMap<String, String> headers, OnRequestListener listener) {
        this.url = url;
        this.method = method;
        this.data = data;
        this.charset = charset;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        String param = params.length > 0 ? params[0] : null;
        // The data string is query data, joined to any query the url already has.
        String target = data == null ? url : url + (url.contains("?") ? "&" : "?") + data;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setRequestMethod(method);
            // A non-null map, even an empty one, replaces DmHttp's default headers instead of
            // adding to them.
            HashMap<String, String> sent = headers != null ? headers : DmHttp.getHeader();
            if (sent != null) {
                for (Map.Entry<String, String> header : sent.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A body is written only for POST and PUT; for methods other than these and GET the
            // argument is ignored.
            if (param != null && ("POST".equals(method) || "PUT".equals(method))) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(param.getBytes(charset != null ? charset : "UTF-8"));
                out.close();
            }
            code = conn.getResponseCode();
            message = conn.getResponseMessage();
            // On an error status the body is not read and result stays null; onPostExecute then
            // reports, say, 404 with Not Found.
            if (code >= 400) {
                return null;
            }
            InputStream in = conn.getInputStream();
            if (param != null && "GET".equals(method)) {
                // getAbsoluteFile gives a bare name such as f.txt a parent folder, so
                // getParentFile is not null.
                File file = new File(param).getAbsoluteFile();
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                copy(in, out);
                out.close();
                // A download reports its save path as the result, not the content.
                result = param;
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(in, body);
                // The charset given to the constructor wins, then the Content-Type's, then UTF-8.
                result = body.toString(charset != null ? charset : responseCharset(conn.getContentType()));
            }
            in.close();
            String setCookie = conn.getHeaderField("Set-Cookie");
            // getHeaderField keeps only the last Set-Cookie value, and a missing cookie becomes an
            // empty string, never null.
            cookie = setCookie == null ? "" : setCookie;
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped; each header keeps
                // only its last value.
                if (header.getKey() != null) {
                    responseHeaders.put(header.getKey(), conn.getHeaderField(header.getKey()));
                }
            }
        } catch (IOException e) {
            code = -1;
            // An unreachable host or an unknown charset name ends up here as code -1.
            message = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        if (code < 0 || code >= 400) {
            listener.onFailed(String.valueOf(code), message);
        } else {
            // The original url is passed back, without the appended query data.
            listener.onCompleted(url, result, cookie, responseHeaders);
        }
    }

    private static String responseCharset(String contentType) {
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        // For text/html; Charset="GBK"; q=1 the search ignores case, keeps the text up to the next
        // semicolon and strips the quotes, leaving GBK.
        return at < 0 ? "UTF-8" : contentType.substring(at + "charset=".length()).split(";")[0].replace("\"", "").trim();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
