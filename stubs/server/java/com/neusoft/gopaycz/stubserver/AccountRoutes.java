/*
 * Turns a checked account into a session through Request.login and hands out tokens through
 * BackendServer.issue and redeem. Login, refresh and province-refresh tokens and auth codes are
 * removed when they are redeemed, so each works once. Province access tokens are only looked up,
 * so they stay valid. The province page posts username and password as form fields and answers
 * with a script that passes the auth-code JSON to jssb.OutLoginSuccessAuthCode.
 */
package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;
import static com.neusoft.gopaycz.stubserver.BackendServer.PROV;

/**
 * Login by id number or phone and password, token refresh, and the province's unified login
 * (its login page hands out an auth code that /provunicert/login exchanges for a session).
 */
public class AccountRoutes implements BackendServer.Routes {

    @Override
    public void register(BackendServer s) {
        s.post(BASE + "/login/v1.0/{username}/{password}.action", r -> {
            ObjectNode account = check(s, r.path("username"), r.path("password"));
            return loginResponse(r, account);
        });
        s.post(BASE + "/login/v1.0/refreshToken/{refreshToken}.action", r -> {
            ObjectNode account = s.redeem("refresh", r.path("refreshToken"), true);
            if (account == null) {
                throw ApiError.of("登录已失效，请重新登录");
            }
            return r.login(account);
        });

        // province unified login
        s.get(PROV + "/mobile/person/login", r -> page("<form method=\"post\">"
                + "<input name=\"username\" placeholder=\"身份证号\"/><input name=\"password\" type=\"password\" placeholder=\"密码\"/>"
                + "<button type=\"submit\">登录</button></form>"));
        s.post(PROV + "/mobile/person/login", r -> {
            ObjectNode account = check(s, r.params().get("username"), r.params().get("password"));
            String json = "{\"authCode\":\"" + s.issue("authCode", account) + "\"}";
            return page("<script>jssb.OutLoginSuccessAuthCode('" + json + "')</script>");
        });
        s.post(BASE + "/provunicert/login/v1.0/{authCode}.action", r -> {
            ObjectNode account = s.redeem("authCode", r.path("authCode"), true);
            if (account == null) {
                throw ApiError.of("授权码无效，请重新登录");
            }
            return loginResponse(r, account);
        });
        s.post(BASE + "/provunicert/login/v1.0/getUserInfo.do", r -> {
            ObjectNode prov = s.mapper.createObjectNode();
            ObjectNode ext = provTokens(s, r.requireAccount());
            ext.put("bac001", r.requireAccount().get("bac001").asText());
            prov.set("extension", ext);
            return prov;
        });
        s.post(BASE + "/provunicert/v1.0/refreshToken/{refreshToken}.do", r -> {
            ObjectNode account = s.redeem("provRefresh", r.path("refreshToken"), true);
            if (account == null) {
                throw ApiError.of("省平台登录已过期，请重新登录");
            }
            return provTokens(s, account);
        });
        s.post(BASE + "/provunicert/login/v1.0/getTempFunctionCode.do", r -> {
            JsonNode body = r.json();
            if (s.redeem("provAccess", body.path("accessTokenProv").asText(null), false) == null) {
                throw ApiError.of("省平台令牌已过期");
            }
            ObjectNode code = s.mapper.createObjectNode();
            code.put("tempFunctionCode", s.issue("tempCode", r.requireAccount()));
            return code;
        });
    }

    /** The account whose id number or phone is login and whose password matches, else an error. */
    static ObjectNode check(BackendServer s, String login, String password) throws Exception {
        String plain = decrypt(password);
        for (JsonNode n : s.table("accounts")) {
            JsonNode user = n.get("user");
            boolean known = user.get("idNumber").asText().equalsIgnoreCase(login) || user.get("phone").asText().equals(login);
            if (known && n.get("password").asText().equals(plain)) {
                return (ObjectNode) n;
            }
        }
        throw ApiError.of("用户名或密码错误");
    }

    /** LoginResponseData: loginData, uid, comMemberInfo, userLevel, siTypeCode, siTypeName. */
    static ObjectNode loginResponse(Request r, ObjectNode account) {
        ObjectNode out = r.server.mapper.createObjectNode();
        out.set("loginData", r.login(account));
        for (String f : new String[]{"uid", "comMemberInfo", "userLevel", "siTypeCode", "siTypeName"}) {
            out.set(f, account.get(f));
        }
        return out;
    }

    static ObjectNode provTokens(BackendServer s, ObjectNode account) {
        ObjectNode tokens = s.mapper.createObjectNode();
        tokens.put("accessToken", s.issue("provAccess", account));
        tokens.put("refreshToken", s.issue("provRefresh", account));
        return tokens;
    }

    static BackendServer.Raw page(String body) {
        String html = "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        return new BackendServer.Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The app sends passwords RSA-encrypted (PasswordUtil.encryptByRSA, key pair in data/); plain text also passes. */
    static String decrypt(String password) {
        try (InputStream in = AccountRoutes.class.getResourceAsStream("/server-data/rsa_private_key.txt")) {
            byte[] der = Base64.getMimeDecoder().decode(new String(in.readAllBytes(), StandardCharsets.US_ASCII));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return password;
        }
    }
}
