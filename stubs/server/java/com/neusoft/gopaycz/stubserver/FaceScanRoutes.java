package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The face-scan login module (com.neusoft.si.facescan): existing-user check, test password login,
 * the face SDK settings for a face check, the face comparison, face login and face registration
 * (passport3). Accounts are data/facescan_users.json. The module and the face SDK (com.neusoft.sdk)
 * call fixed hosts, not HttpHelper URLs: proxyHosts sends them to this server. A failure also
 * carries its text in the "Error" header (URL-encoded), where the module's ISCallback reads it.
 */
public class FaceScanRoutes implements BackendServer.Routes {

    /** The fixed hosts of the module (ExistManager, HttpUtils, TestPasswordActivity, CommFaceFragment) and of LoadingActivity. */
    public static final List<String> HOSTS = Arrays.asList("api.example", "service.example", "face-api.example",
            "face.service.example");

    @Override
    public void register(BackendServer s) {
        s.get("/passport3/pub/exist", r -> {
            Map<String, String> q = r.params();
            ObjectNode user = user(s, q.get("idno"));
            ObjectNode out = s.mapper.createObjectNode();
            out.put("test", user != null && user.get("test").asBoolean());
            out.put("exist", user != null && user.get("exist").asBoolean());
            out.put("face", user != null && user.get("face").asBoolean());
            out.put("siface", user != null && user.get("siface").asBoolean());
            if (user != null && (user.get("face").asBoolean() || user.get("siface").asBoolean())) {
                out.put("sdk_token", s.issue("faceSdk", user));
            }
            return out;
        });
        // the face SDK's settings for a face check, for the sdk_token handed out above
        s.get("/face/v1/config/compare", r -> {
            ObjectNode user = s.redeem("faceSdk", r.params().get("token"), false);
            if (user == null) {
                throw new ApiError(401, 401, "刷脸令牌无效");
            }
            ObjectNode out = s.mapper.createObjectNode();
            out.put("access", s.issue("faceAccess", user));
            out.put("act", "action");
            out.put("act_list", "eye,mouth");
            out.put("camera", "front");
            out.put("timeout", 30);
            return out;
        });
        // the face comparison: the capture uploaded for an access from the settings above; a pass is
        // kept on the face token's subject and gives a comparison id ("faceReq")
        s.post("/face/v1/compare", r -> {
            ObjectNode subject = s.redeem("faceAccess", r.params().get("access"), true);
            if (subject == null) {
                throw fail(r, "刷脸令牌无效，请重新刷脸");
            }
            ObjectNode out = s.mapper.createObjectNode();
            boolean pass = hasImage(r);
            out.put("pass", pass);
            out.put("status", pass ? "1" : "0");
            out.put("msg", pass ? "" : "未检测到人脸，请重新刷脸");
            if (pass) {
                subject.put("passed", true);
                out.put("reqid", s.issue("faceReq", subject));
            }
            return out;
        });
        s.get("/passport3/pub/auth", r -> {
            Map<String, String> q = r.params();
            ObjectNode user = user(s, q.get("username"));
            if (user == null || !user.get("test").asBoolean()) {
                throw fail(r, "账号不存在");
            }
            if (!md5("Neu_" + user.get("password").asText()).equalsIgnoreCase(q.get("password"))) {
                throw fail(r, "密码错误");
            }
            return token(s, user);
        });
        s.get("/passport3/pub/fauth", r -> {
            ObjectNode user = faceUser(s, r);
            if (!user.get("exist").asBoolean()) {
                throw fail(r, "用户未注册");
            }
            return token(s, user);
        });
        s.get("/passport3/pub/reg/face", r -> {
            ObjectNode user = faceUser(s, r);
            user.put("exist", true);
            user.put("face", true);
            return token(s, user);
        });
    }

    static ObjectNode user(BackendServer s, String idNo) {
        List<ObjectNode> found = s.find("facescan_users", "idNo", idNo == null ? null : idNo.toUpperCase());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The user a face comparison id (issued as "faceReq" by the comparison) stands for. */
    private static ObjectNode faceUser(BackendServer s, Request r) throws IOException {
        ObjectNode user = s.redeem("faceReq", r.params().get("reqid"), true);
        if (user == null) {
            throw fail(r, "人脸比对结果无效，请重新刷脸");
        }
        return user;
    }

    /** Whether the multipart body holds an "image" part that reads as a picture. */
    private static boolean hasImage(Request r) throws IOException {
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return false;
        }
        String body = new String(r.exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + type.substring(at + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"image\"") && part.endsWith("\r\n")) {
                byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (ImageIO.read(new ByteArrayInputStream(data)) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ObjectNode token(BackendServer s, ObjectNode user) {
        ObjectNode out = s.mapper.createObjectNode();
        out.put("token", s.issue("access", user));
        out.put("refreshToken", s.issue("refresh", user));
        return out;
    }

    private static ApiError fail(Request r, String msg) {
        try {
            r.exchange.getResponseHeaders().add("Error", URLEncoder.encode(msg, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ApiError.of(msg);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Map<String, Integer> PROXIED = new ConcurrentHashMap<>();

    /** Sends the requests for hosts (plain http) to 127.0.0.1:port, as an HTTP proxy would; others go direct. */
    public static void proxyHosts(int port, List<String> hosts) {
        for (String host : hosts) {
            PROXIED.put(host, port);
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                Integer to = PROXIED.get(uri.getHost());
                return Collections.singletonList(to == null ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", to)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }
}
