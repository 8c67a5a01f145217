package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend: every service host in strings.xml (names under .test), the
 * hosts the code names itself and the WeChat token host, which stubs/hosts maps to this machine.
 * HTTPS on 127.0.0.1:443 with the certificate stubs/build.sh makes (and plain HTTP on :80). It
 * decodes each request with the app's own encodings (form field "params": PHP scheme, "rOSwHu":
 * Java scheme, the plain Base64 of stubs/native/proguard.c), answers through the route of its
 * path, and records every call for tests to read. Endpoints are in {@link Endpoints}; H5 pages
 * and pictures are the files under stubs/server/pages, other files what stubs/build.sh makes in
 * target/stub-files (the update archives under /apk/, the ad's app under /xm/).
 */
public final class StubServer {

    /** One endpoint: computes the reply body from the call and the server's state. */
    public interface Route {
        String answer(Call call) throws Exception;
    }

    /** A request as the server decoded it. */
    public static final class Call {
        public final String host;
        public final String path;
        /** "php", "java" or "plain". */
        public final String encryption;
        public final Map<String, String> params;
        /** Request headers, names in lower case. */
        public final Map<String, String> headers = new HashMap<>();

        Call(String host, String path, String encryption, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.encryption = encryption;
            this.params = params;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The reply JSON, encoded the way the app decodes a reply of this call's scheme. */
        public String reply(Object reply) {
            String json = GSON.toJson(reply);
            if ("php".equals(encryption)) return GSON.toJson(Collections.singletonMap("code", encode(json)));
            if ("java".equals(encryption)) return GSON.toJson(Collections.singletonMap("RQXGIr", encode(json)));
            return json;
        }
    }

    static final Gson GSON = new Gson();
    /** The H5 pages (placeholders) by their path on the H5 host. */
    private static final File PAGES = new File("stubs/server/pages");
    private static final Map<String, Route> ROUTES = new HashMap<>();

    /**
     * State, call record and faults live in the JVM's system properties, so they stay one even
     * when Robolectric loads this class again in another sandbox.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, Object> STATE =
            (Map<String, Object>) System.getProperties().computeIfAbsent("stub.server", k -> new ConcurrentHashMap<>());

    static {
        Endpoints.register(ROUTES);
    }

    private StubServer() {
    }

    /** Starts the server once per JVM. */
    public static synchronized void start() throws Exception {
        if (STATE.putIfAbsent("started", Boolean.TRUE) != null) return;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub-server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create();
        bind(https, 443);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create();
        bind(http, 80);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
    }

    /**
     * The JDK's server cannot reuse an address, so a port the last run's closed connections still
     * hold (TIME_WAIT, up to a minute) is waited for.
     */
    private static void bind(HttpServer server, int port) throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                server.bind(new InetSocketAddress("127.0.0.1", port), 0);
                return;
            } catch (java.net.BindException inUse) {
                if (tries == 90) throw inUse;
                Thread.sleep(1000);
            }
        }
    }

    /** The server's state, shared by the endpoints; a test may set what a device or user would. */
    public static Map<String, Object> state() {
        return STATE;
    }

    /** Every call recorded to the path so far, oldest first: host, path, encryption, params (JSON). */
    public static List<Map<String, String>> calls(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (record()) {
            for (Map<String, String> call : record()) {
                if (call.get("path").equals(path)) found.add(call);
            }
        }
        return found;
    }

    /**
     * The next calls to the path fail, one fault each, in order: "500" (server error), "empty"
     * (an empty body), "garbage" (a body that is no JSON), "truncated" (the connection ends
     * inside the body).
     */
    public static void fault(String path, String... faults) {
        faults().computeIfAbsent(path, k -> Collections.synchronizedList(new LinkedList<>()))
                .addAll(List.of(faults));
    }

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> record() {
        return (List<Map<String, String>>) STATE.computeIfAbsent("calls", k -> Collections.synchronizedList(new ArrayList<>()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> faults() {
        return (Map<String, List<String>>) STATE.computeIfAbsent("faults", k -> new ConcurrentHashMap<>());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String form = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> fields = parseForm(body.isEmpty() ? form : body);
            Call call;
            try {
                call = fields.containsKey("params") ? new Call(host, path, "php", parseJson(decode(fields.get("params"))))
                        : fields.containsKey("rOSwHu") ? new Call(host, path, "java", parseJson(decode(fields.get("rOSwHu"))))
                        : new Call(host, path, "plain", fields);
            } catch (RuntimeException undecodable) {
                send(exchange, 400, "");
                return;
            }
            exchange.getRequestHeaders().forEach((name, values) -> call.headers.put(name.toLowerCase(), values.get(0)));
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("host", host);
            entry.put("path", path);
            entry.put("encryption", call.encryption);
            entry.put("params", GSON.toJson(call.params));
            record().add(entry);
            System.out.println("stub-server: " + entry);

            List<String> pending = faults().get(path);
            String fault = pending == null || pending.isEmpty() ? null : pending.remove(0);
            Route route = ROUTES.get(path);
            if ("500".equals(fault)) {
                send(exchange, 500, "");
            } else if ("empty".equals(fault)) {
                send(exchange, 200, "");
            } else if ("garbage".equals(fault)) {
                send(exchange, 200, "<html>gateway</html>");
            } else if ("truncated".equals(fault)) {
                exchange.sendResponseHeaders(200, 100);
                exchange.getResponseBody().write('{');
                exchange.getResponseBody().flush();
                exchange.close();
            } else if (route == null && file(path).isFile()) {
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8"
                        : path.endsWith(".png") ? "image/png"
                        : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
                byte[] page = Files.readAllBytes(file(path).toPath());
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
            } else if (route == null) {
                send(exchange, 404, "");
            } else {
                send(exchange, 200, route.answer(call));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /** A file the server serves as it is: a page or picture, else what stubs/build.sh made. */
    private static File file(String path) {
        File page = new File(PAGES, path);
        return page.isFile() ? page : new File("target/stub-files", path);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static Map<String, String> parseJson(String json) {
        Map<String, String> map = GSON.fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
        if (map == null) throw new IllegalArgumentException("no params");
        return map;
    }
}
