/*
 * Stand-in for the app's servers, which are not available here: the aid API, the help, red-packet,
 * advert, rebate and points API, object storage, the IM sign-in and the ad SDK's server. One small
 * server on the JDK's com.sun.net.httpserver, listening on 127.0.0.1, keeping its state in memory
 * (Store), seeded from stubs/server/seed.json. Host names are ignored: the app rewrites
 * scheme://host:port through its server setting and keeps path and query, so routing is on the path.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    private final HttpServer http;
    private final Store store;
    private final ZhApi zhApi;
    private final AppApi appApi;
    private final AdSdkApi adSdkApi;

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.zhApi = new ZhApi(store);
        this.appApi = new AppApi(store);
        this.adSdkApi = new AdSdkApi(store);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 at the port (0 = a free port), seeded from server.seed. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        StubServer server = new StubServer(http, new Store(System.getProperty("server.seed", "stubs/server/seed.json"), base));
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18984);
        System.out.println("StubServer listening on http://127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex);
            synchronized (store) {
                reply = route(req);
            }
        } catch (Exception e) {
            reply = Reply.json(500, "{\"code\":\"500\",\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        if (reply.location != null) {
            ex.getResponseHeaders().set("Location", reply.location);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply route(Req req) {
        String p = req.path;
        if (p.equals("/zh_menu_config.json") || p.startsWith("/mobile/index.php")) {
            return zhApi.handle(req);
        }
        if (p.startsWith("/api/")) {
            return appApi.handle(req);
        }
        if (AdSdkApi.handles(p)) {
            return adSdkApi.handle(req);
        }
        if (p.startsWith("/mwxwap/")) {
            return Reply.of(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + p.substring(p.lastIndexOf('/') + 1) + "</title><script>function afterPay(r){document.getElementById('r').textContent=r;}"
                    + "</script></head><body><p>" + p + "</p><p id=\"r\"></p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        if (p.startsWith("/s/") && store.find("links", "id", p.substring(3)) != null) {
            Reply r = Reply.of(302, "text/plain", new byte[0]);
            r.location = store.find("links", "id", p.substring(3)).getString("url");
            return r;
        }
        // Object storage: PUT (or POST) stores the body under the name, GET serves it back.
        String name = p.substring(1);
        if ("GET".equals(req.method)) {
            byte[] data = store.objects.get(name);
            return data == null ? Reply.json(404, "{\"code\":404,\"msg\":\"no such object\"}") : Reply.of(200, Store.contentType(name), data);
        }
        if (name.isEmpty()) {
            return Reply.json(400, "{\"code\":400,\"msg\":\"no object name\"}");
        }
        store.objects.put(name, req.body);
        return Reply.json(200, "{\"code\":0,\"msg\":\"ok\",\"name\":\"" + name + "\"}");
    }

    /** One request: method, path, decoded query, body bytes and headers. */
    static class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final byte[] body;
        final HttpExchange ex;
        private Map<String, String> form;
        private JSONObject json;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = parseUrlEncoded(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            body = out.toByteArray();
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object ({} when empty or not an object). */
        JSONObject json() {
            if (json == null) {
                Object parsed = body.length == 0 ? null : JSON.parse(new String(body, StandardCharsets.UTF_8));
                json = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
            }
            return json;
        }

        /** The form fields of a multipart/form-data body, plus the query's. */
        Map<String, String> form() {
            if (form != null) {
                return form;
            }
            form = new LinkedHashMap<>(query);
            String type = header("Content-Type");
            if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
                String raw = new String(body, StandardCharsets.ISO_8859_1);
                for (String part : raw.split("--" + boundary)) {
                    int split = part.indexOf("\r\n\r\n");
                    int nameAt = part.indexOf("name=\"");
                    if (split < 0 || nameAt < 0 || nameAt > split) {
                        continue;
                    }
                    String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                    String value = part.substring(split + 4);
                    if (value.endsWith("\r\n")) {
                        value = value.substring(0, value.length() - 2);
                    }
                    form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            return form;
        }

        static Map<String, String> parseUrlEncoded(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IllegalArgumentException | IOException e) {
                    map.put(key, value);
                }
            }
            return map;
        }
    }

    /** One reply: status, content type and bytes. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;
        String location;

        private Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply of(int status, String type, byte[] body) {
            return new Reply(status, type, body);
        }

        static Reply json(int status, String text) {
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** The object as JSON, null values kept (a null datas or data stays in the reply). */
        static Reply json(Object value) {
            return json(200, JSON.toJSONString(value, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect));
        }
    }
}
