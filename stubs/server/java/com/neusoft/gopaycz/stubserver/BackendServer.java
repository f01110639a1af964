/*
 * start binds the socket and then lets each class in AREAS register its routes, so no route exists
 * until start returns. serve picks the matching route and decodes its path variables. It turns
 * away ".do" paths when the request has no account, then runs the handler. The result goes out as
 * raw bytes, plain text, an empty body or JSON. An ApiError keeps its own status with {code, msg},
 * and any other exception gives 500. Tables load lazily from /server-data and handlers change them
 * in place, so their state lasts as long as the server object.
 */
package com.neusoft.gopaycz.stubserver;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: one HTTP server on 127.0.0.1 on a free port. Each HttpHelper
 * setting is served under its own path prefix (BASE, STORE, ...). Paths ending in ".do" need the
 * session cookie "token" set at login, as the app's own URLs mark them.
 */
public class BackendServer {

    public static final String BASE = "/base";
    public static final String STORE = "/store";
    public static final String PASSPORT = "/passport";
    public static final String SMS = "/sms";
    public static final String IMAGE = "/image";
    public static final String CMCL = "/cmcl";
    public static final String PROV = "/prov";

    /** The route groups, one per area: add an area's class here. */
    static final List<Routes> AREAS = List.of(
            new StartRoutes(),
            new FaceScanRoutes(),
            new RetireeRoutes(),
            new CityMessageRoutes(),
            new AccountRoutes(),
            new InsuranceRoutes(),
            new InsuranceAuthRoutes(),
            new InsuranceCardRoutes(),
            new EcardRoutes(),
            new WebRoutes(),
            new AccountMoreRoutes(),
            new HospitalRoutes(),
            new PaymentRoutes(),
            new SiQueryRoutes(),
            new CommercialRoutes(),
            new StoreRoutes());

    public interface Routes {
        void register(BackendServer server);
    }

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Raw bytes with their content type (images, pages). */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean needsLogin;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            this.needsLogin = path.endsWith(".do");
            this.names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{([^}]+)}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+?)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    public final ObjectMapper mapper = new ObjectMapper();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, ArrayNode> tables = new ConcurrentHashMap<>();
    /** "kind:token" -> account, for session, refresh and province tokens and auth codes */
    private final Map<String, ObjectNode> tokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> payments = new ConcurrentHashMap<>();
    private HttpServer http;

    public BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        for (Routes area : AREAS) {
            area.register(this);
        }
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Points the app's server settings at this server, through HttpHelper's own setters. */
    public void pointApp(Context context) {
        HttpHelper.saveBaseHttpUrl(context, baseUrl() + BASE);
        HttpHelper.saveStoreHttpUrl(context, baseUrl() + STORE);
        HttpHelper.savePassportHttpUrl(context, baseUrl() + PASSPORT);
        HttpHelper.saveSmsHttpUrl(context, baseUrl() + SMS);
        HttpHelper.saveImageHttpUrl(context, baseUrl() + IMAGE + "/image.action?id=");
        HttpHelper.saveCmclHttpUrl(context, baseUrl() + CMCL);
    }

    public void post(String path, Handler handler) {
        routes.add(new Route("POST", path, handler));
    }

    public void get(String path, Handler handler) {
        routes.add(new Route("GET", path, handler));
    }

    // ---------- payments: unpaid until test code says otherwise ----------

    public void setPaid(String orderId, boolean paid) {
        payments.put(orderId, paid);
    }

    public boolean isPaid(String orderId) {
        return payments.getOrDefault(orderId, false);
    }

    // ---------- seed data ----------

    /** The records of data/NAME.json, kept in memory; "${server}" in the file reads as baseUrl(). */
    public ArrayNode table(String name) {
        return tables.computeIfAbsent(name, n -> {
            try (InputStream in = BackendServer.class.getResourceAsStream("/server-data/" + n + ".json")) {
                if (in == null) {
                    return mapper.createArrayNode();
                }
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${server}", baseUrl());
                return (ArrayNode) mapper.readTree(text);
            } catch (IOException e) {
                throw new IllegalStateException("data/" + n + ".json", e);
            }
        });
    }

    public List<ObjectNode> find(String table, String field, String value) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode n : table(table)) {
            if (value != null && value.equals(n.path(field).asText(null))) {
                out.add((ObjectNode) n);
            }
        }
        return out;
    }

    public ObjectNode findOne(String table, String field, String value) {
        List<ObjectNode> all = find(table, field, value);
        if (all.isEmpty()) {
            throw ApiError.notFound();
        }
        return all.get(0);
    }

    /** A copy of node without the server's own fields. */
    public ObjectNode out(JsonNode node, String... hidden) {
        ObjectNode copy = node.deepCopy();
        copy.remove(List.of(hidden));
        return copy;
    }

    /** One page of list: {"pageNo": n, "list": [...]}. */
    public ObjectNode page(List<? extends JsonNode> list, int pageNo, int pageSize, String... hidden) {
        ObjectNode result = mapper.createObjectNode();
        result.put("pageNo", pageNo);
        ArrayNode items = result.putArray("list");
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < list.size() && i < pageNo * pageSize; i++) {
            items.add(out(list.get(i), hidden));
        }
        return result;
    }

    // ---------- sessions ----------

    /** A new token of kind (e.g. "access", "refresh", "authCode") standing for account. */
    public String issue(String kind, ObjectNode account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(kind + ":" + token, account);
        return token;
    }

    /** The account a token of kind stands for, or null; once=true uses the token up. */
    public ObjectNode redeem(String kind, String token, boolean once) {
        if (token == null) {
            return null;
        }
        return once ? tokens.remove(kind + ":" + token) : tokens.get(kind + ":" + token);
    }

    /** Opens a session for account; returns the LoginData JSON (tokens and user). */
    public ObjectNode openSession(ObjectNode account) {
        ObjectNode loginData = mapper.createObjectNode();
        loginData.put("access_token", issue("access", account));
        loginData.put("refresh_token", issue("refresh", account));
        loginData.put("expires_in", 7200);
        loginData.set("user", account.get("user"));
        return loginData;
    }

    // ---------- serving ----------

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        Request request = null;
        try {
            String path = ex.getRequestURI().getRawPath();
            Route route = null;
            Matcher match = null;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (r.method.equals(ex.getRequestMethod()) && m.matches()
                        && (route == null || r.names.size() < route.names.size())) {
                    route = r;
                    match = m;
                }
            }
            if (route == null) {
                throw new ApiError(404, 404, "接口不存在");
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < route.names.size(); i++) {
                // Escaping '+' first keeps it a plus after URLDecoder, which would otherwise turn
                // it into a space, e.g. inside Base64 text in a path.
                vars.put(route.names.get(i), URLDecoder.decode(match.group(i + 1).replace("+", "%2B"), "UTF-8"));
            }
            request = new Request(this, ex, vars);
            if (route.needsLogin && request.account() == null) {
                throw new ApiError(401, 401, "登录已失效，请重新登录");
            }
            result = route.handler.handle(request);
        } catch (ApiError e) {
            status = e.status;
            ObjectNode body = mapper.createObjectNode();
            body.put("code", e.code);
            body.put("msg", e.getMessage());
            result = body;
        } catch (Exception e) {
            status = 500;
            ObjectNode body = mapper.createObjectNode();
            body.put("code", 500);
            body.put("msg", String.valueOf(e));
            result = body;
        }
        byte[] bytes;
        String type;
        if (result instanceof Raw) {
            type = ((Raw) result).type;
            bytes = ((Raw) result).bytes;
        } else if (result instanceof String) {
            type = "text/plain; charset=UTF-8";
            bytes = ((String) result).getBytes(StandardCharsets.UTF_8);
        } else if (result == null) {
            type = "text/plain; charset=UTF-8";
            bytes = new byte[0];
        } else {
            type = "application/json; charset=UTF-8";
            bytes = mapper.writeValueAsBytes(result);
        }
        if (request != null && request.newToken != null) {
            ex.getResponseHeaders().add("Set-Cookie", "token=" + request.newToken + "; Path=/");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // one request per connection: no kept-alive socket outlives a test's server
        ex.getResponseHeaders().set("Connection", "close");
        // A length of -1 tells HttpExchange that no body follows; 0 would start a chunked body.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
