package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request as a route sees it: path variables, query, body, cookie session. */
public class Request {

    public final BackendServer server;
    public final HttpExchange exchange;
    private final Map<String, String> vars;
    private byte[] body;
    String newToken;

    Request(BackendServer server, HttpExchange exchange, Map<String, String> vars) {
        this.server = server;
        this.exchange = exchange;
        this.vars = vars;
    }

    public String path(String name) {
        return vars.get(name);
    }

    public int pathInt(String name) {
        try {
            return Integer.parseInt(vars.get(name));
        } catch (NumberFormatException e) {
            throw ApiError.of("参数错误");
        }
    }

    /** Query parameters, and form fields of a form-encoded body. */
    public Map<String, String> params() throws IOException {
        Map<String, String> out = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String all = (query == null ? "" : query) + "&"
                + (type != null && type.startsWith("application/x-www-form-urlencoded") ? text() : "");
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    public String text() throws IOException {
        if (body == null) {
            body = exchange.getRequestBody().readAllBytes();
        }
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The JSON body; an empty object when there is none. */
    public ObjectNode json() throws IOException {
        String text = text();
        JsonNode node = text.trim().isEmpty() ? null : server.mapper.readTree(text);
        return node instanceof ObjectNode ? (ObjectNode) node : server.mapper.createObjectNode();
    }

    public String cookie(String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1].replace("\"", "");
            }
        }
        return null;
    }

    /** The logged-in account (by the "token" cookie), or null. */
    public ObjectNode account() {
        return server.redeem("access", newToken != null ? newToken : cookie("token"), false);
    }

    public ObjectNode requireAccount() {
        ObjectNode account = account();
        if (account == null) {
            throw new ApiError(401, 401, "登录已失效，请重新登录");
        }
        return account;
    }

    /** Opens a session for account and sets its cookie on the answer; returns LoginData. */
    public ObjectNode login(ObjectNode account) {
        ObjectNode loginData = server.openSession(account);
        newToken = loginData.get("access_token").asText();
        return loginData;
    }
}
