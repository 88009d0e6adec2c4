// Stand-in for the app's backend servers (api.example, api.app.example, api.service.example) and WeChat's
// sign-in server (api.weixin.qq.com), which can't be had: a small working HTTP server on 127.0.0.1 with
// in-memory state, answering the endpoints the app calls with the statuses and custom codes the app checks.
// Tests and tries start it and point net.ApiClient (and WXEntryActivity's calls) at it with the setting
// ApiClient.SERVER_PROPERTY. Each area's endpoints are in its own *Routes class.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public interface Handler {
        Response handle(Request request);
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final List<String> pathGroups = new ArrayList<>();
        public byte[] body;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The account whose token the X-Auth-Token header carries, or null. */
        public Account account(BackendServer server) {
            String token = header("X-Auth-Token");
            return token == null ? null : server.accountsByToken.get(token);
        }
    }

    public static class Response {
        final int status;
        final byte[] body;
        final String type;

        public Response(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        }

        public Response(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        /** A JSON answer; BaseResp's custom code and message go in "code" and "message". */
        public static Response json(int status, Object body) {
            return new Response(status, new Gson().toJson(body));
        }

        public static Response error(int status, int code, String message) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", code);
            body.put("message", message);
            return json(status, body);
        }
    }

    public static class Account {
        public String phone;
        public String password;
        public String token;
        public String username = UUID.randomUUID().toString();
        public String nickname;
        public byte sex;
        public String avatar;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    public final Map<String, Account> accountsByPhone = new HashMap<>();
    public final Map<String, Account> accountsByToken = new HashMap<>();
    /** The last SMS code sent to each phone (what the user would read on the phone). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The discovery catalog's cards in use, in the order they are served; empty until a runner puts cards in. */
    public final List<Map<String, Object>> discoveryCards = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public BackendServer() {
        AccountRoutes.install(this);
        ProfileRoutes.install(this);
        CardRoutes.install(this);
        DiscoveryRoutes.install(this);
        WeChatRoutes.install(this);
    }

    /** pathRegex is matched against the whole path; its groups are handed in as pathGroups. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    public Account newSession(Account account) {
        account.token = UUID.randomUUID().toString();
        accountsByToken.put(account.token, account);
        return account;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        request.body = readAll(exchange.getRequestBody());
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(request.body, StandardCharsets.UTF_8), request.params);
        }
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        Response response = new Response(404, "");
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(request.path);
            if (route.method.equals(request.method) && matcher.matches()) {
                for (int i = 1; i <= matcher.groupCount(); i++) {
                    request.pathGroups.add(matcher.group(i));
                }
                synchronized (this) {
                    response = route.handler.handle(request);
                }
                break;
            }
        }
        byte[] bytes = response.body;
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
