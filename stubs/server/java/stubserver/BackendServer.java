// Stand-in backend (stubs/server): the app's backend replacement, HTTP on a port and socket.io on port + 1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every path of the app's API hangs off baseUrl(). Routes are registered by the *Routes classes
 * (one per area) with a pattern such as "users/{id}.json"; {name} matches one path segment part,
 * {name...} the rest of the path. Handlers run one at a time, under the store's lock.
 */
public class BackendServer {

    /** Answers a request with a bean/map/list (sent as JSON), a Raw, or throws ApiError. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A non-JSON answer, e.g. an image. */
    public static class Raw {
        final byte[] bytes;
        final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    private AppSocket socket;
    private int port;
    private final Map<String, Long> heldBack = new ConcurrentHashMap<>();

    BackendServer(Store store) {
        this.store = store;
        StartRoutes.register(this);
        LaunchRoutes.register(this);
        AccountRoutes.register(this);
        BrowseRoutes.register(this);
        CartRoutes.register(this);
        OrderRoutes.register(this);
        AuctionRoutes.register(this);
        TradeRoutes.register(this);
        CommunityRoutes.register(this);
        registerOss();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        BackendServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[server] " + server.baseUrl() + " (socket.io on port " + (server.port() + 1) + ")");
    }

    /** Seeds from the file in system property "server.seed" and listens; 0 picks a free port pair. */
    public static BackendServer start(int port) throws IOException {
        Store store = Store.load(System.getProperty("server.seed", "stubs/server/seed.json"));
        BackendServer server = new BackendServer(store);
        server.listen(port == 0 ? freePortPair() : port);
        return server;
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://localhost:" + port + "/";
    }

    public void stop() {
        if (socket != null) {
            socket.stop();
            socket = null;
        }
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public Store store() {
        return store;
    }

    public AppSocket socket() {
        return socket;
    }

    /** Adds a route; see the class comment for the pattern. */
    public void route(String method, String pattern, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder("^");
        Matcher m = Pattern.compile("\\{(\\w+)(\\.\\.\\.)?\\}").matcher(pattern);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start())));
            regex.append(m.group(2) != null ? "(.+)" : "([^/]+?)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last))).append("$");
        routes.add(new Route(method.toUpperCase(), Pattern.compile(regex.toString()), names, handler));
    }

    // ---- test hooks

    /** The SMS code last sent to the phone (any spelling of the number), or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCode(phone);
        }
    }

    /**
     * Plays the WeChat app approving a login of the WeChat account openid: the authorization code
     * that the app then exchanges at sns/oauth2/access_token, once.
     */
    public String wechatAuthorize(String openid) {
        synchronized (store) {
            String code = "wxcode-" + UUID.randomUUID();
            store.wechatCodes.put(code, openid);
            return code;
        }
    }

    /** Billing stand-in: only this call marks a payment paid. False when there is no such payment. */
    public boolean markPaid(String paymentId) {
        synchronized (store) {
            Store.Payment p = store.payment(paymentId);
            if (p == null) {
                return false;
            }
            if (!p.paid) {
                p.paid = true;
                if (store.onPaid.containsKey(p.kind)) {
                    store.onPaid.get(p.kind).accept(p);
                }
            }
            return true;
        }
    }

    public List<Store.Payment> payments() {
        synchronized (store) {
            return new ArrayList<>(store.payments);
        }
    }

    /**
     * Stores a notification for the user and pushes it to the user's connected apps as
     * "common:notify", followed by "user:current_unread_num".
     */
    public Store.Notification notifyUser(int userId, String title, String content) {
        synchronized (store) {
            Store.Notification n = store.addNotification(userId, title, content, null);
            socket.sendNotify(userId, n);
            return n;
        }
    }

    /** Sends an event to the user's connected apps, or to every connected app when userId is null. */
    public void emit(Integer userId, String event, Object payload) {
        socket.emit(userId, event, payload);
    }

    /** Plays a slow network: the answer to the request (path and query, e.g. "partner_order_items?page=1") leaves millis late. */
    public void holdBack(String request, long millis) {
        heldBack.put(request, millis);
    }

    // ---- serving

    private void listen(int port) throws IOException {
        this.port = port;
        store.baseUrl = baseUrl();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        socket = new AppSocket(port + 1, store);
        socket.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        String what = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        try {
            Thread.sleep(heldBack.getOrDefault(exchange.getRequestURI().toString().substring(1), 0L));
            Req req = new Req(exchange, store);
            Object result = dispatch(req);
            if (result instanceof Raw) {
                out = ((Raw) result).bytes;
                contentType = ((Raw) result).contentType;
            } else {
                out = Json.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = Json.toJson(Json.obj("error", e.getMessage(), "code", e.code, "error_message", e.getMessage(), "error_code", e.code)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Json.toJson(Json.obj("error", "服务器错误: " + e, "code", "server_error")).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[http] " + what + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(Req req) throws Exception {
        // The OSS SDK (endpoint = this server) puts an object at "/<key>", or "/<bucket>/<key>" when it
        // takes the host for an IP, signed "OSS <id>:<signature>" with temporary credentials whose
        // security token it sends along.
        String auth = req.header("Authorization");
        if ("PUT".equals(req.method) && auth != null && auth.startsWith("OSS ")) {
            synchronized (store) {
                Long expiry = store.ossTokens.get(String.valueOf(req.header("x-oss-security-token")));
                if (expiry == null || expiry < System.currentTimeMillis()) {
                    throw new ApiError(403, "InvalidSecurityToken", "临时凭证无效或已过期");
                }
                String key = req.path;
                if (!store.oss_bucket.isEmpty() && key.startsWith(store.oss_bucket + "/")) {
                    key = key.substring(store.oss_bucket.length() + 1);
                }
                store.ossObjects.put(key, req.body);
                return new Raw(new byte[0], "application/xml");
            }
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(req.method)) {
                continue;
            }
            for (int i = 0; i < route.names.size(); i++) {
                req.pathParams.put(route.names.get(i), m.group(i + 1));
            }
            synchronized (store) {
                return route.handler.handle(req);
            }
        }
        if (pathKnown) {
            throw new ApiError(405, "method_not_allowed", "不支持的请求方法 " + req.method);
        }
        throw new ApiError(404, "not_found", "没有这个接口: /" + req.path);
    }

    /** The image store the OSS endpoint setting points at: PUT/POST /oss/<key> (or an OSS-signed PUT /<key>) keeps, GET /oss/<key> serves. */
    private void registerOss() {
        Handler put = req -> {
            byte[] bytes = req.body;
            if (!req.files.isEmpty()) {
                bytes = req.files.values().iterator().next().get(0);
            }
            String key = req.param("key");
            store.ossObjects.put(key, bytes);
            return Json.obj("key", key, "url", store.imageUrl(key));
        };
        route("PUT", "oss/{key...}", put);
        // API.AliUploadImage_StsServer: temporary credentials for one hour, in the form the OSS SDK's
        // OSSAuthCredentialsProvider reads.
        route("GET", "oss_sts_token", req -> {
            String token = UUID.randomUUID().toString();
            long expiry = System.currentTimeMillis() + 3600_000L;
            store.ossTokens.put(token, expiry);
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            return Json.obj("StatusCode", 200, "AccessKeyId", "STS." + UUID.randomUUID(),
                    "AccessKeySecret", UUID.randomUUID().toString(), "SecurityToken", token,
                    "Expiration", utc.format(new Date(expiry)));
        });
        // The real OSS SDK puts a key at <endpoint>/<key>, or at <endpoint>/<bucket>/<key> when it takes the host for an IP.
        Handler putImage = req -> {
            req.pathParams.put("key", "images/" + req.param("rest"));
            return put.handle(req);
        };
        route("PUT", "images/{rest...}", putImage);
        route("PUT", "{bucket}/images/{rest...}", putImage);
        route("POST", "oss/{key...}", put);
        route("GET", "oss/{key...}", req -> {
            String key = req.param("key");
            byte[] bytes = store.ossObjects.get(key);
            if (bytes == null) {
                throw ApiError.notFound("图片");
            }
            String type = key.endsWith(".png") ? "image/png"
                    : key.endsWith(".jpg") || key.endsWith(".jpeg") ? "image/jpeg"
                    : key.endsWith(".gif") ? "image/gif" : "application/octet-stream";
            return new Raw(bytes, type);
        });
    }

    private static int freePortPair() throws IOException {
        for (int i = 0; i < 50; i++) {
            int p;
            try (ServerSocket first = new ServerSocket(0)) {
                p = first.getLocalPort();
            }
            if (p >= 65535) {
                continue;
            }
            try (ServerSocket a = new ServerSocket(p); ServerSocket b = new ServerSocket(p + 1)) {
                return p;
            } catch (IOException taken) {
                // try another pair
            }
        }
        throw new IOException("no free port pair");
    }
}
