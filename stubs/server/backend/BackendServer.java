/*
 * Stand-in for the app's backend (the 乡镇地图 server, which cannot be had). This is a stand-in:
 * a small HTTP server on the JDK's com.sun.net.httpserver that answers the endpoints the app calls
 * under /api with the {typeCode, msg, data, dataList} envelope, and serves the web pages the app
 * opens (/api/pri/{code}, /api/per/{code}, /web/article/..., /downapp, /h5/), images (/img/) and
 * downloads (/files/, the names the store holds). Store computes every answer from seed.json and
 * what the app has posted.
 *
 * Start: java -cp <compiled stubs/server>:<gson jar>:stubs/server backend.BackendServer [port]   (default 8866)
 * In tests: BackendServer s = BackendServer.start(0); System.setProperty("server", s.root()); ... s.stop();
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {
    public static final int DEFAULT_PORT = 8866;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    /** While set, every request is answered 503, as by a server that is down (the tests' network errors). */
    public volatile boolean down;

    private BackendServer(HttpServer server, ExecutorService pool, String seed) {
        this.server = server;
        this.pool = pool;
        this.store = new Store("http://127.0.0.1:" + server.getAddress().getPort(), seed);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("乡镇地图 backend stand-in: " + s.root() + " (API " + s.root() + "/api)");
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            BackendServer s = new BackendServer(http, pool, readSeed());
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String root() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** seed.json from the class path (stubs/server is a test resource root), else from the source tree. */
    private static String readSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/backend/seed.json"));
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (down) {
                sendJson(ex, 503, Store.envelope(-1, "服务暂不可用", null, null));
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject json = null;
            if (body.startsWith("{")) {
                try {
                    json = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    sendJson(ex, 200, Store.envelope(-1, "请求内容不是合法的JSON", null, null));
                    return;
                }
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        params.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    }
                }
            } else {
                form(body).forEach(params::putIfAbsent);
            }
            synchronized (store) {
                route(ex, path, new Store.Req(params, json));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, Store.envelope(-1, "服务器内部错误: " + e, null, null));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Store.Req r) throws IOException {
        if (path.startsWith("/api/") && !path.matches("/api/p(ri|er)/.*")) {
            JsonObject answer;
            try {
                answer = store.api(path.substring(5), r);
            } catch (Store.Bad bad) {
                answer = Store.envelope(-1, bad.getMessage(), null, null);
            }
            sendJson(ex, answer == null ? 404 : 200, answer != null ? answer : Store.envelope(-1, "没有这个接口: " + path, null, null));
        } else if (path.startsWith("/img/")) {
            String name = path.substring(5);
            byte[] stored = store.uploads.get(name);
            send(ex, 200, stored == null ? "image/png" : Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(name),
                    "application/octet-stream"), stored != null ? stored : png(name.hashCode()));
        } else if (path.startsWith("/files/") && store.holdsFile(path.substring(7))) {
            byte[] bytes = new byte[4096];
            new Random(path.hashCode()).nextBytes(bytes);
            send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", bytes);
        } else {
            String html = html(path);
            byte[] bytes = (html != null ? html : page("没有找到", "<p>没有这个页面：" + esc(path) + "</p>")).getBytes(StandardCharsets.UTF_8);
            send(ex, html != null ? 200 : 404, "text/html;charset=utf-8", bytes);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            out.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json;charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** A 16x16 PNG of one colour picked from the seed number. */
    static byte[] png(int seed) {
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        try {
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                for (int i = 0; i < 16 * 49; i++) {
                    int x = i % 49;
                    z.write(x == 0 ? 0 : rgb >> (8 * (2 - (x - 1) % 3)) & 0xFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(d, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(d, "IDAT", idat.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- web pages

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** Paragraphs from a text or an array of texts. */
    private static String paragraphs(JsonElement text) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement p : text == null || text.isJsonNull() ? new com.google.gson.JsonArray() : text.isJsonArray()
                ? text.getAsJsonArray() : Store.array(java.util.List.of(text.getAsString().split("\n")))) {
            sb.append("<p>").append(esc(p.getAsString())).append("</p>");
        }
        return sb.toString();
    }

    /** The web page at path, or null when there is none. */
    private String html(String path) {
        JsonObject app = store.app;
        String name = Store.s(app, "name");
        if (path.matches("/api/p(ri|er)/.+")) {
            boolean privacy = path.startsWith("/api/pri/");
            String code = path.substring(9);
            try {
                // The app sends its app code Base64-encoded twice (URL-safe); shown decoded when it is.
                code = new String(Base64.getUrlDecoder().decode(Base64.getUrlDecoder().decode(code.trim())), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                code = path.substring(9);
            }
            return page(name + (privacy ? "隐私政策" : "用户协议"), "<p>适用应用：" + esc(name) + "（" + esc(code) + "）</p>"
                    + paragraphs(store.pages.get(privacy ? "pri" : "per")));
        }
        if (path.startsWith("/web/article/mingjue/")) {
            JsonObject m = Store.find(store.t("mingjue"), "mId", path.substring(21));
            return m == null ? null : page(Store.s(m, "name"), paragraphs(m.get("text")));
        }
        if (path.startsWith("/web/article/")) {
            JsonObject a = Store.find(store.t("articles"), "mId", path.substring(13));
            JsonObject show = Store.find(store.t("kanxi"), "mId", path.substring(13));
            return a != null ? page(Store.s(a, "title"), "<p>" + Store.fmt(Store.time(a)) + "</p>" + paragraphs(a.get("text")))
                    : show == null ? null : page(Store.s(show, "name"), "<p>" + esc(Store.s(show, "venue")) + "</p>" + paragraphs(show.get("summary")));
        }
        if (path.equals("/downapp")) {
            return page(name + " 下载", "<p>最新版本：" + esc(Store.s(app, "versionName")) + "</p>" + paragraphs(app.get("content"))
                    + "<p><a href=\"" + esc(store.root + "/files/" + Store.s(app, "apk")) + "\">下载安装包</a></p>");
        }
        if (path.equals("/h5") || path.startsWith("/h5/")) {
            StringBuilder towns = new StringBuilder("<p>乡镇列表</p><ul>");
            for (JsonObject g : Store.where(store.regions, "level", "town")) {
                towns.append("<li>").append(esc(store.path(g))).append("</li>");
            }
            return page(name, towns + "</ul>");
        }
        return null;
    }
}
