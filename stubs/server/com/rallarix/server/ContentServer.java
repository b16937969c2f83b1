/*
 * Stand-in for the app's content server, which can't be had here: a small HTTP server over an
 * in-memory store, answering the envelope {"status":1,"info":"message","result":{payload}}
 * (status 1 success, anything else a failure whose info is the message); /APIPOOL/ is the analytics
 * collector. Run it on its own with main(port), or start it in-process with start(port).
 */
package com.rallarix.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ContentServer {

    /** One request: its params (query, form or multipart fields) and the signed-in user. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public String token;
        public String host;

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int intParam(String key) {
            try {
                return Integer.parseInt(param(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A failure answered as status 0 with this message. */
    public static class Failure extends RuntimeException {
        public Failure(String message) {
            super(message);
        }
    }

    public interface Handler {
        Object handle(Request request);
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new Gson();
    public final Store store = new Store();
    public final Collector collector = new Collector();
    private HttpServer server;

    public ContentServer() {
        Content.seed(store);
        Accounts.register(this);
        Social.register(this);
        Feeds.register(this);
        Notes.register(this);
        Activities.register(this);
        Users.register(this);
        Messages.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public ContentServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (path.startsWith("/Files/")) {
            body = store.picture(path.substring("/Files/".length()));
            type = "image/jpeg";
            if (body == null) {
                body = new byte[0];
                code = 404;
            }
        } else if (path.equals("/APIPOOL/")) {
            body = collector.collect(parse(exchange)).getBytes(StandardCharsets.UTF_8);
        } else {
            Handler handler = routes.get(path);
            JsonObject envelope = new JsonObject();
            if (handler == null) {
                code = 404;
                envelope.addProperty("status", 0);
                envelope.addProperty("info", "no such path: " + path);
            } else {
                try {
                    Request request = parse(exchange);
                    Object result;
                    synchronized (store) {
                        result = handler.handle(request);
                    }
                    envelope.addProperty("status", 1);
                    envelope.addProperty("info", "success");
                    envelope.add("result", gson.toJsonTree(result == null ? new JsonObject() : result));
                } catch (Failure failure) {
                    envelope.addProperty("status", 0);
                    envelope.addProperty("info", failure.getMessage());
                }
            }
            body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.token = exchange.getRequestHeaders().getFirst("Authorization");
        request.host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        readForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int nameAt = part.indexOf("name=\"");
                int valueAt = part.indexOf("\r\n\r\n");
                if (nameAt >= 0 && valueAt >= 0) {
                    String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                    request.params.put(name, part.substring(valueAt + 4, part.length() - 2));
                }
            }
        } else {
            readForm(body, request.params);
        }
        return request;
    }

    private static void readForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18931;
        new ContentServer().start(port);
        System.out.println("content server on http://127.0.0.1:" + port);
    }
}
