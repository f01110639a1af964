package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;

/**
 * Authenticating an insured person: insurance orgs (sitype), face tokens and face compare results,
 * the auth-flag updates after a face check, and the payment password check. A face token is issued
 * to a person of the account; it counts once the face service (FaceScanRoutes) has passed a capture
 * for it. The one-step compare passes when name and ID number belong to a person of the account and
 * an image was sent. A person may upgrade (SI status) with an SI card or SI account on file.
 */
public class InsuranceAuthRoutes implements BackendServer.Routes {

    /** reqId of a passed one-step compare -> ID number it was issued for */
    private final Map<String, String> faceTokens = new ConcurrentHashMap<>();
    /** face token (also its reqId) -> its face check: the ID number, "passed" once compared */
    private final Map<String, ObjectNode> faceChecks = new ConcurrentHashMap<>();

    @Override
    public void register(BackendServer s) {
        s.post(BASE + "/sitype/v1.0/list/{cityid}.action", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            for (JsonNode c : s.table("cities")) {
                if (c.get("code").asText().equals(r.path("cityid"))) {
                    out.add(sitype(s, c));
                }
            }
            return out;
        });
        s.post(BASE + "/sitype/v1.0/get/{code}.action", r -> {
            for (JsonNode c : s.table("cities")) {
                if (c.get("siTypeCode").asText().equals(r.path("code"))) {
                    return sitype(s, c);
                }
            }
            throw ApiError.notFound();
        });
        s.post(BASE + "/face/v2.0/photo/compare.do", r -> faceToken(s, r, true));
        s.post(BASE + "/face/v2.0/photo/compare.action", r -> faceToken(s, r, false));
        s.post(BASE + "/face/v2.0/photo/compare/result/{reqId}.do", r -> {
            ObjectNode out = s.mapper.createObjectNode();
            boolean passed = faceIdNo(r.path("reqId")) != null;
            out.put("result", passed ? 1 : 0);
            out.put("reason", passed ? "" : "人脸比对未通过");
            return out;
        });
        s.post(BASE + "/bdb/face/v2.0/photo/compare/result.do", r -> photoCompare(s, r, true));
        s.post(BASE + "/bdb/face/v2.0/photo/compare/result.action", r -> photoCompare(s, r, false));
        s.post(BASE + "/bdb/face/v2.0/updateAuthFlag/{personId}/{faceToken}.do", r -> {
            ObjectNode p = InsuranceRoutes.person(r, "id", r.path("personId"));
            if (!p.get("idCardNo").asText().equalsIgnoreCase(faceIdNo(r.path("faceToken")))) {
                throw ApiError.of("人脸识别结果无效，请重新识别");
            }
            p.put("auth", true);
            p.put("sitype", p.path("sitype").asBoolean() || insured(s, p));
            return s.out(p, "owner");
        });
        s.post(BASE + "/bindcard/v1.0/getSiStatus/{name}/{idCardNo}.do",
                r -> insured(s, InsuranceRoutes.person(r, "idCardNo", r.path("idCardNo"))));
        s.post(BASE + "/bindcard/v1.0/getDsjPassword/{name}/{idCardNo}.do",
                r -> payPassword(s, InsuranceRoutes.person(r, "idCardNo", r.path("idCardNo")).get("id").asText()) != null);
        s.post(BASE + "/bdb/bindcard/v2.0/setPass/{personId}/{faceToken}/{payPassword}.do", r -> setPassword(s, r));
        s.post(BASE + "/bdb/bindcard/v3.0/resetPass/{personId}/{faceToken}/{payPassword}.do", r -> setPassword(s, r));
        s.post(BASE + "/face/v2.0/authNo16/{personId}/{passOffLine}/{payPassword}/{type}.do", r -> {
            ObjectNode p = offlineCode(s, r);
            setPayPassword(s, p.get("id").asText(), payPassword(r));
            p.put("auth", true);
            return s.out(p, "owner");
        });
        s.post(BASE + "/face/v2.1/authNo16/{personId}/{passOffLine}/{type}.do", r -> {
            ObjectNode p = offlineCode(s, r);
            p.put("auth", true);
            return s.out(p, "owner");
        });
        s.post(BASE + "/bindcard/v2.0/updatePass/{personId}/{oldPass}/{payPassword}.do", r -> {
            String id = InsuranceRoutes.person(r, "id", r.path("personId")).get("id").asText();
            if (!AccountRoutes.decrypt(r.path("oldPass")).equals(payPassword(s, id))) {
                return "原支付密码错误";
            }
            setPayPassword(s, id, payPassword(r));
            return "OK";
        });
        s.post(BASE + "/face/v1.0/findPasswordNo16/{personId}/{code}/{payPassword}/{type}.do", r -> {
            ObjectNode p = offlineCode(s, r);
            setPayPassword(s, p.get("id").asText(), payPassword(r));
            return "OK";
        });
    }

    private String payPassword(Request r) {
        String pwd = AccountRoutes.decrypt(r.path("payPassword"));
        if (pwd == null || !pwd.matches("\\d{6}")) {
            throw ApiError.of("支付密码须为6位数字");
        }
        return pwd;
    }

    private String setPassword(BackendServer s, Request r) {
        ObjectNode p = InsuranceRoutes.person(r, "id", r.path("personId"));
        if (!p.get("idCardNo").asText().equalsIgnoreCase(faceIdNo(r.path("faceToken")))) {
            throw ApiError.of("人脸识别结果无效，请重新识别");
        }
        setPayPassword(s, p.get("id").asText(), payPassword(r));
        return "OK";
    }

    /** The person's payment password (plain), null while none is set. */
    private static String payPassword(BackendServer s, String personId) {
        List<ObjectNode> found = s.find("pay_passwords", "personId", personId);
        return found.isEmpty() ? null : found.get(0).get("password").asText();
    }

    /** Sets the person's payment password, which the payment routes check (checkPayPassword). */
    private static void setPayPassword(BackendServer s, String personId, String password) {
        List<ObjectNode> found = s.find("pay_passwords", "personId", personId);
        (found.isEmpty() ? s.table("pay_passwords").addObject().put("personId", personId) : found.get(0)).put("password", password);
    }

    /** Payment by SI password: the password sent must be the one the password screens set for the person. */
    static void checkPayPassword(BackendServer s, String personId, JsonNode body) {
        String password = AccountRoutes.decrypt(body.path("password").asText(null));
        if (password == null || password.isEmpty()) {
            throw ApiError.of("请输入医保支付密码");
        }
        if (!password.equals(payPassword(s, personId))) {
            throw ApiError.of("医保支付密码错误");
        }
    }

    /** Under-16 offline authentication: the proof number must be on file for the person and the proof type. */
    private ObjectNode offlineCode(BackendServer s, Request r) {
        ObjectNode p = InsuranceRoutes.person(r, "id", r.path("personId"));
        String code = r.path("passOffLine") != null ? r.path("passOffLine") : r.path("code");
        if (p.path("age").asInt() >= 16) {
            throw ApiError.of("仅未满16周岁的参保人可使用证明编号认证");
        }
        for (JsonNode c : s.table("offline_codes")) {
            if (c.get("idCardNo").asText().equalsIgnoreCase(p.get("idCardNo").asText())
                    && c.get("type").asText().equals(r.path("type")) && c.get("code").asText().equalsIgnoreCase(code)) {
                return p;
            }
        }
        throw ApiError.of("证明编号有误，请核对后重新输入");
    }

    private ObjectNode sitype(BackendServer s, JsonNode city) {
        ObjectNode t = s.mapper.createObjectNode();
        t.put("id", city.get("siTypeCode").asText());
        t.put("code", city.get("siTypeCode").asText());
        t.put("name", city.get("siTypeName").asText());
        t.put("enable", true);
        return t;
    }

    /** Whether the stand-in holds SI records of the person: a social security card or an SI account. */
    private static boolean insured(BackendServer s, JsonNode p) {
        return !s.find("si_cards", "idCardNo", p.get("idCardNo").asText()).isEmpty()
                || !s.find("pay_si_accounts", "personId", p.get("id").asText()).isEmpty();
    }

    /** Logged in: the person must be one of the account's; logged out: any known person. */
    private ObjectNode findPerson(BackendServer s, Request r, String name, String idNo, boolean login) {
        if (login) {
            ObjectNode p = InsuranceRoutes.person(r, "idCardNo", idNo);
            return p.get("name").asText().equals(name) ? p : null;
        }
        for (JsonNode p : s.table("persons")) {
            if (p.get("idCardNo").asText().equalsIgnoreCase(idNo) && p.get("name").asText().equals(name)) {
                return (ObjectNode) p;
            }
        }
        return null;
    }

    private ObjectNode faceToken(BackendServer s, Request r, boolean login) throws Exception {
        ObjectNode body = r.json();
        ObjectNode p = findPerson(s, r, body.path("name").asText(), body.path("idNumber").asText(), login);
        if (p == null) {
            throw ApiError.of("姓名与身份证号不匹配");
        }
        ObjectNode check = s.mapper.createObjectNode();
        check.put("idCardNo", p.get("idCardNo").asText());
        String token = s.issue("faceSdk", check);
        faceChecks.put(token, check);
        ObjectNode out = s.mapper.createObjectNode();
        out.put("reqId", token);
        out.put("token", token);
        out.put("name", p.get("name").asText());
        out.put("idNumber", p.get("idCardNo").asText());
        out.put("mobilenumber", p.path("phone").asText());
        return out;
    }

    /** The ID number a face token or reqId stands for once its face check passed, else null. */
    private String faceIdNo(String token) {
        ObjectNode check = faceChecks.get(token);
        return check != null && check.path("passed").asBoolean() ? check.get("idCardNo").asText() : faceTokens.get(token);
    }

    private ObjectNode photoCompare(BackendServer s, Request r, boolean login) throws Exception {
        ObjectNode body = r.json();
        ObjectNode out = s.mapper.createObjectNode();
        ObjectNode p = findPerson(s, r, body.path("name").asText(), body.path("idNo").asText(), login);
        if (p == null || body.path("image").asText().isEmpty()) {
            out.put("pass", "false");
            out.put("msg", p == null ? "姓名与身份证号不匹配" : "未采集到人脸照片");
            return out;
        }
        String reqId = UUID.randomUUID().toString().replace("-", "");
        faceTokens.put(reqId, p.get("idCardNo").asText());
        out.put("reqId", reqId);
        out.put("pass", "true");
        out.put("msg", "");
        return out;
    }
}
