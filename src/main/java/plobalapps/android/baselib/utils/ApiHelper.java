/*
 * Sends HTTP requests over HttpURLConnection in two modes that share open and readBody. send
 * copies the headers added with addHeader, runs a GET on a new thread and passes status, headers,
 * body and error to answer, which posts them to the main thread. makeRequest, postForm and
 * downloadBitmap block the calling thread, so they must run off the main thread. postForm needs
 * the context, which only getInstance sets.
 */
package plobalapps.android.baselib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.normevo.store60.R;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import plobalapps.android.baselib.model.ApiResponse;
import plobalapps.android.baselib.network.HttpResponseHandler;

/**
 * HTTP client over HttpURLConnection. Asynchronous mode: new ApiHelper(handler), addHeader, then
 * send(url) does a GET on a background thread and answers the handler on the main thread.
 * Synchronous mode: getInstance(context), then the blocking makeRequest and downloadBitmap.
 */
public class ApiHelper {
    /**
     * Shared instance for the blocking mode. It has no handler, so answer drops the results of any
     * send called on it.
     */
    private static ApiHelper instance;
    private final HttpResponseHandler handler;
    private Context context;
    /**
     * Insertion-ordered request headers, used only by send; adding the same name again replaces
     * its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * Decoded images keyed by the exact URL string. The map is guarded by its own monitor and
     * emptied only by clearCache.
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public ApiHelper(HttpResponseHandler handler) {
        this.handler = handler;
    }

    public static synchronized ApiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ApiHelper(null);
            // Only the first caller's context is used; later calls return the same instance
            // whatever context they pass.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Asynchronous GET; the handler gets onSuccess for 2xx and onFailure otherwise. */
    public void send(final String url) {
        // The headers are copied here, on the calling thread. Later addHeader calls therefore do
        // not change this request, and the worker thread never reads the shared map.
        final ContentValues values = new ContentValues();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            values.put(header.getKey(), header.getValue());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These defaults reach the handler when the connection fails before any reply:
                // status 0, no headers and a null body.
                int status = 0;
                Header[] responseHeaders = new Header[0];
                byte[] body = null;
                Throwable error = null;
                try {
                    HttpURLConnection connection = open(url, null, "GET", null, values);
                    status = connection.getResponseCode();
                    responseHeaders = headersOf(connection);
                    body = readBody(connection, status);
                    connection.disconnect();
                    // A reply outside 200 to 299 keeps its body and headers but gets an error, so
                    // answer reports it as a failure. For example, a 404 reply becomes IOException
                    // "HTTP 404".
                    if (status < 200 || status >= 300) {
                        error = new IOException("HTTP " + status);
                    }
                } catch (Exception e) {
                    // An exception leaves status, headers and body at whatever was read before it,
                    // so a failure while reading the body still reports the status.
                    error = e;
                }
                answer(status, responseHeaders, body, error);
            }
        }).start();
    }

    private void answer(final int status, final Header[] responseHeaders, final byte[] body, final Throwable error) {
        if (handler == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    handler.onSuccess(status, responseHeaders, body);
                } else {
                    handler.onFailure(status, responseHeaders, body, error);
                }
            }
        });
    }

    /**
     * Blocking request. extra is a query string added to the URL when it is not empty (callers
     * pass ""); body is sent as is with contentType, for methods other than GET.
     */
    public ApiResponse makeRequest(String url, String contentType, String method, String extra, String body,
                                   ContentValues requestHeaders) throws IOException {
        // Example: url "/a?x=1" with extra "y=2" becomes "/a?x=1&y=2"; without a "?" in the URL,
        // the query is joined with "?". A null or empty extra leaves the URL unchanged.
        if (!TextUtils.isEmpty(extra)) {
            url = url + (url.contains("?") ? "&" : "?") + extra;
        }
        HttpURLConnection connection = open(url, contentType, method, body, requestHeaders);
        // Error statuses do not throw here. The caller gets the status and the error body text,
        // decoded as UTF-8, in ApiResponse; only I/O failures propagate.
        int status = connection.getResponseCode();
        byte[] content = readBody(connection, status);
        connection.disconnect();
        return new ApiResponse(status, new String(content, "UTF-8"));
    }

    /**
     * Posts a form to a path of the store server: under the stored base URL, else under
     * R.string.server_address; with the headers App-Id, Api-Key, Platform and Code-Version.
     */
    public ApiResponse postForm(String path, String body, String appId, String apiKey) throws IOException {
        // The path is appended to the base with no separator, so the stored or resource base is
        // expected to end with one. For example, base "/api/" and path "error-report" give
        // "/api/error-report".
        String baseUrl = context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("base_url", "");
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = context.getString(R.string.server_address);
        }
        ContentValues headers = new ContentValues();
        headers.put("App-Id", appId);
        headers.put("Api-Key", apiKey);
        headers.put("Platform", "ANDROID");
        headers.put("Code-Version", AppSettings.instance.getCodeVersion());
        return makeRequest(baseUrl + path, "application/x-www-form-urlencoded", "POST", "", body, headers);
    }

    /** Blocking download; null on failure. */
    public Bitmap downloadBitmap(String url) {
        // The lock is held only for the lookup and for the store, not during the download. Two
        // threads asking for the same new URL may therefore both fetch it, and the later put wins.
        synchronized (bitmapCache) {
            if (bitmapCache.containsKey(url)) {
                return bitmapCache.get(url);
            }
        }
        try {
            HttpURLConnection connection = open(url, null, "GET", null, null);
            int status = connection.getResponseCode();
            Bitmap bitmap = null;
            // Only a 200 reply is decoded. Other statuses, and bytes BitmapFactory cannot decode,
            // give null, which is not cached, so the next call tries again.
            if (status == HttpURLConnection.HTTP_OK) {
                byte[] content = readBody(connection, status);
                bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
            }
            connection.disconnect();
            if (bitmap != null) {
                synchronized (bitmapCache) {
                    bitmapCache.put(url, bitmap);
                }
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public void clearCache() {
        synchronized (bitmapCache) {
            bitmapCache.clear();
        }
    }

    private static HttpURLConnection open(String url, String contentType, String method, String body,
                                          ContentValues requestHeaders) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits up to 15 s to connect and 30 s between reads; running past either limit throws an
        // IOException to the caller.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method);
        if (requestHeaders != null) {
            for (String name : requestHeaders.keySet()) {
                Object value = requestHeaders.get(name);
                if (value != null) {
                    connection.setRequestProperty(name, value.toString());
                }
            }
        }
        // Content-Type is set only when a body is actually written, and a body passed with GET is
        // ignored.
        if (body != null && !"GET".equals(method)) {
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        return connection;
    }

    private static byte[] readBody(HttpURLConnection connection, int status) throws IOException {
        // Statuses of 400 and above are read from the error stream, which can be null when the
        // server sent no body. In that case the result is an empty array, not an exception.
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
        }
        return out.toByteArray();
    }

    private static Header[] headersOf(HttpURLConnection connection) {
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key; skipping it leaves only
            // named headers, with one Header per value.
            if (field.getKey() == null) {
                continue;
            }
            for (String value : field.getValue()) {
                list.add(new BasicHeader(field.getKey(), value));
            }
        }
        return list.toArray(new Header[list.size()]);
    }
}
