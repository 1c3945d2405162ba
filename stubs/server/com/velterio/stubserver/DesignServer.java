package com.velterio.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velterio.dataservicelibrary.util.ToolClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's server, which can't be had here: the API host (every DesignApi.NetApi method),
 * the order host of a session's website, Aliyun OSS and the CDN of images, fonts and the update APK.
 * One HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver):
 * <ul>
 * <li>POST /&lt;Controller&gt;/&lt;Method&gt;: the API, answered as {status, message, data} ({@link Api});</li>
 * <li>POST /order/&lt;method&gt;: creates an unpaid order and answers its sign data; no payment ever completes;</li>
 * <li>PUT /&lt;key&gt;: OSS PutObject (the token's ImgDomain is this server; the OSS SDK puts the object key straight
 * after an IP host); GET /&lt;key&gt; serves it back;</li>
 * <li>GET /files/&lt;name&gt;: the images, fonts and pages of stubs/server/data/files.</li>
 * </ul>
 * The app reaches it through the setting: the system property "design.server" = {@link #url()} (see ServerSetting
 * in dataservicelibrary.api). Start it alone with {@code main} (port, data folder); tests start it with
 * com.velterio.design.testing.ServerRule.
 */
public final class DesignServer {
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, task -> {
        Thread thread = new Thread(task, "design-server");
        thread.setDaemon(true);
        return thread;
    });
    private final File dataDir;
    private Api api;

    private DesignServer(HttpServer http, File dataDir) throws IOException {
        this.http = http;
        this.dataDir = dataDir;
        this.api = new Api(this, dataDir, null);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0: a free port) with the data of dataDir (stubs/server/data). */
    public static DesignServer start(int port, File dataDir) throws IOException {
        return new DesignServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), dataDir);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        DesignServer server = start(port, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("[design-server] listening on " + server.url() + "; point the app at it with -Ddesign.server=" + server.url());
    }

    /** The base URL of the stand-in, e.g. http://127.0.0.1:8080; the value of the setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    File dataDir() {
        return dataDir;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Back to the data file's state: no accounts, sessions, designs or orders (OSS keeps its objects and tokens). */
    public synchronized void reset() throws IOException {
        api = new Api(this, dataDir, api);
    }

    /** Makes the account a member. No request can do this; only tests call it. */
    public synchronized void markMember(int userid) {
        api.user(userid).member = true;
    }

    /** Publishes a new app version (as the back office would); Tenant/GetAppVersion answers it from now on. */
    public synchronized void publishVersion(String version, boolean isUpdate) {
        api.publishVersion(version, isUpdate);
    }

    /** The last SMS code sent to the phone (the server prints it to its log too), or null. */
    public synchronized String smsCode(String phone) {
        return api.smsCodes.get(phone);
    }

    /** Registers a phone account (as Home/Register does) and returns its user id. */
    public synchronized int createAccount(String phone, String password) {
        return api.createUser(phone, password, null).id;
    }

    /** Opens a session for the account as a login would; the SessionBean JSON (token, userid, ...). */
    public synchronized String openSession(int userid) {
        return api.session(api.user(userid)).toString();
    }

    static void log(String message) {
        System.out.println("[design-server] " + message);
    }

    static String aes(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ToolClass.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String unAes(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ToolClass.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.trim())), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            // The OSS SDK asks for "//<key>" after an IP host, which reads as an authority: put it back in the path.
            String path = uri.getScheme() == null && uri.getAuthority() != null ? "//" + uri.getAuthority() + uri.getPath() : uri.getPath();
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/files/") && method.equals("GET")) {
                File file = new File(dataDir, path.substring(1));
                if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                    send(exchange, 200, contentType(path), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
                return;
            }
            Api.Reply reply;
            synchronized (this) {
                if (path.startsWith("/order/") && method.equals("POST")) {
                    reply = api.order(path.substring("/order/".length()), json(body));
                } else if (method.equals("POST")) {
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    reply = type != null && type.startsWith("multipart/")
                            ? api.multipart(path.substring(1), type, body)
                            : api.call(path.substring(1), exchange.getRequestHeaders().getFirst("Authorization"), json(body));
                } else {
                    reply = api.oss(method, path.substring(1), exchange.getRequestHeaders(), body);
                }
            }
            reply.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
            send(exchange, reply.code, reply.contentType, reply.body);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject json(byte[] body) {
        if (body.length == 0) return new JsonObject();
        JsonElement element = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    static final Gson GSON = new Gson();

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "svg": return "image/svg+xml";
            case "ttf": return "font/ttf";
            case "html": return "text/html; charset=utf-8";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
