/*
 * Tests DmHttp and HttpTask against an HttpServer on a free loopback port. The one handler records
 * the method, raw query, X-T header and request body. It answers 404 with no body for /missing,
 * and otherwise 200 with a Set-Cookie of s=1 and a body of ok: followed by the request body. go
 * starts a request with a fresh listener and waits in Device.until, which runs the main looper so
 * the listener gets called.
 */
package com.dramenia;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static com.privodor.wallpaper.Device.until;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DmHttpTest {
    HttpServer srv;
    /**
     * Written by the server's handler thread and read by the test, hence volatile.
     */
    volatile String base, method, query, hdr;
    volatile byte[] got;

    static class L implements HttpTask.OnRequestListener {
        volatile boolean done;
        String code, msg, res, cookie;
        public void onCompleted(String u, String r, String c, Map<String, String> h) { res = r; cookie = c; done = true; }
        public void onFailed(String c, String m) { code = c; msg = m; done = true; }
    }

    @Before
    public void up() throws Exception {
        srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/", x -> {
            method = x.getRequestMethod();
            query = x.getRequestURI().getRawQuery();
            hdr = x.getRequestHeaders().getFirst("X-T");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write("ok:".getBytes());
            got = x.getRequestBody().readAllBytes();
            b.write(got);
            if (x.getRequestURI().getPath().equals("/missing")) {
                // The request body is read before this branch, so got is set even for a missing
                // path; a length of -1 sends no body.
                x.sendResponseHeaders(404, -1);
            } else {
                x.getResponseHeaders().add("Set-Cookie", "s=1");
                x.sendResponseHeaders(200, b.size());
                OutputStream o = x.getResponseBody();
                o.write(b.toByteArray());
            }
            x.close();
        });
        srv.start();
        base = "http://127.0.0.1:" + srv.getAddress().getPort();
    }

    @After
    public void down() {
        srv.stop(0);
        // Resets DmHttp's default headers so one test's setting is not sent by the next.
        DmHttp.setHeader(null);
    }

    static L go(Consumer<L> c) throws Exception {
        L l = new L();
        c.accept(l);
        until(() -> l.done);
        return l;
    }

    static HashMap<String, String> h(String v) {
        HashMap<String, String> m = new HashMap<>();
        m.put("X-T", v);
        return m;
    }

    @Test
    public void getSendsDataAndHeaderAndReturnsBodyAndCookie() throws Exception {
        L l = go(c -> DmHttp.get(base + "/p", "a=1&b=2", null, h("v"), c));
        assertEquals("GET a=1&b=2 v", method + " " + query + " " + hdr);
        // A GET has no body, so the echo is just ok:.
        assertEquals("ok: s=1", l.res + " " + l.cookie);
    }

    @Test
    public void postBodyUsesGivenCharset() throws Exception {
        L l = go(c -> DmHttp.post(base + "/p", "中文", "GBK", c));
        assertEquals("POST", method);
        // The body must arrive as GBK bytes, and the echo decodes back to the same text because
        // the given charset wins over the response's.
        assertArrayEquals("中文".getBytes("GBK"), got);
        assertEquals("ok:中文", l.res);
    }

    @Test
    public void downloadWritesFileMakingFolders() throws Exception {
        // Folders a and b do not exist yet; the download must create them and report the path as
        // its result.
        File f = new File(Files.createTempDirectory("dm").toFile(), "a/b/f.txt");
        L l = go(c -> DmHttp.download(base + "/f", f.getPath(), c));
        assertEquals(f.getPath(), l.res);
        assertEquals("ok:", new String(Files.readAllBytes(f.toPath())));
    }

    @Test
    public void errorsReachOnFailed() throws Exception {
        L l = go(c -> DmHttp.get(base + "/missing", c));
        assertEquals("404 Not Found", l.code + " " + l.msg);
        // Binding and closing a socket yields a port with nothing listening, so the connection
        // fails and the code is -1.
        ServerSocket s = new ServerSocket(0);
        s.close();
        L r = go(c -> DmHttp.get("http://127.0.0.1:" + s.getLocalPort() + "/", c));
        assertEquals("-1", r.code);
        assertNotNull(r.msg);
    }

    @Test
    public void defaultHeadersSentWhenNoneGiven() throws Exception {
        DmHttp.setHeader(h("d"));
        go(c -> DmHttp.get(base + "/p", c));
        assertEquals("d", hdr);
    }

    @Test
    public void secondDialogDoesNotOutliveJs() {
        android.app.Activity a = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Two dialogs are shown by j on one activity; after js, neither may still be showing.
        DmHttp.j("", "1", a);
        android.app.Dialog first = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        DmHttp.j("", "2", a);
        DmHttp.js();
        assertFalse(first.isShowing() || org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void charsetOrDataChoice() throws Exception {
        // A charset name in the third position is expected not to reach the query, while key=value
        // data does.
        go(c -> DmHttp.get(base + "/p", "UTF-8", c));
        assertNull(query);
        go(c -> DmHttp.get(base + "/p", "x=1", c));
        assertEquals("x=1", query);
    }
}
