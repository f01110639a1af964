package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;

/** The account's insured persons (PersonInfoEntity): list, read, add, default, delete. */
public class InsuranceRoutes implements BackendServer.Routes {

    static final int MAX_PERSONS = 5;

    @Override
    public void register(BackendServer s) {
        s.post(BASE + "/bindcard/v1.0/list.do", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            for (ObjectNode p : persons(r)) {
                out.add(s.out(p, "owner"));
            }
            return out;
        });
        s.post(BASE + "/bindcard/v1.0/getById/{personid}.do", r -> s.out(person(r, "id", r.path("personid")), "owner"));
        s.post(BASE + "/bindcard/v1.0/getAuthPerson/{idCardNo}.do", r -> s.out(person(r, "idCardNo", r.path("idCardNo")), "owner"));
        s.post(BASE + "/bindcard/v1.0/enableBindNum.action", r -> MAX_PERSONS);
        s.post(BASE + "/bindcard/v1.0/add.do", r -> {
            ObjectNode body = r.json();
            List<ObjectNode> mine = persons(r);
            String idCardNo = body.path("idCardNo").asText("").toUpperCase();
            if (body.path("name").asText("").isEmpty() || idCardNo.isEmpty()) {
                throw ApiError.of("请填写姓名和身份证号");
            }
            for (ObjectNode p : mine) {
                if (p.get("idCardNo").asText().equalsIgnoreCase(idCardNo)) {
                    throw ApiError.of("该参保人已添加");
                }
            }
            if (mine.size() >= MAX_PERSONS) {
                throw ApiError.of("最多可添加" + MAX_PERSONS + "位参保人");
            }
            ObjectNode p = s.mapper.createObjectNode();
            p.put("owner", r.requireAccount().get("uid").asText());
            p.put("id", String.valueOf(nextId(s)));
            p.put("name", body.get("name").asText());
            p.put("idCardNo", idCardNo);
            p.put("sex", idCardNo.length() == 18 && (idCardNo.charAt(16) - '0') % 2 == 0 ? "女" : "男");
            p.put("age", idCardNo.length() == 18 ? 2026 - Integer.parseInt(idCardNo.substring(6, 10)) : 0);
            p.put("relation", body.path("relation").asText("9"));
            p.put("def", mine.isEmpty());
            p.put("auth", false);
            p.put("sitype", true);
            p.put("siTypeCode", body.path("siTypeCode").asText("320400001"));
            p.put("siTypeName", s.table("cities").get(0).get("siTypeName").asText());
            p.put("mgwId", "");
            p.put("phone", body.path("phone").asText(""));
            s.table("persons").add(p);
            return s.out(p, "owner");
        });
        s.post(BASE + "/bindcard/v1.0/setDefault/{personid}.do", r -> {
            ObjectNode chosen = person(r, "id", r.path("personid"));
            for (ObjectNode p : persons(r)) {
                p.put("def", p == chosen);
            }
            return "success";
        });
        s.post(BASE + "/bindcard/v1.0/delete/{personid}.do", r -> {
            ObjectNode p = person(r, "id", r.path("personid"));
            if ("0".equals(p.get("relation").asText())) {
                throw ApiError.of("不能删除本人");
            }
            ArrayNode all = s.table("persons");
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i) == p) {
                    all.remove(i);
                    break;
                }
            }
            return "OK";
        });
    }

    static List<ObjectNode> persons(Request r) {
        return r.server.find("persons", "owner", r.requireAccount().get("uid").asText());
    }

    /** The logged-in account's person whose field equals value, else an error. */
    static ObjectNode person(Request r, String field, String value) {
        for (ObjectNode p : persons(r)) {
            if (p.path(field).asText().equalsIgnoreCase(value)) {
                return p;
            }
        }
        throw ApiError.of("参保人不存在");
    }

    static int nextId(BackendServer s) {
        int max = 0;
        for (JsonNode p : s.table("persons")) {
            max = Math.max(max, p.get("id").asInt());
        }
        return max + 1;
    }
}
