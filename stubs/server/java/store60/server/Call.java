/*
 * Stand-in for the app builder's server and the store (stubs/server, design README section 4):
 * one request to the stand-in, with its decoded query, form body and headers, and the ways to
 * answer it.
 */
package store60.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Call {
    final StoreServer server;
    final String method;
    /** The request path, e.g. "/api/init". */
    final String path;
    final Map<String, String> query;
    /** The body's fields when it is a form (or a POST/PUT without a content type); else empty. */
    final Map<String, String> form;
    final String body;
    private final HttpExchange exchange;
    private boolean answered;

    Call(StoreServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getRawPath();
        this.query = decode(exchange.getRequestURI().getRawQuery());
        this.body = read(exchange.getRequestBody());
        String type = header("Content-Type");
        boolean isForm = type.contains("x-www-form-urlencoded")
                || (type.isEmpty() && (method.equals("POST") || method.equals("PUT")));
        this.form = isForm ? decode(body) : new LinkedHashMap<String, String>();
    }

    /** The path below the base URL ("/api/"), e.g. "init"; null when the path is not under it. */
    String api() {
        return path.startsWith(StoreServer.API) ? path.substring(StoreServer.API.length()) : null;
    }

    String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    /** A query parameter, else a form field, else "". */
    String param(String name) {
        String value = query.containsKey(name) ? query.get(name) : form.get(name);
        return value == null ? "" : value;
    }

    JSONObject jsonBody() throws Exception {
        return new JSONObject(body.isEmpty() ? "{}" : body);
    }

    boolean answered() {
        return answered;
    }

    /** The usual envelope: error 0 for status 200, else 1. */
    static JSONObject envelope(int status, String message) throws Exception {
        return new JSONObject().put("error", status == 200 ? 0 : 1).put("status", status).put("message", message);
    }

    void json(int status, JSONObject reply) throws IOException {
        bytes(status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with {@link #envelope} as the body and the same HTTP status. */
    void fail(int status, String message) throws Exception {
        json(status, envelope(status, message));
    }

    void bytes(int status, String type, byte[] content) throws IOException {
        answered = true;
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        if (content.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
    }

    private static Map<String, String> decode(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            fields.put(unescape(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : unescape(pair.substring(eq + 1)));
        }
        return fields;
    }

    private static String unescape(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
