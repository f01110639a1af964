package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;

/**
 * Social insurance services: SI card loss and activation, fee pages, rights (personal account,
 * consumption, rights sheets as PDF), outpatient designated hospital, check reports, enterprise
 * services.
 */
public class SiQueryRoutes implements BackendServer.Routes {

    static final long DAY = 24L * 3600 * 1000;

    @Override
    public void register(BackendServer s) {
        // ---------- card loss and activation ----------
        s.post(BASE + "/siinfo/v1.2/loss/{aid}.do", r -> {
            ObjectNode p = InsuranceRoutes.person(r, "id", r.path("aid"));
            if (!"正常".equals(p.path("cardStatus").asText())) {
                throw ApiError.of("当前卡状态不能挂失");
            }
            p.put("cardStatus", "挂失");
            return "OK";
        });
        s.post(BASE + "/sicard/v1.0/verify.do", r -> {
            ObjectNode in = r.json();
            ObjectNode p = InsuranceRoutes.person(r, "idCardNo", in.path("idNo").asText());
            if (!p.path("name").asText().equals(in.path("name").asText())) {
                throw ApiError.of("姓名与身份证号不符");
            }
            return "OK";
        });
        s.post(BASE + "/tencent/v1.0/signature/{flag}/{type}.action", r -> "sign-" + r.path("type"));
        s.post(BASE + "/sicard/v1.0/enable.do", r -> {
            ObjectNode in = r.json();
            if (in.path("token").asText().isEmpty()) {
                throw ApiError.of("人脸核验未通过");
            }
            InsuranceRoutes.person(r, "idCardNo", in.path("idNo").asText()).put("cardStatus", "正常");
            return "OK";
        });

        // ---------- fees: the server answers the page address ----------
        s.post(BASE + "/feeCost/v1.0/getFeeFlexibleUrl.do", r -> feeUrl(s, r, "flexible"));
        s.post(BASE + "/feeCost/v1.0/getFeeResidentUrl.do", r -> feeUrl(s, r, "resident"));
        s.post(BASE + "/feeCost/v1.0/getFeeHistoryUrl.do", r -> feeUrl(s, r, "history"));
        s.post(BASE + "/feeCost/v1.0/getFeeOrderHistoryUrl.do", r -> feeUrl(s, r, "order"));
        s.post(BASE + "/feeCost/v1.0/getAuthData/{cardid}.do", r -> {
            ObjectNode p = InsuranceRoutes.person(r, "mgwId", r.path("cardid"));
            ObjectNode out = feeUrl(s, r, "insurance");
            out.put("cardId", p.path("mgwId").asText()).put("name", p.path("name").asText())
                    .put("sitype", p.path("siTypeCode").asText());
            return out;
        });
        s.get(BASE + "/feeCost/page/{kind}.action", r -> new BackendServer.Raw("text/html; charset=utf-8",
                ("<html><body><h3>社保缴费</h3><p>" + r.path("kind") + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));

        // ---------- rights ----------
        s.post(BASE + "/interests/work/{personId}.do", r -> rights(r, r.path("personId")));
        s.post(BASE + "/interests/retirement/{personId}/{datetype}/{start}/{end}.do", r -> {
            ObjectNode rec = rights(r, r.path("personId"));
            if (rec.path("retireDate").asText().isEmpty()) {
                throw ApiError.of("该参保人尚未退休");
            }
            return rec;
        });
        s.post(BASE + "/interests/consume/{datetype}/{personId}/{start}/{end}.do", r -> {
            ObjectNode rec = rights(r, r.path("personId"));
            ObjectNode out = s.mapper.createObjectNode().put("name", rec.path("name").asText());
            ArrayNode list = out.putArray("list");
            for (ObjectNode c : s.find("siq_consume", "mgwId", r.path("personId"))) {
                list.add(s.out(c, "mgwId"));
            }
            return out;
        });
        s.post(BASE + "/interests/work/produce/{personId}.do", r -> produce(s, r, r.path("personId"), "work"));
        s.post(BASE + "/interests/retirement/produce/{personId}/{datetype}/{start}/{end}.do",
                r -> produce(s, r, r.path("personId"), "retirement"));
        s.post(BASE + "/interests/consume/produce/{datetype}/{personId}/{start}/{end}.do",
                r -> produce(s, r, r.path("personId"), "consume"));
        s.post(BASE + "/interests/1.0/list/{pageno}.do", r -> {
            List<ObjectNode> mine = s.find("siq_interests", "owner", r.requireAccount().get("uid").asText());
            return s.page(mine, r.pathInt("pageno"), 10, "owner");
        });
        s.post(BASE + "/interests/1.0/pdf/{code}.do", r -> {
            for (ObjectNode i : s.find("siq_interests", "code", r.path("code"))) {
                if (i.path("owner").asText().equals(r.requireAccount().get("uid").asText())) {
                    return s.out(i, "owner");
                }
            }
            throw ApiError.of("权益单不存在");
        });
        s.get(BASE + "/interests/file/{code}.pdf", r -> {
            ObjectNode i = s.findOne("siq_interests", "code", r.path("code"));
            return new BackendServer.Raw("application/pdf", WebRoutes.pdf("个人权益记录单 " + i.path("code").asText(), 1));
        });

        // ---------- outpatient designated hospital ----------
        s.post(BASE + "/person/v1.2/queryMzPubApplyInfo/{personid}.do", r -> {
            InsuranceRoutes.person(r, "id", r.path("personid"));
            ObjectNode info = one(s, "siq_mzpub", "personId", r.path("personid"));
            ObjectNode out = s.mapper.createObjectNode();
            if (info != null) {
                out.set("mzPubApplyInfo", s.out(info, "personId", "enable"));
                out.put("enable", info.path("enable").asBoolean());
            }
            return out;
        });
        s.post(BASE + "/mzpubhos/getList/{hosarea}/{signtype}.do", r -> {
            String sign = "职工".equals(r.path("signtype")) ? "zgsign" : "jmsign";
            ArrayNode out = s.mapper.createArrayNode();
            for (ObjectNode h : s.find("siq_mzpubhos", "hosArea", r.path("hosarea"))) {
                if (h.path(sign).asBoolean()) {
                    out.add(h);
                }
            }
            return out;
        });
        s.post(BASE + "/person/v1.2/updateMzPubInfo/{personid}/{hosnum}.do", r -> {
            InsuranceRoutes.person(r, "id", r.path("personid"));
            ObjectNode hos = one(s, "siq_mzpubhos", "hosNum", r.path("hosnum"));
            ObjectNode info = one(s, "siq_mzpub", "personId", r.path("personid"));
            if (hos == null || info == null) {
                throw ApiError.of("指定医疗机构不存在");
            }
            if (!info.path("enable").asBoolean()) {
                throw ApiError.of("当前不能变更指定医疗机构");
            }
            info.put("hosnum", hos.path("hosNum").asText()).put("hosname", hos.path("hosName").asText());
            return "OK";
        });

        // ---------- check reports ----------
        s.post(BASE + "/report/v1.0/list/{hosid}/{aid}/{start}/{end}.do", r -> {
            InsuranceRoutes.person(r, "id", r.path("aid"));
            ArrayNode out = s.mapper.createArrayNode();
            for (ObjectNode rep : s.find("siq_reports", "aid", r.path("aid"))) {
                if (rep.path("hosId").asText().equals(r.path("hosid"))) {
                    out.add(s.out(rep, "hosId", "aid"));
                }
            }
            return out;
        });

        // ---------- enterprise ----------
        s.post(BASE + "/company/v1.0/list.do", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            for (ObjectNode c : s.find("siq_companies", "owner", r.requireAccount().get("uid").asText())) {
                out.add(s.out(c, "owner"));
            }
            return out;
        });
        s.post(BASE + "/company/v1.0/check/{companycode}/{operatorid}/{sitype}.do", r -> {
            company(s, r, r.path("companycode"));
            ObjectNode check = one(s, "siq_company_checks", "companyCode", r.path("companycode"));
            if (check == null) {
                throw ApiError.of("暂无年审结果，请先提交年审申请");
            }
            return check;
        });
        s.post(BASE + "/company/v1.0/apply/{companycode}/{operatorid}/{sitype}.do", r -> {
            ObjectNode c = company(s, r, r.path("companycode"));
            if (one(s, "siq_company_checks", "companyCode", r.path("companycode")) != null) {
                throw ApiError.of("本年度已提交年审");
            }
            s.table("siq_company_checks").addObject().put("companyCode", c.path("companyCode").asText())
                    .put("checkYear", "2026").put("checkResult", "审核中").put("checkDate", "");
            return "OK";
        });
        s.post(BASE + "/company/v1.0/bill/{companycode}/{sitype}.do", r -> {
            company(s, r, r.path("companycode"));
            ArrayNode out = s.mapper.createArrayNode();
            for (ObjectNode b : s.find("siq_company_bills", "companyCode", r.path("companycode"))) {
                out.add(s.out(b, "companyCode"));
            }
            return out;
        });
    }

    static ObjectNode feeUrl(BackendServer s, Request r, String kind) throws Exception {
        r.requireAccount();
        ObjectNode out = s.mapper.createObjectNode();
        String body = r.text();
        if (!body.isEmpty()) {
            out.setAll(r.json());
            if (out.path("name").asText().isEmpty() || out.path("idcard").asText().isEmpty()) {
                throw ApiError.of("请填写缴费人姓名和身份证号");
            }
        }
        out.put("url", s.baseUrl() + BASE + "/feeCost/page/" + kind + ".action");
        return out;
    }

    static ObjectNode rights(Request r, String mgwId) {
        InsuranceRoutes.person(r, "mgwId", mgwId);
        ObjectNode rec = one(r.server, "siq_rights", "mgwId", mgwId);
        if (rec == null) {
            throw ApiError.of("未查询到权益信息");
        }
        return r.server.out(rec, "mgwId");
    }

    static ObjectNode produce(BackendServer s, Request r, String mgwId, String type) {
        rights(r, mgwId);
        ArrayNode table = s.table("siq_interests");
        String code = "QY" + (100001 + table.size());
        long now = System.currentTimeMillis();
        ObjectNode i = table.addObject().put("owner", r.requireAccount().get("uid").asText())
                .put("code", code).put("type", type).put("createDate", now).put("overDate", now + 90 * DAY)
                .put("url", "interests/file/" + code + ".pdf").put("pdfName", code + ".pdf");
        return s.out(i, "owner");
    }

    static ObjectNode company(BackendServer s, Request r, String code) {
        for (ObjectNode c : s.find("siq_companies", "owner", r.requireAccount().get("uid").asText())) {
            if (c.path("companyCode").asText().equals(code)) {
                return c;
            }
        }
        throw ApiError.of("企业不存在");
    }

    /** The first record whose field equals value, or null. */
    static ObjectNode one(BackendServer s, String table, String field, String value) {
        List<ObjectNode> all = s.find(table, field, value);
        return all.isEmpty() ? null : all.get(0);
    }
}
