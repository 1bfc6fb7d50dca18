/*
 * Answers each HTTPS request in handle by its Host header and path. The note host gets the note
 * file. Any other host, and any path that fails its pattern or range check, gets a 404 through
 * send. The picture host serves list pages, album pages and PNGs, matched by three patterns. A
 * list page links ten albums numbered from the category id and the list page, so list_179_2 of
 * xiezhen yields albums 1790020 to 1790029. pages() then gives album 1790021 3 + 1 = 4 pictures,
 * and page or picture numbers above 4 get a 404.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in of the two web sites the app reads, which can't be reached here: the picture site
 * m.tupianzj.com and the update note on www.iyuji.cn. One HTTPS server on 127.0.0.1:443 (the
 * names reach it through stubs/hosts, its certificate is the build's target/stub/stub.p12).
 * Every page and picture is computed from the request; the note is the text of the file named by
 * the property site.note (default stubs/note.txt), read on each request.
 */
public class Site implements HttpHandler {

    private static final Pattern LIST = Pattern.compile("/meinv/(xiezhen|xinggan|mm)/list_(\\d+)_(\\d+)\\.html");
    private static final Pattern PAGE = Pattern.compile("/meinv/(xiezhen|xinggan|mm)/(\\d+)(?:_(\\d+))?\\.html");
    private static final Pattern PICTURE = Pattern.compile("/meinv/(xiezhen|xinggan|mm)/(\\d+)_(\\d+)\\.png");
    private static final String SITE = "https://m.tupianzj.com";

    /** Starts the server once per JVM (Robolectric loads this class anew in each sandbox). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("site.running") != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new Site());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty("site.running", "true");
    }

    /** Picture pages an album has: a few, taken from its number. */
    static int pages(long album) {
        return 3 + (int) (album % 4);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String path = exchange.getRequestURI().getPath();
        Matcher m;
        if (host.equals("www.iyuji.cn") && path.startsWith("/iyuji/s/")) {
            send(exchange, "text/plain; charset=utf-8",
                    Files.readAllBytes(Paths.get(System.getProperty("site.note", "stubs/note.txt"))));
        } else if (!host.equals("m.tupianzj.com")) {
            send(exchange, null, null);
        } else if ((m = LIST.matcher(path)).matches() && listId(m.group(1)).equals(m.group(2))
                && Integer.parseInt(m.group(3)) >= 1 && Integer.parseInt(m.group(3)) <= 100) {
            StringBuilder html = new StringBuilder("<html><body><ul class=\"IndexListult\">");
            for (int i = 0; i < 10; i++) {
                String album = SITE + "/meinv/" + m.group(1) + "/" + ((Integer.parseInt(m.group(2)) * 1000L + Integer.parseInt(m.group(3))) * 10 + i);
                html.append("<li><a href=\"").append(album).append(".html\" target=\"_blank\"><img lazysrc=\"")
                        .append(album).append("_1.png\"></a></li>");
            }
            html.append("</ul><div class=\"clear\"></div></body></html>");
            send(exchange, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        } else if ((m = PAGE.matcher(path)).matches() && number(m.group(3)) <= pages(Long.parseLong(m.group(2)))) {
            long album = Long.parseLong(m.group(2));
            int k = number(m.group(3));
            String html = "<html><body><h1>Album " + album + " (" + k + "/" + pages(album) + ")</h1>"
                    + "<img id='bigImg'  alt='' src=\"" + SITE + "/meinv/" + m.group(1) + "/" + album + "_" + k
                    + ".png\" onMouseOver='Show(this)'></body></html>";
            send(exchange, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if ((m = PICTURE.matcher(path)).matches() && number(m.group(3)) <= pages(Long.parseLong(m.group(2)))) {
            // One solid colour per picture, from its album and number.
            int colour = (int) ((Long.parseLong(m.group(2)) * 2654435761L + number(m.group(3)) * 40503L) & 0xFFFFFF);
            BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 90; y++) {
                for (int x = 0; x < 60; x++) {
                    image.setRGB(x, y, colour);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, "image/png", png.toByteArray());
        } else {
            send(exchange, null, null);
        }
    }

    private static String listId(String category) {
        return category.equals("xiezhen") ? "179" : category.equals("xinggan") ? "176" : "218";
    }

    /** The picture number of a page suffix: none is page 1. */
    private static int number(String suffix) {
        return suffix == null ? 1 : Integer.parseInt(suffix);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            body = "Not Found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
        }
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
