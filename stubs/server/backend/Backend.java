/*
 * Stand-in for the app's backend servers (the homework service at base_url, the file hosts that the
 * code names, the classroom box's HTTP paths): they can't be reached here. A small working
 * replacement written from what the app sends and parses, built for the tests and the README's start
 * command only, not into the app. It listens on 127.0.0.1:8080 (base_url) and, where it may, on
 * port 80 for the file host names that stubs/server/hosts points at this machine. Its state is
 * loaded from stubs/server/data.json and every answer is computed from that state and from what
 * earlier requests changed. One handler class per part registers its paths.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Backend {

    /** One path's answer: a JsonElement (sent as JSON), a String (plain text), a File or bytes. */
    public interface Route {
        Object answer(Req req) throws Exception;
    }

    public static final int PORT = 8080;
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Set<String> OPEN = new HashSet<>();
    /** The state: data.json as loaded, changed by the requests. */
    public static JsonObject data;
    /** Where uploads and the OSS stand-in's objects are kept and served from. */
    public static File files;
    private static HttpServer server;
    private static HttpServer serve80;
    private static final String SERVERS = "backend.servers";

    private Backend() {
    }

    /**
     * Starts the replacement once; a no-op when it is already up. Each Robolectric sandbox (one
     * per test configuration) loads its own copy of this class: the servers of another copy are
     * stopped (they are kept in the JVM's properties) and this copy serves, on its own state.
     */
    public static synchronized void start() {
        Object[] running = (Object[]) System.getProperties().get(SERVERS);
        if (server != null && running != null && running[0] == server) {
            return;
        }
        for (Object other : running == null ? new Object[0] : running) {
            if (other != null) {
                ((HttpServer) other).stop(0);
            }
        }
        try {
            if (server != null) {
                serve80 = listen80();
                server = listen(PORT);
                System.getProperties().put(SERVERS, new Object[]{server, serve80});
                return;
            }
            File home = new File(System.getProperty("backend.home", "stubs/server"));
            try (Reader in = Files.newBufferedReader(new File(home, "data.json").toPath(), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            }
            files = new File(System.getProperty("oss.standin.dir", "target/server-files"));
            files.mkdirs();
            CoreHandler.register();
            CreateHandler.register();
            CheckHandler.register();
            LessonsHandler.register();
            ClassesHandler.register();
            serve80 = listen80();
            server = listen(PORT);
            System.getProperties().put(SERVERS, new Object[]{server, serve80});
        } catch (IOException e) {
            throw new IllegalStateException("backend can't start", e);
        }
    }

    private static HttpServer listen80() {
        try {
            return listen(80);
        } catch (IOException e) {
            System.out.println("backend: port 80 not available (" + e.getMessage() + "); file hosts are not served");
            return null;
        }
    }

    private static HttpServer listen(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        http.createContext("/", Backend::serve);
        // A thread per exchange: a request whose body never ends (its test is over) holds up no other.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return http;
    }

    /** Registers a path that needs a logged-in user. */
    public static void on(String path, Route route) {
        ROUTES.put(key(path), route);
    }

    /** Registers a path that answers without a login. */
    public static void open(String path, Route route) {
        on(path, route);
        OPEN.add(key(path));
    }

    /** Paths fold "//", lose their outer "/" and are matched without regard to case. */
    static String key(String path) {
        String p = path.replaceAll("/{2,}", "/");
        p = p.replaceAll("^/|/$", "");
        return p.toLowerCase(Locale.ROOT);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Object out;
        int status = 200;
        try {
            Req req = new Req(exchange);
            String path = req.path;
            if (Boolean.getBoolean("backend.log")) {
                System.out.println("backend: " + req.method + " " + path + " " + req.params.keySet());
            }
            Route route = ROUTES.get(key(path));
            synchronized (Backend.class) {
                if (route == null) {
                    out = file(path);
                } else if (!OPEN.contains(key(path)) && req.user() == null) {
                    out = Req.fail(-9000, "登录已失效，请重新登录");
                } else {
                    out = route.answer(req);
                }
            }
            if (out == null) {
                status = 404;
                out = "not found: " + path;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e);
        }
        byte[] body;
        String type;
        if (out instanceof File) {
            body = Files.readAllBytes(((File) out).toPath());
            type = URLConnection.guessContentTypeFromName(((File) out).getName());
        } else if (out instanceof byte[]) {
            body = (byte[]) out;
            type = "application/octet-stream";
        } else {
            body = out.toString().getBytes(StandardCharsets.UTF_8);
            type = out instanceof JsonElement ? "application/json; charset=utf-8"
                    : out.toString().trim().startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** A kept file: uploads and OSS objects by their path, in the files folder or one of its buckets. */
    public static File file(String path) {
        String rel = path.replaceAll("^/+", "");
        if (rel.isEmpty() || rel.contains("..")) {
            return null;
        }
        File direct = new File(files, rel);
        if (direct.isFile()) {
            return direct;
        }
        File[] buckets = files.listFiles(File::isDirectory);
        for (File bucket : buckets == null ? new File[0] : buckets) {
            File inBucket = new File(bucket, rel);
            if (inBucket.isFile()) {
                return inBucket;
            }
        }
        return null;
    }
}
