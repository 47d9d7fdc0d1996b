// Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine that keeps
// what it is sent in memory and answers from it. Not the real service; see README ("Stand-ins").
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    /** One request: query, form and multipart text fields in params, uploaded files in files. */
    public static class Req {
        public String method, path, key;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return fallback;
            }
        }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A raw answer (a file, a page) instead of JSON. */
    public static class Raw {
        public final String type;
        public final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public final Gson gson = new Gson();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Long> ids = new HashMap<>();
    private final Map<String, Raw> files = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private int port;

    public StubServer() {
        UserRoutes.register(this);
        HomeRoutes.register(this);
        MineRoutes.register(this);
        WeChatRoutes.register(this);
        WebRoutes.register(this);
        ChatRoutes.register(this);
        GameRoutes.register(this);
    }

    /**
     * key: the "s" value of index.php requests (e.g. "/Api/User/login"), else the request path. A key ending
     * in "*" takes every key that starts with what stands before it.
     */
    public void on(String key, Handler handler) {
        routes.put(key, handler);
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized long nextId(String table) {
        long id = ids.getOrDefault(table, 0L) + 1;
        ids.put(table, id);
        return id;
    }

    /** The first row of the table whose column equals value (compared as text), or null. */
    public synchronized Map<String, Object> find(String table, String column, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (value != null && String.valueOf(value).equals(String.valueOf(row.get(column)))) {
                return row;
            }
        }
        return null;
    }

    /** Stores bytes to be served at the returned absolute url. */
    public synchronized String putFile(String name, String type, byte[] bytes) {
        String path = "/files/" + nextId("files") + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, new Raw(type, bytes));
        return url() + path.substring(1);
    }

    /** http://localhost:PORT/ */
    public String url() {
        return "http://localhost:" + port + "/";
    }

    public int port() {
        return port;
    }

    public synchronized StubServer start(int wantedPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", wantedPort), 0);
        http.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        port = http.getAddress().getPort();
        loadContent();
        return this;
    }

    /**
     * The operator's content, which no screen of the app makes: the rows of content.json (stubs/server) go into
     * their tables. A relative url is taken from this server; a row's colour becomes a plain picture served here,
     * its path in picurl.
     */
    private void loadContent() throws IOException {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/content.json"), StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, Object>>> content = gson.fromJson(in,
                    new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
            for (Map.Entry<String, List<Map<String, Object>>> t : content.entrySet()) {
                for (Map<String, Object> row : t.getValue()) {
                    row.put("id", nextId(t.getKey()));
                    Object url = row.get("url");
                    if (url != null && !String.valueOf(url).startsWith("http")) {
                        row.put("url", url() + url);
                    }
                    Object color = row.remove("color");
                    if (color != null) {
                        String picture = putFile(t.getKey() + ".png", "image/png", png(Color.decode(String.valueOf(color)), 720, 300));
                        row.put("picurl", picture.substring(url().length()));
                    }
                    table(t.getKey()).add(row);
                }
            }
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdown();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        int status = 200;
        try {
            Req req = parse(ex);
            Raw file = files.get(req.path);
            Handler h = routes.get(req.key);
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                String k = e.getKey();
                if (h == null && k.endsWith("*") && req.key.startsWith(k.substring(0, k.length() - 1))) {
                    h = e.getValue();
                }
            }
            if (file != null) {
                answer = file;
            } else if (h == null) {
                status = 404;
                answer = new Raw("text/plain", ("no route " + req.key).getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (this) {
                    answer = h.handle(req);
                }
            }
        } catch (FileNotFoundException e) {
            status = 404;
            answer = new Raw("text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = new Raw("text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = answer instanceof Raw ? (Raw) answer
                : new Raw("application/json; charset=utf-8", (answer instanceof String ? (String) answer
                : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        // The game pages run from file:// (origin null) and read the game server with fetch.
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(status, raw.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.bytes);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        query(ex.getRequestURI().getRawQuery(), req.params);
        try (InputStream in = ex.getRequestBody()) {
            req.body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            query(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(req, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        String s = req.params.get("s");
        req.key = req.path.endsWith("index.php") && s != null ? s : req.path;
        return req;
    }

    static void query(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req req, String boundary) {
        byte[] body = req.body;
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                req.files.put(name, new Upload(fileName, content));
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers the routes share

    /** The app's usual answer: {"code": code, "message": message}. */
    static Map<String, Object> answer(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    /** The web pages' and the chat's answer: {"result": result, "msg": msg}. */
    static Map<String, Object> result(int result, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("msg", msg);
        return m;
    }

    /** A plain HTML page: the body inside one paragraph. */
    static Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>"
                + body + "</p></body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;")
                .replace("\"", "&quot;");
    }

    /** A PNG of one solid colour, w x h. */
    static byte[] png(Color c, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Unix seconds. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String text(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long toLong(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The user named by the userid parameter, or null. */
    static Map<String, Object> user(StubServer s, Req req) {
        String id = req.get("userid", "");
        return id.isEmpty() ? null : s.find("users", "id", id);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("lsz.port", "8765"));
        StubServer s = new StubServer().start(port);
        System.out.println("stub server at " + s.url());
    }
}
