// Replacement for networq's web service: the HTTP server itself (JDK com.sun.net.httpserver on
// 127.0.0.1), request routing, the reply envelope and the token check. State lives in memory in
// Accounts, Posts, Events, Messages and Images; OutsideEvents stands in for the outside event APIs.
package io.garrerel.networq.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import io.garrerel.networq.utils.GlobalConst;

public class NetworqServer {

    /** One call of the web service: takes the request body, returns the reply payload. */
    interface Api {
        JSONObject call(JSONObject body) throws Exception;
    }

    /** An application error: answered with HTTP 200, status "400" and this text as error_msg. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    static final String AUTH_FAILED = "Authentication Failed";

    private static final Map<String, Api> ROUTES = new HashMap<String, Api>();

    /** While set, every request fails with HTTP 503, as an unreachable or failing service does. */
    public static volatile boolean down;

    /** Starts the server once per JVM and returns its base URL (also set as networq.server). */
    public static synchronized String ensureStarted() {
        String running = System.getProperty("networq.server");
        if (running != null) {
            return running;
        }
        Accounts.register(ROUTES);
        Posts.register(ROUTES);
        Events.register(ROUTES);
        Messages.register(ROUTES);
        try {
            final HttpServer server = HttpServer.create(
                    new InetSocketAddress("127.0.0.1", Integer.getInteger("networq.port", 0)), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "networq-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", NetworqServer::handle);
            // The server's dispatcher thread inherits the daemon flag of the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            System.setProperty("networq.server", url);
            return url;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("networq server did not start", e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            if (down) {
                send(ex, 503, "text/plain", "Service Unavailable");
                return;
            }
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith(GlobalConst.imageBasePathURL)) {
                Images.serve(ex, path.substring(GlobalConst.imageBasePathURL.length()));
            } else if (path.startsWith(GlobalConst.eventImageBasePathURL)) {
                Images.serve(ex, path.substring(GlobalConst.eventImageBasePathURL.length()));
            } else if (OutsideEvents.serve(ex, "/" + path)) {
                return;
            } else {
                send(ex, 200, "application/json; charset=utf-8", call(path, in,
                        ex.getRequestHeaders().getFirst("Content-Type")));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Runs one call of the web service and answers the whole reply: { setResponseTag: {...} }. */
    private static synchronized String call(String path, byte[] in, String contentType) {
        JSONObject reply;
        try {
            Api api = ROUTES.get(path);
            if (api == null) {
                throw new Fail("Unknown request " + path);
            }
            if (path.equals(GlobalConst.addPostURL) && contentType != null && contentType.startsWith("multipart/form-data")) {
                // addPostURL: the "data" part is the JSON body, "image" parts are pictures to store.
                Map<String, List<byte[]>> parts = Images.parseMultipart(in, contentType);
                JSONObject body = new JSONObject(new String(first(parts, "data"), StandardCharsets.UTF_8));
                reply = Posts.addPost(body, parts.get("image"));
            } else {
                reply = api.call(new JSONObject(in.length == 0 ? "{}" : new String(in, StandardCharsets.UTF_8)));
            }
            reply.put(GlobalConst.statusTag, GlobalConst.status200Tag);
        } catch (Fail f) {
            reply = put(new JSONObject(), GlobalConst.statusTag, "400");
            put(reply, GlobalConst.error_msg, f.getMessage());
        } catch (Exception e) {
            reply = put(new JSONObject(), GlobalConst.statusTag, "400");
            put(reply, GlobalConst.error_msg, "Bad request: " + e.getMessage());
        }
        return put(new JSONObject(), GlobalConst.setResponseTag, reply).toString();
    }

    private static byte[] first(Map<String, List<byte[]>> parts, String name) {
        List<byte[]> list = parts.get(name);
        if (list == null || list.isEmpty()) {
            throw new Fail("Missing " + name);
        }
        return list.get(0);
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The payload of a reply with no data besides the status. */
    static JSONObject ok() {
        return new JSONObject();
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
