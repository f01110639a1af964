package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * The retiree certification module (com.neusoft.si.inspay.retiredliveness): retiree status,
 * certification status, the PDF receipt and the certificate. The module calls the fixed host of the
 * face-scan module (FaceScanRoutes.proxyHosts sends it here) with the face-scan login's token in the
 * cookie "access". Retirees are data/retirees.json by idNo; a failure carries its text in the
 * "Error" header, as the module's ISCallback reads it.
 */
public class RetireeRoutes implements BackendServer.Routes {

    private static final String PREFIX = "/lvrip/v1/{region}";

    @Override
    public void register(BackendServer s) {
        s.get(PREFIX + "/retiree/exist", r -> {
            ObjectNode retiree = retiree(s, r);
            if (retiree == null) {
                ObjectNode out = s.mapper.createObjectNode();
                out.put("aac084", "0");
                return out;
            }
            return s.out(retiree, "idNo", "pensqfy");
        });
        s.get(PREFIX + "/pensqfy", r -> pensqfy(s, r));
        s.get(PREFIX + "/pdf/receipt/{name}", r -> {
            JsonNode info = pensqfy(s, r);
            // the receipt's name: region, business type code 1, serial number
            if (!"1".equals(info.path("status").asText())
                    || !r.path("name").equals(r.path("region") + "1" + info.path("sn").asText() + ".pdf")) {
                throw fail(r, 404, "认证回执单不存在");
            }
            return new BackendServer.Raw("application/pdf", WebRoutes.pdf("receipt " + info.get("sn").asText(), 1));
        });
        s.get(PREFIX + "/pdf/{type}/{sn}", r -> {
            JsonNode info = pensqfy(s, r);
            if (!"1".equals(r.path("type")) || !r.path("sn").equals(info.path("sn").asText(null))) {
                throw fail(r, 404, "认证证明不存在");
            }
            return new BackendServer.Raw("application/pdf", WebRoutes.pdf("certificate " + r.path("sn"), 1));
        });
    }

    /** The caller's retiree record, or null when the caller is not in the list. */
    private static ObjectNode retiree(BackendServer s, Request r) {
        ObjectNode user = s.redeem("access", r.cookie("access"), false);
        if (user == null) {
            throw new ApiError(401, 401, "登录已失效，请重新登录");
        }
        List<ObjectNode> found = s.find("retirees", "idNo", user.path("idNo").asText());
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonNode pensqfy(BackendServer s, Request r) {
        ObjectNode retiree = retiree(s, r);
        if (retiree == null || !"1".equals(retiree.path("aac084").asText())) {
            throw fail(r, 400, "您尚未退休，不能进行认证");
        }
        return retiree.get("pensqfy");
    }

    private static ApiError fail(Request r, int status, String msg) {
        try {
            r.exchange.getResponseHeaders().add("Error", URLEncoder.encode(msg, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return new ApiError(status, status == 404 ? 404 : 1, msg);
    }
}
