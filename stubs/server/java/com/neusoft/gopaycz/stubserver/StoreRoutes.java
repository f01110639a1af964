package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static com.neusoft.gopaycz.stubserver.BackendServer.STORE;

/**
 * The drug store's orders: the cart's pre-settlement, the user's delivery addresses, the store's
 * insurance types, submitting an order (one per store, coupons and freight taken off/added, the
 * ordered items leave the cart, an order token is used once), the paged order list by status, and
 * paying online (stays unpaid until test code calls setPaid).
 */
public class StoreRoutes implements BackendServer.Routes {

    private static final int PAGE_SIZE = 10;

    @Override
    public void register(BackendServer s) {
        s.post(STORE + "/cart/v1.5.0/viewcart/{cityid}/list.do", r -> {
            for (ObjectNode cart : s.find("store_carts", "owner", uid(r))) {
                if (cart.get("cityid").asText().equals(r.path("cityid"))) {
                    return s.out(cart, "owner", "cityid");
                }
            }
            ObjectNode empty = s.mapper.createObjectNode().put("total", 0);
            empty.putArray("cartStoreList");
            return empty;
        });
        s.post(STORE + "/address/list.do", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            for (ObjectNode a : s.find("store_addresses", "owner", uid(r))) {
                out.add(s.out(a, "owner"));
            }
            return out;
        });
        s.post(STORE + "/insu/{cityid}/fetch.action", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            for (ObjectNode t : s.find("store_insu", "cityid", r.path("cityid"))) {
                out.add(s.out(t, "cityid"));
            }
            return out;
        });
        s.post(STORE + "/trade/orders/v1.5.0/submit.do", r -> submit(s, r));
        s.post(STORE + "/trade/orders/v1.3.2/list/{ordertype}/{orderstatus}/{pageno}.do", r -> {
            List<ObjectNode> mine = new ArrayList<>();
            for (ObjectNode o : s.find("store_orders", "owner", uid(r))) {
                if ("0".equals(r.path("orderstatus")) || o.get("orderstatus").asText().equals(r.path("orderstatus"))) {
                    mine.add(o);
                }
            }
            return s.page(mine, r.pathInt("pageno"), PAGE_SIZE, "owner", "orderToken");
        });
        s.post(STORE + "/wallet/v1.3.2/medicarepayment.do", r -> {
            String uid = uid(r);
            List<ObjectNode> orders = new ArrayList<>();
            for (JsonNode id : s.mapper.readTree(r.text())) {
                List<ObjectNode> found = s.find("store_orders", "orderid", id.asText());
                if (found.isEmpty() || !found.get(0).get("owner").asText().equals(uid)) {
                    throw ApiError.of("订单不存在");
                }
                if (found.get(0).get("orderstatus").asInt() != 1) {
                    throw ApiError.of("订单已支付");
                }
                if (!s.isPaid(id.asText())) {
                    throw ApiError.of("订单未支付");
                }
                orders.add(found.get(0));
            }
            ArrayNode out = s.mapper.createArrayNode();
            for (ObjectNode o : orders) {
                out.add(s.out(o.put("orderstatus", 2), "owner", "orderToken"));
            }
            return out;
        });
    }

    private static String uid(Request r) {
        return r.requireAccount().get("uid").asText();
    }

    private static ObjectNode submit(BackendServer s, Request r) throws Exception {
        String uid = uid(r);
        ObjectNode body = r.json();
        String token = body.path("orderToken").asText("");
        if (token.isEmpty() || !s.find("store_orders", "orderToken", token).isEmpty()) {
            throw ApiError.of("订单已提交，请勿重复提交");
        }
        if (body.path("consignee").asText("").isEmpty() || body.path("address").asText("").isEmpty()) {
            throw ApiError.of("请填写收货地址");
        }
        List<String> itemIds = new ArrayList<>();
        for (JsonNode id : body.path("cartItemlist")) {
            itemIds.add(id.asText());
        }
        if (itemIds.isEmpty()) {
            throw ApiError.of("请选择要购买的商品");
        }
        ObjectNode cart = null;
        for (ObjectNode c : s.find("store_carts", "owner", uid)) {
            if (c.get("cityid").asText().equals(body.path("cityid").asText())) {
                cart = c;
            }
        }
        if (cart == null) {
            throw ApiError.of("购物车为空");
        }
        ArrayNode orders = s.table("store_orders");
        ArrayNode created = s.mapper.createArrayNode();
        for (JsonNode store : cart.get("cartStoreList")) {
            BigDecimal total = BigDecimal.ZERO;
            ArrayNode items = (ArrayNode) store.get("cartItemList");
            for (int i = items.size() - 1; i >= 0; i--) {
                JsonNode item = items.get(i);
                if (itemIds.contains(item.get("cartitemid").asText())) {
                    total = total.add(item.get("price").decimalValue().multiply(new BigDecimal(item.get("count").asInt())));
                    items.remove(i);
                }
            }
            if (total.signum() == 0) {
                continue;
            }
            total = total.add(new BigDecimal(store.path("yf").asText("0")));
            for (JsonNode rel : body.path("storeCouponRelationList")) {
                if (rel.path("storeid").asText().equals(store.get("storeid").asText())) {
                    for (JsonNode coupon : cart.get("couponCodeList")) {
                        if (coupon.get("code").asText().equals(rel.path("code").asText())) {
                            total = total.subtract(new BigDecimal(coupon.get("parValue").asInt()));
                        }
                    }
                }
            }
            ObjectNode order = s.mapper.createObjectNode();
            order.put("orderid", "S" + (2000 + orders.size()));
            order.put("owner", uid);
            order.put("ordercode", String.valueOf(System.currentTimeMillis()) + orders.size());
            order.put("storename", store.get("storename").asText());
            order.put("totalprice", total);
            order.put("orderstatus", body.path("paymentmethod").asInt() == 2 ? 1 : 2);
            order.put("orderToken", token);
            orders.insert(0, order);
            created.add(s.out(order, "owner", "orderToken"));
        }
        if (created.size() == 0) {
            throw ApiError.of("请选择要购买的商品");
        }
        ObjectNode out = s.mapper.createObjectNode();
        out.set("list", created);
        return out;
    }
}
