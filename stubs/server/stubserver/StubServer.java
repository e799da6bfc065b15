package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the app's own backend, which can't be had: a small HTTP server (plain JDK
 * com.sun.net.httpserver) on this machine that serves every endpoint the app calls, from its data
 * folder (stubs/server/data) and what it records while running.
 *
 * - Catalogue (api/ver, api/lists, app/api/search_content) from data/catalogue.json; media files
 *   from data/media; the agreement and privacy pages from data/info.
 * - Accounts: users registered with a code it issues (printed to its log, no SMS is sent), logins
 *   checked, a points ledger, sign-in days, daily tasks, exchange codes from data/exchange_codes.txt
 *   used once each, coupons bought with points, orders and feedback recorded. No payment is ever taken or
 *   confirmed: every order stays unpaid, and paid VIP time comes only from exchange codes.
 * - Wire format the app decodes: the form field "data" and the answers are DES (key from the app's
 *   CodecUtils) + Base64; lists are gzip + Base64 inside that; coupon, WeChat and feedback answers
 *   are plain JSON; buy_goods is gzip + Base64.
 *
 * Runs alone with main(port), or in-process from tests and the start command (start(0) takes a
 * free port). The app reaches it through its one server setting, the system property server.url.
 */
public class StubServer {

    private static final String DES_KEY = "http://www.vendor.example";
    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final File data;
    public final Catalogue catalogue;
    public final Accounts accounts;

    private StubServer(int port, File data) throws IOException {
        this.data = data;
        catalogue = new Catalogue(new File(data, "catalogue.json"));
        accounts = new Accounts(catalogue.json, new File(data, "exchange_codes.txt"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
        log("listening on " + url());
    }

    /** Starts on the given port (0 = a free one), with the data folder next to this source. */
    public static StubServer start(int port) throws IOException {
        File data = new File("stubs/server/data");
        return new StubServer(port, data.isDirectory() ? data : new File(System.getProperty("stubserver.data", "data")));
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8731);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    static void log(String line) {
        System.out.println("stubserver: " + line);
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        log(ex.getRequestMethod() + " /" + path);
        if (path.equals("v2/showcase/homepage")) {
            path = "info/shop.html"; // the shop's home page (its own host in the app)
        }
        String[] p = path.split("/");
        if (path.startsWith("media/") || path.startsWith("info/")) {
            File file = new File(data, path);
            if (!file.isFile()) {
                // each song has its own address (song-<conid>.mp4); all are served from one file
                file = new File(data, path.replaceAll("-[^/.]*(\\.[a-z0-9]+)$", "$1"));
            }
            if (!file.isFile() || path.contains("..")) {
                reply(ex, 404, "text/plain", new byte[0]);
            } else {
                String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                        : path.endsWith(".mp3") ? "audio/mpeg" : "text/html; charset=utf-8";
                reply(ex, 200, type, Files.readAllBytes(file.toPath()));
            }
            return;
        }
        if (path.startsWith("upload/")) {
            byte[] image = accounts.avatar(p[p.length - 1]);
            reply(ex, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
            return;
        }
        Map<String, String> params = new HashMap<>();
        byte[] file = readForm(ex, params);
        JsonObject in = decodeData(params.get("data"));
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("data") && !in.has(e.getKey())) {
                in.addProperty(e.getKey(), e.getValue());
            }
        }
        String form = "E";
        Object out;
        synchronized (accounts) {
            if (path.startsWith("api/ver/")) {
                form = "V";
                out = catalogue.version(p[2]);
            } else if (path.startsWith("api/lists/")) {
                form = "V";
                out = catalogue.lists(p[2]);
            } else if (path.startsWith("app/api/search_content/") && p.length > 4) {
                form = "V";
                out = catalogue.search(p[4]);
            } else if (path.startsWith("api/update_hits/")) {
                form = "P";
                out = catalogue.hit(p[2]);
            } else if (path.startsWith("app/coupon/")) {
                form = "P";
                out = accounts.coupon(p[2], in);
            } else if (path.equals("app/shop/buy_goods")) {
                form = "G";
                out = accounts.order(in, path);
            } else if (path.equals("feedback/send")) {
                form = "P";
                out = accounts.feedback(in);
            } else if (path.equals("app/wechat_pay/shuohua_v1")) {
                form = "P";
                out = accounts.wechatOrder(in);
            } else {
                out = accounts.call(path, in, file, host);
            }
        }
        if (out == null) {
            reply(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
        } else {
            wire(ex, form, out, host);
        }
    }

    /** Writes an answer in one of the app's wire forms: E (DES), V (gzip in DES), G (gzip), P (plain). */
    private void wire(HttpExchange ex, String form, Object answer, String host) throws Exception {
        String json = GSON.toJson(answer).replace("{media}", host + "/media/").replace("{host}", host);
        String text;
        if (form.equals("E")) {
            text = base64(des(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8)));
        } else if (form.equals("V")) {
            text = base64(des(Cipher.ENCRYPT_MODE, base64(gzip(json)).getBytes(StandardCharsets.UTF_8)));
        } else if (form.equals("G")) {
            text = base64(gzip(json));
        } else {
            text = json;
        }
        reply(ex, 200, form.equals("P") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query and body parameters (url-encoded or multipart); returns the uploaded file, if any. */
    private static byte[] readForm(HttpExchange ex, Map<String, String> form) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlEncoded(query, form);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            return parseMultipart(body, "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), form);
        }
        parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        return null;
    }

    private static void parseUrlEncoded(String text, Map<String, String> form) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> form) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** The "data" field as the app sends it: URL-encoded Base64 of DES of JSON (plain JSON also read). */
    static JsonObject decodeData(String value) {
        if (value == null || value.isEmpty()) {
            return new JsonObject();
        }
        try {
            String text = value;
            while (text.contains("%")) {
                text = URLDecoder.decode(text, "UTF-8");
            }
            byte[] plain = des(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(text.replace(' ', '+')));
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception notEncrypted) {
            return JsonParser.parseString(value).getAsJsonObject();
        }
    }

    static byte[] des(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(input);
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
