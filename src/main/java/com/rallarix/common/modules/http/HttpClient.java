/*
 * get, post, put and upload each turn params into a URL or a body, then send takes over. It
 * snapshots the token and cache settings and builds a cache key. It answers from a fresh kept
 * response when allowed, and otherwise runs the request on a cached pool. In every path the
 * callback's fields are filled and onComplete runs on a pool thread, never on the main thread.
 * Settings changed after send has been called do not affect that request.
 */
package com.rallarix.common.modules.http;

import android.content.Context;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process-wide HTTP client that ApiRequest drives. Params go as the query string (get), as a
 * form (post, put) or as multipart form fields (upload). A token set with setAuthorization stays
 * on later requests as the Authorization header. Successful responses are kept; with a cache time
 * (seconds) a kept response younger than it is answered again, and in cache mode a kept one stands
 * in only when the server can't be reached.
 */
public class HttpClient {
    private static HttpClient instance;
    /**
     * Keyed by send's key string. Guarded by synchronizing on the map itself, because pool threads
     * write it while callers read it.
     */
    private final Map<String, Entry> cache = new HashMap<>();
    private final Context app;

    private static class Entry {
        final long time;
        final String body;

        Entry(long time, String body) {
            this.time = time;
            this.body = body;
        }
    }

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private String authorization;
    /**
     * Seconds; send turns it into milliseconds, so 60 means a kept response up to 60000 ms old is
     * reused.
     */
    private long cacheTime;
    /**
     * While true, send ignores cacheTime and uses kept responses only as a fallback after an
     * IOException.
     */
    private boolean cacheMode;

    private HttpClient(Context app) {
        this.app = app;
    }

    /**
     * The client of the running application: a new application starts with a new client.
     */
    public static synchronized HttpClient getInstance(Context context) {
        // The application context is compared by reference, so the client and its cache last as
        // long as that context. A null context gives a client with a null context.
        Context app = context == null ? null : context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new HttpClient(app);
        }
        return instance;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void resetCacheTime() {
        cacheTime = 0;
        cacheMode = false;
    }

    public void setCacheTime(long seconds) {
        cacheTime = seconds;
        cacheMode = false;
    }

    public void setCacheMode() {
        // cacheTime is left set but unused until setCacheTime or resetCacheTime clears this flag.
        cacheMode = true;
    }

    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    public void get(String url, Map<String, String> params, HttpCallback cb) {
        String query = encode(params);
        send("GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query,
                params, null, null, cb);
    }

    public void post(String url, Map<String, String> params, HttpCallback cb) {
        send("POST", url, params, "application/x-www-form-urlencoded; charset=UTF-8",
                encode(params).getBytes(UTF8), cb);
    }

    public void put(String url, Map<String, String> params, HttpCallback cb) {
        send("PUT", url, params, "application/x-www-form-urlencoded; charset=UTF-8",
                encode(params).getBytes(UTF8), cb);
    }

    /**
     * A file, when fileData is not null, goes as one more part named fileName.
     */
    public void upload(String url, Map<String, String> params, String fileName, byte[] fileData, HttpCallback cb) {
        // Dashes plus 32 hex digits from a random UUID, so the separator is unlikely to appear in
        // field text.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> p : new TreeMap<>(params).entrySet()) {
            body.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(p.getKey()).append("\"\r\n\r\n")
                    .append(p.getValue()).append("\r\n");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (fileData != null) {
            // Text built so far is flushed as UTF-8 before the raw bytes, and the builder restarts
            // with the CRLF that ends the file part.
            body.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(fileName).append("\"; filename=\"")
                    .append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            byte[] head = body.toString().getBytes(UTF8);
            bytes.write(head, 0, head.length);
            bytes.write(fileData, 0, fileData.length);
            body.setLength(0);
            body.append("\r\n");
        }
        // Closing delimiter; without a file the whole body is the field parts plus this line.
        body.append("--").append(boundary).append("--\r\n");
        byte[] tail = body.toString().getBytes(UTF8);
        bytes.write(tail, 0, tail.length);
        send("POST", url, params, "multipart/form-data; boundary=" + boundary, bytes.toByteArray(), cb);
    }

    private static final java.nio.charset.Charset UTF8 = java.nio.charset.Charset.forName("UTF-8");

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Sorted keys make the same map always encode to the same text, which keeps cache keys
            // stable: {b=x y, a=1} gives a=1&b=x+y.
            for (Map.Entry<String, String> p : new TreeMap<>(params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is always supported, so this wrap only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private void send(final String method, final String url, Map<String, String> params,
                      final String contentType, final byte[] body, final HttpCallback cb) {
        final String auth = authorization;
        final String key = method + " " + url + " " + auth + " " + encode(params);
        final boolean fallback = cacheMode;
        // Cache mode forces maxAge to 0, which skips the fresh-response shortcut below.
        final long maxAge = cacheMode ? 0 : cacheTime * 1000;
        if (maxAge > 0) {
            Entry entry;
            synchronized (cache) {
                entry = cache.get(key);
            }
            // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so age
            // is real time since the response was stored.
            if (entry != null && SystemClock.elapsedRealtime() - entry.time <= maxAge) {
                // Fields are set on the caller's thread, but onComplete still goes to the pool, so
                // a hit completes the same way a network answer does.
                cb.status = new HttpCallback.Status(HttpURLConnection.HTTP_OK);
                cb.response = entry.body;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        cb.onComplete();
                    }
                });
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (auth != null && !auth.isEmpty()) {
                        conn.setRequestProperty("Authorization", auth);
                    }
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", contentType);
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // Error replies are read from the error stream, which can be null when there
                    // is no body; response is then empty.
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            bytes.write(buf, 0, n);
                        }
                        in.close();
                    }
                    cb.status = new HttpCallback.Status(code);
                    cb.response = new String(bytes.toByteArray(), UTF8);
                    // Only 200 is kept; 201, 204 or an error reply is passed on but never cached.
                    if (code == HttpURLConnection.HTTP_OK) {
                        synchronized (cache) {
                            cache.put(key, new Entry(SystemClock.elapsedRealtime(), cb.response));
                        }
                    }
                } catch (IOException e) {
                    // Reached only for IOException, such as a refused connection or a timeout; an
                    // HTTP 500 is a normal reply and gets no fallback. In cache mode any kept
                    // response is used whatever its age, and it is reported as 200.
                    Entry kept;
                    synchronized (cache) {
                        kept = fallback ? cache.get(key) : null;
                    }
                    if (kept != null) {
                        cb.status = new HttpCallback.Status(HttpURLConnection.HTTP_OK);
                        cb.response = kept.body;
                    } else {
                        cb.error = e;
                    }
                }
                // Outside try and catch, so the callback completes for success, fallback and error
                // alike.
                cb.onComplete();
            }
        });
    }
}
