// Stand-in for the app's server (the HTTP side: reads a request, dispatches its path to the store, writes the
// {"code","msg","data","ext"} answer; serves the files its answers point at under /files/).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.Json.o;

public final class StubServer implements HttpHandler {
    private final Store store;
    private final byte[] photoZip = photoZip();
    private final String photoZipMd5 = md5(photoZip);

    StubServer(Store store) {
        this.store = store;
    }

    /** Arguments: port (default 80, 0 for any free one) and seed file (default stubs/server/seed.json). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        HttpServer server = start(port, seed);
        System.out.println("stub server listening on port " + server.getAddress().getPort());
    }

    /** Starts a server with a fresh store read from the seed file; stop it with stop(0). */
    public static HttpServer start(int port, Path seed) throws IOException {
        return start(new InetSocketAddress(port), seed);
    }

    /** As start(port, seed), listening on one address only (tests give each checkout its own loopback address). */
    public static HttpServer start(InetSocketAddress address, Path seed) throws IOException {
        Store store;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            store = new Store(r);
        }
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/", new StubServer(store));
        // Daemon workers: a test that stops the server leaves no thread behind.
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    /** A request: GET query and POST form (or JSON body) fields, and the headers. */
    static final class Req {
        final String path, token;
        final Headers headers;
        final Map<String, List<String>> params = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            headers = ex.getRequestHeaders();
            token = header("token");
            form(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = header("Content-Type");
            if (type.contains("json") && !body.trim().isEmpty()) {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                        add(x.getKey(), Json.s(e.getAsJsonObject(), x.getKey()));
                    }
                }
            } else {
                form(body);
            }
        }

        private void form(String raw) throws UnsupportedEncodingException {
            if (raw == null) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                // The app makes repeated keys distinct with trailing spaces ("tags[] "): trimmed, they gather in one list.
                add(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8").trim(),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        private void add(String key, String value) {
            List<String> v = params.get(key);
            if (v == null) params.put(key, v = new ArrayList<>());
            v.add(value);
        }

        /** The first value of a field ("" when absent); the app's own fields come before the common ones. */
        String p(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        /** The values sent as key[] (tags[], media_infos[], type[]). */
        List<String> list(String key) {
            List<String> v = params.get(key + "[]");
            return v == null ? Collections.<String>emptyList() : v;
        }

        Map<String, String> flat() {
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : params.keySet()) m.put(k, p(k));
            return m;
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v;
        }
    }

    private JsonObject route(Req q) {
        Store s = store;
        switch (q.path) {
            // config
            case "system/appinfo": return Store.ok(s.appInfo);
            case "system/loading": return Store.ok(s.loading);
            case "system/upversion": return s.upgrade(q);
            case "system/photozip": return s.photoZip(photoZipMd5);
            case "types/list": return Store.ok(s.tabs);
            case "aa/area/list": return Store.ok(s.cities);
            case "users/infos/pushs": return s.pushToken(q);
            // users
            case "users/login": return s.login(q);
            case "users/login/social": return s.socialLogin(q);
            case "users/login/logout": return s.logout(q);
            case "users/bind/wechat": return s.bindWeChat(q);
            case "users/infos": return s.userInfo(q);
            case "users/infos/edit": return s.editUser(q);
            case "users/redpoint/reset": return s.resetRedPoint(q);
            case "upload/token": return s.uploadToken(q);
            // follows, likes, collects, messages
            case "follows/add": return s.follow(q, true);
            case "follows/del": return s.follow(q, false);
            case "follows/list": return s.followList(q, false);
            case "follows/fans": return s.followList(q, true);
            case "agrees/add": return s.agree(q, true);
            case "agrees/del": return s.agree(q, false);
            case "agrees/comments/add": return s.agreeComment(q, true);
            case "agrees/comments/del": return s.agreeComment(q, false);
            case "collects/add": return s.collect(q, true);
            case "collects/del": return s.collect(q, false);
            case "collects/list": return s.collectList(q);
            // comments, reports, feedback
            case "comments/list": return s.commentList(q);
            case "comments/add": return s.addComment(q);
            case "comments/del": return s.delComment(q);
            case "comments/report": return s.report(q, true);
            case "comments/faq": return s.report(q, false);
            // lists (notes/recommend and aa/recommend are the home tabs' urls in the seed)
            case "notes/recommend": return s.tabNotes(q);
            case "aa/recommend": return s.tabAA(q);
            case "notes/notesbytype": return s.notesByType(q);
            case "notes/list": return s.notesOf(q);
            case "aa/list": return s.aaOf(q);
            case "notes/draftlist": return s.drafts(q, false);
            case "aa/draftlist": return s.drafts(q, true);
            case "search/notekeys": return s.search(q, false);
            case "search/aakeys": return s.search(q, true);
            case "search/userkeys": return s.searchUsers(q);
            case "search/morenotes": return s.moreNotes(q);
            case "notes/notesbypush": return s.related(q);
            case "notes/follownotes": return s.followFeed(q);
            case "notes/detail": return s.noteDetail(q);
            case "aa/detail": return s.aaDetail(q);
            // publishing
            case "notes/add": return s.addNote(q);
            case "notes/del": return s.delPost(q, false);
            case "aa/add": return s.saveAA(q, false);
            case "aa/modify": return s.saveAA(q, true);
            case "aa/del": return s.delPost(q, true);
            case "aa/cancel": return s.cancelAA(q);
            // sign-ups and orders
            case "aa/order/add": return s.signAA(q);
            case "aa/order/cancel": return s.signAACancel(q);
            case "orders/weixinpay/unifiedorder": return s.unifiedOrder(q);
            case "orders/pay/result": return s.payResult(q);
            default: return null;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
                return;
            }
            Req q = new Req(ex);
            JsonObject answer;
            int http = 200;
            try {
                synchronized (store) {
                    answer = route(q);
                }
                if (answer == null) {
                    http = 404;
                    answer = o("code", 404, "msg", "no such path: " + q.path, "data", "");
                }
            } catch (Store.ApiError e) {
                // The app's converter needs a "data" key to read code and msg.
                answer = o("code", e.code, "msg", e.getMessage(), "data", "");
            }
            String base = "http://" + (q.header("Host").isEmpty() ? "localhost" : q.header("Host"));
            byte[] out = Json.GSON.toJson(Json.absolute(answer, base)).getBytes(StandardCharsets.UTF_8);
            send(ex, http, "application/json; charset=utf-8", out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    Json.GSON.toJson(o("code", 500, "msg", String.valueOf(e), "data", "")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void file(HttpExchange ex, String name) throws IOException {
        String n = name.toLowerCase();
        if (n.equals("photo.zip")) {
            send(ex, 200, "application/zip", photoZip);
        } else if (n.matches("[\\w.-]+\\.(png|jpg|jpeg|webp|gif)")) {
            send(ex, 200, "image/png", png(n));
        } else if (n.matches("[\\w.-]+\\.mp4")) {
            // An ftyp box only: enough for a client to see an MP4 file, nothing to play.
            send(ex, 200, "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        } else if (n.matches("[\\w.-]+\\.apk")) {
            // The upgrade link: a small zip (the shape of an APK), not an installable app.
            send(ex, 200, "application/vnd.android.package-archive", photoZip);
        } else if (n.matches("share-\\d+\\.html")) {
            String id = n.substring(6, n.length() - 5);
            Store.Post p;
            synchronized (store) {
                p = store.posts.get(id);
            }
            if (p == null || p.draft) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(p.title) + "</title></head>"
                    + "<body><h1>" + esc(p.title) + "</h1><img src=\"" + esc(p.cover) + "\"><p>" + esc(p.content) + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The photo resource zip: one small text file, built in memory with a fixed time so its md5 is stable. */
    private static byte[] photoZip() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry e = new ZipEntry("readme.txt");
                e.setTime(0);
                zip.putNextEntry(e);
                zip.write("Photo resources of the stand-in server.\n".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 16x16 PNG of one colour taken from the name, so different files look different. */
    static byte[] png(String name) {
        try {
            int rgb = name.hashCode() & 0xffffff | 0x404040;
            int size = 16;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater(9))) {
                raw.writeTo(d);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
