/*
 * Each handler reads its JSON body or path variables from the Request and answers "OK", a JSON
 * node, or an ApiError that BackendServer turns into a 400 reply. Accounts are looked up through
 * byLogin, which matches the id number ignoring case or the phone exactly. Registration writes
 * straight into the shared "accounts" table, so AccountRoutes.check accepts the new login at once.
 * sendCode clears a phone's older code before storing a new one, so only the latest code passes
 * checkCode.
 */
package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;

/**
 * Registration with an SMS code, finding the password (phone by name and id number, SMS code, new
 * password), changing the password, the member profile (get, update a field, avatar upload) and the
 * remote login of a self-service terminal by its QR code. Sent SMS codes are kept in the table
 * "sms_codes" ({phone, code}); a code is checked against the last one sent to the phone and used up.
 */
public class AccountMoreRoutes implements BackendServer.Routes {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(BackendServer s) {
        s.post(BASE + "/login/v1.1/sendSmsByMobile.action", r -> {
            JsonNode body = r.json();
            String phone = body.path("mobilenumber").asText("");
            if (!phone.matches("1\\d{10}")) {
                throw ApiError.of("手机号格式不正确");
            }
            if (byLogin(s, body.path("idNumber").asText("")) != null || byLogin(s, phone) != null) {
                throw ApiError.of("该身份证号或手机号已注册，请直接登录");
            }
            sendCode(s, phone);
            return "OK";
        });
        s.post(BASE + "/login/v1.1/registUser/{verfCode}.action", r -> {
            JsonNode user = r.json();
            String idNumber = user.path("idNumber").asText("").toUpperCase();
            String phone = user.path("phone").asText("");
            if (byLogin(s, idNumber) != null || byLogin(s, phone) != null) {
                throw ApiError.of("该身份证号或手机号已注册，请直接登录");
            }
            checkCode(s, phone, r.path("verfCode"));
            s.table("accounts").add(newAccount(s, user, idNumber, phone));
            return "OK";
        });
        s.post(BASE + "/login/v1.1/getPhone.action", r -> {
            ObjectNode account = byNameAndId(s, r.json());
            String phone = account.get("user").get("phone").asText();
            ObjectNode out = s.mapper.createObjectNode();
            out.put("name", account.get("user").get("username").asText());
            out.put("idNumber", account.get("user").get("idNumber").asText());
            out.put("mobilenumber", phone.substring(0, 3) + "****" + phone.substring(7));
            return out;
        });
        s.post(BASE + "/login/v1.1/sendSmsByIdNumber.action", r -> {
            sendCode(s, byNameAndId(s, r.json()).get("user").get("phone").asText());
            return "OK";
        });
        s.post(BASE + "/login/v1.1/findPassword/{userIdentity}/{verfCode}.action", r -> {
            ObjectNode account = byLogin(s, r.path("userIdentity"));
            JsonNode body = r.json();
            if (account == null || !account.get("user").get("username").asText().equals(body.path("name").asText())) {
                throw ApiError.of("姓名与身份证号不匹配");
            }
            checkCode(s, account.get("user").get("phone").asText(), r.path("verfCode"));
            account.put("password", AccountRoutes.decrypt(body.path("newPassword").asText()));
            return "OK";
        });
        s.post(BASE + "/login/v1.0/changePassword.do", r -> {
            String password = AccountRoutes.decrypt(r.json().path("newPassword").asText(""));
            if (password.isEmpty()) {
                throw ApiError.of("新密码不能为空");
            }
            r.requireAccount().put("password", password);
            return "OK";
        });

        // member profile
        s.post(BASE + "/ohwyaa/v1.0/get.do", r -> member(r.requireAccount()));
        s.post(BASE + "/ohwyaa/v1.0/update/{field}/{value}.do", r -> {
            ObjectNode info = member(r.requireAccount());
            String value = r.path("value");
            switch (r.path("field")) {
                case "sex":
                    int sex = Integer.parseInt(value);
                    info.put("sex", sex);
                    info.put("sexName", sex == 1 ? "男" : sex == 2 ? "女" : "保密");
                    break;
                case "birthday":
                    try {
                        info.put("birthday", LocalDate.parse(value).toString());
                    } catch (DateTimeParseException e) {
                        throw ApiError.of("日期格式不正确");
                    }
                    break;
                case "userName":
                case "email":
                    info.put(r.path("field"), value);
                    break;
                default:
                    throw ApiError.of("不支持修改该项");
            }
            return info;
        });
        s.post(BASE + "/ohwyaa/v1.0/photo/upload.do", r -> {
            if (r.text().isEmpty()) {
                throw ApiError.of("请选择图片");
            }
            String id = "avatar" + r.requireAccount().get("uid").asText() + "_" + System.currentTimeMillis();
            member(r.requireAccount()).put("avatar", id);
            return id;
        });

        // remote login of a self-service terminal
        s.post(BASE + "/onlinecard/v1.0/uploadQrData.do", r -> {
            JsonNode body = r.json();
            String qrcode = body.path("qrcode").asText("");
            ObjectNode account = r.requireAccount();
            if (!qrcode.startsWith("YTJ$$") || qrcode.length() <= 5) {
                throw ApiError.of("二维码无效");
            }
            if (!s.find("ytj_logins", "qrcode", qrcode).isEmpty()) {
                throw ApiError.of("二维码已失效，请刷新后重新扫描");
            }
            if (!account.get("user").get("idNumber").asText().equalsIgnoreCase(body.path("useraccount").asText())) {
                throw ApiError.of("登录账号不一致");
            }
            ObjectNode login = s.table("ytj_logins").addObject();
            login.put("qrcode", qrcode);
            login.put("account", account.get("user").get("idNumber").asText());
            return "OK";
        });
    }

    /** The account whose id number or phone is login, or null. */
    static ObjectNode byLogin(BackendServer s, String login) {
        for (JsonNode n : s.table("accounts")) {
            JsonNode user = n.get("user");
            if (user.get("idNumber").asText().equalsIgnoreCase(login) || user.get("phone").asText().equals(login)) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    static ObjectNode byNameAndId(BackendServer s, JsonNode body) {
        ObjectNode account = byLogin(s, body.path("idNumber").asText(""));
        if (account == null || !account.get("user").get("username").asText().equals(body.path("name").asText())) {
            throw ApiError.of("姓名与身份证号不匹配或尚未注册");
        }
        return account;
    }

    /**
     * No message leaves this server: the six-digit code (000000 to 999999, zero-padded by %06d)
     * exists only in sms_codes, where test code must read it.
     */
    static void sendCode(BackendServer s, String phone) {
        remove(s, phone, null);
        ObjectNode sms = s.table("sms_codes").addObject();
        sms.put("phone", phone);
        sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
    }

    static void checkCode(BackendServer s, String phone, String code) {
        if (!remove(s, phone, code)) {
            throw ApiError.of("短信验证码错误或已过期");
        }
    }

    /** Removes the code sent to phone (any code when code is null); true if one was removed. */
    static boolean remove(BackendServer s, String phone, String code) {
        ArrayNode codes = s.table("sms_codes");
        for (int i = 0; i < codes.size(); i++) {
            if (codes.get(i).get("phone").asText().equals(phone) && (code == null || codes.get(i).get("code").asText().equals(code))) {
                codes.remove(i);
                return true;
            }
        }
        return false;
    }

    static ObjectNode newAccount(BackendServer s, JsonNode user, String idNumber, String phone) {
        ObjectNode account = s.mapper.createObjectNode();
        // The uid is 10001 plus the current table size, e.g. 10003 when the table already holds
        // two accounts.
        account.put("uid", String.valueOf(10001 + s.table("accounts").size()));
        account.put("password", AccountRoutes.decrypt(user.path("password").asText()));
        account.put("userLevel", "0");
        account.put("siTypeCode", user.path("siTypeCode").asText());
        account.put("siTypeName", "");
        ObjectNode u = account.putObject("user");
        u.put("account", idNumber);
        u.put("username", user.path("username").asText());
        u.put("phone", phone);
        u.put("email", "");
        u.put("idNumber", idNumber);
        ObjectNode cz = u.putObject("czUser");
        cz.put("userType", "1");
        cz.put("hasRealNameAuth", false);
        cz.putArray("associatedPersons");
        ObjectNode info = account.putObject("comMemberInfo");
        info.put("userName", user.path("username").asText());
        info.put("userRandomNo", "CZ" + account.get("uid").asText());
        info.put("avatar", "");
        info.put("email", "");
        info.put("queryCard", false);
        info.put("entAuth", false);
        return account;
    }

    /** The account's member info; sex and birthday default from the id number. */
    static ObjectNode member(ObjectNode account) {
        ObjectNode info = account.has("comMemberInfo") && account.get("comMemberInfo").isObject()
                ? (ObjectNode) account.get("comMemberInfo") : account.putObject("comMemberInfo");
        String id = account.get("user").get("idNumber").asText();
        if (!info.hasNonNull("sexName") && id.length() == 18) {
            // The 17th id character decides sex: odd gives 1 (男) and even gives 2 (女), so '5'
            // gives 1 and '4' gives 2. Characters 7 to 14, e.g. 19900101, become the birthday
            // 1990-01-01.
            int sex = (id.charAt(16) - '0') % 2 == 1 ? 1 : 2;
            info.put("sex", sex);
            info.put("sexName", sex == 1 ? "男" : "女");
        }
        if (!info.hasNonNull("birthday") && id.length() == 18) {
            info.put("birthday", id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
        }
        return info;
    }
}
