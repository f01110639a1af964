package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;
import static com.neusoft.gopaycz.stubserver.BackendServer.STORE;

/**
 * Commercial insurance: companies (all, and those with free insurance), sign for a company's page,
 * plans, the user's insurance orders, pre-settlement and payment by SI password, here and on the wallet's
 * routes (an order stays unpaid until test code calls setPaid); a store's coupons, taken once per user;
 * a product's specification page.
 */
public class CommercialRoutes implements BackendServer.Routes {

    static final String[] HIDDEN = {"owner", "createTime"};

    @Override
    public void register(BackendServer s) {
        s.post(BASE + "/commercial/v1.0/insCompanys.do", r -> {
            r.requireAccount();
            return companies(s, false);
        });
        s.post(BASE + "/changzhou/insuranceInfo/v1.0/getInsuranceInfo.action", r -> companies(s, true));
        s.post(BASE + "/commercial/v1.0/getsign/{code}.do", r -> {
            r.requireAccount();
            s.findOne("cmcl_companies", "code", r.path("code"));
            String date = String.valueOf(System.currentTimeMillis());
            return s.mapper.createObjectNode().put("date", date)
                    .put("sign", Integer.toHexString((r.path("code") + date).hashCode()));
        });
        s.post(BASE + "/commercial/v1.0/insPlans.action", r -> s.table("cmcl_plans"));
        s.post(BASE + "/commercial/v1.0/orders.do", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            for (ObjectNode o : s.find("cmcl_orders", "owner", r.requireAccount().get("uid").asText())) {
                out.add(s.out(o, HIDDEN));
            }
            return out;
        });
        s.post(BASE + "/commercial/v1.0/order/{id}.do", r -> s.out(order(r, r.path("id")), HIDDEN));
        s.post(BASE + "/commercial/v1.0/paycallback.do", r -> s.out(order(r, r.json().path("id").asText()), HIDDEN));
        s.post(BASE + "/commercial/v1.0/presettle/{orderId}.do", r -> payment(s, order(r, r.path("orderId"))));
        s.post(BASE + "/commercial/v1.0/pay.do", r -> pay(r, r.json()));
        s.post(STORE + "/coupon/merchant/{storeid}.do", r -> {
            String uid = r.requireAccount().get("uid").asText();
            ArrayNode out = s.mapper.createArrayNode();
            for (ObjectNode c : s.find("cmcl_coupons", "storeid", r.path("storeid"))) {
                out.add(s.out(c, "storeid", "takenBy").put("status", taken(c, uid) ? 2 : 1));
            }
            return out;
        });
        s.post(STORE + "/coupon/bind/{couponid}.do", r -> {
            String uid = r.requireAccount().get("uid").asText();
            ObjectNode c = s.findOne("cmcl_coupons", "id", r.path("couponid"));
            if (taken(c, uid)) {
                throw ApiError.of("您已领取过该优惠券");
            }
            ((ArrayNode) c.get("takenBy")).add(uid);
            return true;
        });
        s.get(STORE + "/merchandise/product/{productid}/specification.ch", r -> {
            JsonNode p = s.findOne("store_products", "id", r.path("productid"));
            String html = "<html><body><h3>" + p.get("name").asText() + "</h3><p>规格：" + p.get("spec").asText()
                    + "</p></body></html>";
            return new BackendServer.Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static boolean taken(JsonNode coupon, String uid) {
        for (JsonNode u : coupon.get("takenBy")) {
            if (u.asText().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private static ArrayNode companies(BackendServer s, boolean free) {
        ArrayNode out = s.mapper.createArrayNode();
        for (JsonNode c : s.table("cmcl_companies")) {
            if (!free || c.path("free").asBoolean()) {
                out.add(s.out(c, "free"));
            }
        }
        return out;
    }

    /** Payment of an order by SI password. */
    static ObjectNode pay(Request r, JsonNode body) {
        BackendServer s = r.server;
        ObjectNode order = order(r, body.path("orderId").asText());
        PaymentRoutes.siAccount(s, order.get("mgwCardid").asText());
        InsuranceAuthRoutes.checkPayPassword(s, order.get("mgwCardid").asText(), body);
        if (!s.isPaid(order.get("id").asText())) {
            throw ApiError.of("订单未支付");
        }
        order.put("payment_status", 2);
        return payment(s, order);
    }

    static ObjectNode order(Request r, String id) {
        List<ObjectNode> found = r.server.find("cmcl_orders", "id", id);
        if (found.isEmpty() || !found.get(0).get("owner").asText().equals(r.requireAccount().get("uid").asText())) {
            throw ApiError.of("订单不存在");
        }
        return found.get(0);
    }

    static ObjectNode payment(BackendServer s, ObjectNode order) {
        JsonNode person = s.findOne("persons", "id", order.get("mgwCardid").asText());
        BigDecimal balance = PaymentRoutes.siAccount(s, order.get("mgwCardid").asText()).get("balance").decimalValue();
        boolean paid = s.isPaid(order.get("id").asText());
        BigDecimal siPay = order.path("payCost").decimalValue();
        ObjectNode out = s.mapper.createObjectNode();
        out.put("orderNo", order.get("orderNo").asText());
        out.put("name", person.get("name").asText());
        out.put("phone", person.path("phone").asText());
        out.put("totalAmt", order.path("totCost").decimalValue());
        out.put("pubPayAmt", order.path("pubCost").decimalValue());
        out.put("siPayAmt", siPay);
        out.put("ownPayAmt", order.path("ownCost").decimalValue());
        out.put("prePayBalance", balance);
        out.put("postPayBalance", paid ? balance : balance.subtract(siPay));
        return out;
    }
}
