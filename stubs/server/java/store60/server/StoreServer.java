/*
 * Stand-in for the app builder's server and the store (stubs/server, design README section 4).
 * It is no part of the app: the tests start it in-process and the README's run command starts it
 * by itself. It listens on 127.0.0.1 only, keeps its state in memory, loaded from the seed
 * (class path "server/seed.json", else the file stubs/server/data/seed.json), and computes every
 * answer from that state and the request. Each part of the API is an Area registered in start().
 */
package store60.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StoreServer {
    /** The path of the base URL that the config reply hands out. */
    static final String API = "/api/";
    /** Seed strings that start with this are served with the base URL in its place. */
    static final String BASE_URL_MARK = "{base_url}";

    private final List<Area> areas = new ArrayList<>();
    BuilderArea builder;
    private HttpServer http;
    private ExecutorService executor;
    final JSONObject seed;

    // State kept in memory; areas add to it, tests read it through the accessors below.
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    final List<Map<String, String>> errorReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    final List<Map<String, String>> analyticsEvents = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Registered devices by device token. */
    final Map<String, Map<String, String>> devices = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    StoreServer(JSONObject seed) {
        this.seed = seed;
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port), loaded from the seed. */
    public static StoreServer start(int port) throws Exception {
        StoreServer server = new StoreServer(loadSeed());
        server.areas.add(server.builder = new BuilderArea(server));
        server.areas.add(new ImageArea());
        server.areas.add(new CatalogueArea(server));
        server.areas.add(new CartArea(server));
        server.areas.add(new AccountArea(server));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.http.createContext("/", server::serve);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public static void main(String[] args) throws Exception {
        StoreServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stand-in server on " + server.baseUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the config reply hands out, e.g. "http://127.0.0.1:8765/api/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    /** The paths asked, in order (without the query), e.g. "/api/init". */
    public List<String> requests() {
        return snapshot(requests);
    }

    public List<Map<String, String>> errorReports() {
        return snapshot(errorReports);
    }

    public List<Map<String, String>> analyticsEvents() {
        return snapshot(analyticsEvents);
    }

    /** The seed data it answers from; a test may change it to set up a case. */
    public JSONObject seed() {
        return seed;
    }

    /** The registered devices: device_token, mac_id, app_id, platform, source, code_version. */
    public List<Map<String, String>> devices() {
        synchronized (devices) {
            return new ArrayList<>(devices.values());
        }
    }

    private static <T> List<T> snapshot(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private void serve(HttpExchange exchange) {
        Call call = null;
        try {
            call = new Call(this, exchange);
            requests.add(call.path);
            for (Area area : areas) {
                if (area.handle(call)) {
                    return;
                }
            }
            call.fail(404, "No such endpoint: " + call.method + " " + call.path);
        } catch (Exception e) {
            try {
                if (call != null && !call.answered()) {
                    call.fail(500, e.toString());
                }
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            exchange.close();
        }
    }

    /** A deep copy of seed JSON with each leading {base_url} replaced by this server's base URL. */
    Object expand(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject copy = new JSONObject();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                copy.put(key, expand(((JSONObject) value).get(key)));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                copy.put(expand(((JSONArray) value).get(i)));
            }
            return copy;
        }
        if (value instanceof String && ((String) value).startsWith(BASE_URL_MARK)) {
            return baseUrl() + ((String) value).substring(BASE_URL_MARK.length());
        }
        return value;
    }

    /** A file shipped beside the seed: class path "server/<name>", else stubs/server/data/<name>; null if none. */
    static InputStream data(String name) throws Exception {
        InputStream in = StoreServer.class.getClassLoader().getResourceAsStream("server/" + name);
        File file = new File("stubs/server/data/" + name);
        return in != null ? in : file.isFile() ? new FileInputStream(file) : null;
    }

    private static JSONObject loadSeed() throws Exception {
        InputStream in = data("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is neither on the class path (server/) nor in stubs/server/data/");
        }
        return new JSONObject(Call.read(in));
    }
}
