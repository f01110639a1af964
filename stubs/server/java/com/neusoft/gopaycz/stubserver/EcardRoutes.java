package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;

/** The national e-card (electronic social security card): channel, sign, bind, unbind. */
public class EcardRoutes implements BackendServer.Routes {

    @Override
    public void register(BackendServer s) {
        s.post(BASE + "/bindecard/v1.0/isSignable.action", r -> {
            ObjectNode out = s.mapper.createObjectNode();
            out.put("signable", true);
            return out;
        });
        s.post(BASE + "/bindecard/v1.0/isSiType.action", r -> {
            String idNumber = r.json().path("idNumber").asText("");
            boolean siType = false;
            for (JsonNode p : s.table("persons")) {
                siType |= p.get("idCardNo").asText().equalsIgnoreCase(idNumber) && p.get("sitype").asBoolean();
            }
            ObjectNode out = s.mapper.createObjectNode();
            out.put("siType", siType);
            return out;
        });
        s.post(BASE + "/changzhou/bindecard/v2.0/bu/getSign/{signType}/{isIndep}.do", r -> {
            ObjectNode p = InsuranceRoutes.person(r, "id", r.json().path("personId").asText());
            return "signType=" + r.path("signType") + "&aac002=" + p.get("idCardNo").asText()
                    + "&sign=" + s.issue("ecardSign", r.requireAccount());
        });
        s.post(BASE + "/changzhou/bindecard/v2.1/bu/bindecard/{actionType}.do", r -> {
            JsonNode body = r.json();
            ObjectNode p = InsuranceRoutes.person(r, "id", body.path("id").asText());
            p.put("ecardNo", body.path("ecardNo").asText(""));
            p.put("mgwId", body.path("mgwId").asText(p.path("mgwId").asText()));
            return s.out(p, "owner");
        });
        s.post(BASE + "/changzhou/bindecard/v2.1/bu/unbindecard/{id}/{actionType}.do", r -> {
            ObjectNode p = InsuranceRoutes.person(r, "id", r.path("id"));
            p.remove("ecardNo");
            return "success";
        });
    }
}
