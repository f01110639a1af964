package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;

/**
 * Insurance cards beyond the start: insurance types by city, phone edit, authentication by social
 * security card password and by bank card (SMS code), and the person's e-card. Card passwords, bank
 * and card numbers are in "si_cards" ({idCardNo, password, bandType, bandNo, siCode}).
 */
public class InsuranceCardRoutes implements BackendServer.Routes {

    @Override
    public void register(BackendServer s) {
        s.post(BASE + "/sitype/v2.0/list/{cityid}/{own}.action", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            for (JsonNode c : s.table("cities")) {
                if (c.get("code").asText().equals(r.path("cityid"))) {
                    ObjectNode t = out.addObject();
                    t.put("id", c.get("siTypeCode").asText());
                    t.put("code", c.get("siTypeCode").asText());
                    t.put("name", c.get("siTypeName").asText());
                    t.put("enable", true);
                }
            }
            return out;
        });
        s.post(BASE + "/bindcard/v1.0/update.do", r -> {
            JsonNode body = r.json();
            ObjectNode p = InsuranceRoutes.person(r, "id", body.path("id").asText());
            if (body.hasNonNull("phone")) {
                if (!body.get("phone").asText().matches("1\\d{10}")) {
                    throw ApiError.of("手机号格式不正确");
                }
                p.put("phone", body.get("phone").asText());
            }
            return "OK";
        });
        s.post(BASE + "/smsPush/v1.0/smsCodePush.action", r -> {
            String phone = r.json().path("mobile").asText("");
            if (!phone.matches("1\\d{10}")) {
                throw ApiError.of("手机号格式不正确");
            }
            AccountMoreRoutes.sendCode(s, phone);
            return "OK";
        });
        s.post(BASE + "/bindcard/v1.0/auth.do", r -> {
            JsonNode body = r.json();
            ObjectNode p = InsuranceRoutes.person(r, "idCardNo", body.path("idCardNo").asText());
            ObjectNode card = card(s, p);
            if (card == null || !card.get("password").asText().equals(AccountRoutes.decrypt(body.path("password").asText()))) {
                throw ApiError.of("社保卡密码错误");
            }
            p.put("auth", true);
            p.put("sitype", true);
            p.put("mgwId", card.get("siCode").asText());
            return s.out(p, "owner");
        });
        s.post(BASE + "/cup/daifu/v1.0/realAuth/{phone}/{accountNo}/{sms}.do", r -> {
            JsonNode body = r.json();
            ObjectNode p = InsuranceRoutes.person(r, "idCardNo", body.path("idCardNo").asText());
            if (!r.path("accountNo").matches("\\d{16,19}")) {
                throw ApiError.of("银行卡号格式不正确");
            }
            AccountMoreRoutes.checkCode(s, r.path("phone"), r.path("sms"));
            p.put("auth", true);
            return s.out(p, "owner");
        });
        s.post(BASE + "/scan/v1.2/card/{personId}.do", r -> {
            ObjectNode p = InsuranceRoutes.person(r, "id", r.path("personId"));
            ObjectNode card = card(s, p);
            if (card == null || !p.path("auth").asBoolean()) {
                throw ApiError.of("该参保人尚未开通电子社保卡");
            }
            ObjectNode out = s.mapper.createObjectNode();
            out.put("name", p.get("name").asText());
            out.put("idCode", p.get("idCardNo").asText());
            out.put("siCode", card.get("siCode").asText());
            out.put("bandType", card.get("bandType").asText());
            out.put("bandNo", card.get("bandNo").asText());
            return out;
        });
    }

    private static ObjectNode card(BackendServer s, ObjectNode person) {
        for (ObjectNode c : s.find("si_cards", "idCardNo", person.get("idCardNo").asText())) {
            return c;
        }
        return null;
    }
}
