/*
 * Answers HTTPS requests for the store API, the platform's user API and the media host from
 * in-memory state. It picks the handler by the Host header and the path prefix, and hands the Shop
 * and Portal handlers a Request that holds the path below the API root.
 */
package stubs.store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the store's server and the platform's user API, for the tests and the start
 * command; it runs on this machine only. It serves TLS on port 443 of the address that the hosts
 * the app names resolve to (the JVM's hosts file, made with the certificate by
 * scripts/store-cert.sh, points them at this machine), and answers from the state that Shop and
 * Portal keep in memory, seeded from catalogue.json beside this file:
 * <ul>
 *   <li>wordpress.api.platform.example/api/wc/... : the store's API (Shop), for its own client id
 *   and secret only (the app's built-in pair, API.kt);</li>
 *   <li>admin.platform.example/api/user/... : the platform's user API (Portal);</li>
 *   <li>s3.us-east-1.amazonaws.com/... : the uploaded images, each a small solid PNG.</li>
 * </ul>
 * Tests call {@link #start()} and read {@link #clientId()} and {@link #clientSecret()}; the start
 * command runs {@link #main}. Its threads are daemons, so it stops with the JVM.
 */
public final class StoreServer {
    static final String STORE_HOST = "wordpress.api.platform.example";
    static final String PORTAL_HOST = "admin.platform.example";
    static final String MEDIA_HOST = "s3.us-east-1.amazonaws.com";
    /** The header names under which NetworkCall sends the client id and secret (Const). */
    static final String CLIENT_ID_HEADER = "AMS-CLIENT-ID";
    static final String CLIENT_SECRET_HEADER = "AMS-CLIENT-SECRET";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StoreServer running;

    private final Shop shop;
    private final Portal portal;

    /** Starts the stand-in once per JVM (later calls return the running one). */
    public static synchronized StoreServer start() throws Exception {
        if (running == null) {
            running = new StoreServer(Paths.get("stubs/store/catalogue.json"),
                    Paths.get("target/store/keystore.p12"), "storepass".toCharArray());
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("store stand-in serving https://" + STORE_HOST + " on "
                + InetAddress.getByName(STORE_HOST).getHostAddress() + ":443");
        Thread.currentThread().join();
    }

    public String clientId() {
        return shop.clientId;
    }

    public String clientSecret() {
        return shop.clientSecret;
    }

    /** Sets one of the store's settings (catalogue.json's "settings"), as its admin would. */
    public void setting(String id, String value) {
        shop.setting(id, value);
    }

    /** The orders the store holds, oldest first, each as the orders API answers it. */
    public List<JsonObject> orders() {
        return shop.orders();
    }

    /** Adds a top-level category with this many products in it, "name 1" to "name n" (Shop.addCategory); gives its id. */
    public int addCategory(String name, int products) {
        return shop.addCategory(name, products);
    }

    /** Puts the product (the catalogue's shape) in place of the one with its id, or adds it; gives the one it replaced. */
    public JsonObject putProduct(JsonObject product) {
        return shop.putProduct(product);
    }

    private StoreServer(Path catalogue, Path keystore, char[] password) throws Exception {
        JsonObject seed = JsonParser.parseString(Files.readString(catalogue)).getAsJsonObject();
        shop = new Shop(seed);
        portal = new Portal(seed, shop);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(
                new InetSocketAddress(InetAddress.getByName(STORE_HOST), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "store-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        // HttpServer's own dispatcher thread is not a daemon; it is started from a daemon thread,
        // whose status it takes, so that the stand-in never keeps the JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = Request.of(ex);
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath();
            if (host.equals(MEDIA_HOST)) {
                // Every path on the media host gets a 200 with a generated image, even one that
                // was never uploaded, unlike S3, which answers a missing key with an error status.
                reply = Reply.png(path);
            } else if (host.equals(PORTAL_HOST) && path.startsWith("/api/user/")) {
                reply = portal.handle(req.route("/api/user/"));
            } else if (host.equals(STORE_HOST) && path.startsWith("/api/wc/")) {
                if (!shop.clientId.equals(req.header(CLIENT_ID_HEADER))
                        || !shop.clientSecret.equals(req.header(CLIENT_SECRET_HEADER))) {
                    reply = Reply.error(401, "invalid_ams_client", "Invalid AMS client");
                } else {
                    reply = shop.handle(req.route("/api/wc/"));
                }
            } else {
                reply = Reply.error(404, "rest_no_route", "No route was found matching the URL and request method.");
            }
        } catch (RuntimeException e) {
            reply = Reply.error(500, "internal_server_error", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One request: its method, route (the path below the API root), query, JSON body and headers. */
    static final class Request {
        final String method;
        final String route;
        final Map<String, List<String>> query;
        final JsonElement body;
        private final HttpExchange ex;

        private Request(String method, String route, Map<String, List<String>> query, JsonElement body, HttpExchange ex) {
            this.method = method;
            this.route = route;
            this.query = query;
            this.body = body;
            this.ex = ex;
        }

        static Request of(HttpExchange ex) throws IOException {
            Map<String, List<String>> query = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(buf);
            String text = buf.toString(StandardCharsets.UTF_8).trim();
            JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            return new Request(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), query, body, ex);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        Request route(String root) {
            return new Request(method, decode(route.substring(root.length())).replaceAll("/+$", ""), query, body, ex);
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** The bearer token of the Authorization header, or "". */
        String bearer() {
            String v = header("Authorization").trim();
            return v.regionMatches(true, 0, "Bearer ", 0, 7) ? v.substring(7).trim() : "";
        }

        /** The first value of a query parameter, or "". */
        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        /** Every value of a query parameter, each also split at commas. */
        List<String> all(String name) {
            List<String> out = new ArrayList<>();
            for (String v : query.getOrDefault(name, List.of())) {
                for (String part : v.split(",")) {
                    if (!part.trim().isEmpty()) out.add(part.trim());
                }
            }
            return out;
        }

        /** The JSON body as an object (an array or empty body gives an empty object). */
        JsonObject json() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    /** One answer: a status and a JSON (or PNG) body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        private Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement body) {
            return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        /**
         * A WordPress-style error; "error" carries the message too, for the app's error readers.
         */
        static Reply error(int status, String code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("message", message);
            o.addProperty("error", message);
            JsonObject data = new JsonObject();
            data.addProperty("status", status);
            o.add("data", data);
            return new Reply(status, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        /** A 16x16 PNG of one colour drawn from the path, so that different images look different. */
        static Reply png(String path) {
            int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
            int size = 16;
            byte[] raw = new byte[size * (1 + size * 3)];
            for (int y = 0, i = 0; y < size; y++) {
                raw[i++] = 0;
                for (int x = 0; x < size; x++) {
                    raw[i++] = (byte) (rgb >> 16);
                    raw[i++] = (byte) (rgb >> 8);
                    raw[i++] = (byte) rgb;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] packed = new byte[raw.length + 64];
            int n = deflater.deflate(packed);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(packed, n));
            chunk(out, "IEND", new byte[0]);
            return new Reply(200, "image/png", out.toByteArray());
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
            byte[] head = type.getBytes(StandardCharsets.US_ASCII);
            CRC32 crc = new CRC32();
            crc.update(head);
            crc.update(data);
            int len = data.length;
            out.writeBytes(new byte[]{(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len});
            out.writeBytes(head);
            out.writeBytes(data);
            long c = crc.getValue();
            out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
        }
    }
}
