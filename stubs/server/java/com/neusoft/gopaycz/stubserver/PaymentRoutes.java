package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;

/**
 * Payments and orders: an order's insurance account info and pre-settlement, the insurance part paid
 * by the person's SI password, third-party pay requests (their parameters are served, but no
 * third party is here, so an order stays unpaid until test code calls setPaid), payment results,
 * paged order lists, and scan-to-pay orders of drug stores.
 */
public class PaymentRoutes implements BackendServer.Routes {

    static final int PAGE_SIZE = 10;
    static final String[] HIDDEN = {"type", "owner", "qrCode", "payCode"};
    /** The order type of commercial insurance orders (cmcl_orders), paid on the wallet's routes too. */
    static final String BUSINESS_INSURANCE = "businessInsurance";

    @Override
    public void register(BackendServer s) {
        // ---------- insured person and pre-settlement ----------
        s.post(BASE + "/siinfo/v1.2/get/{aid}.do", r -> {
            ObjectNode p = InsuranceRoutes.person(r, "id", r.path("aid")).deepCopy();
            p.put("account", siAccount(s, p.get("id").asText()).get("balance").decimalValue().toPlainString());
            return p;
        });
        s.post(BASE + "/siinfo/v1.2/getNoBalance/{aid}.do", r -> InsuranceRoutes.person(r, "id", r.path("aid")));
        s.post(BASE + "/wallet/v1.2/presettle/{orderType}/{orderId}.do", r -> {
            if (BUSINESS_INSURANCE.equals(r.path("orderType"))) {
                return CommercialRoutes.payment(s, CommercialRoutes.order(r, r.path("orderId")));
            }
            ObjectNode order = order(r, r.path("orderType"), r.path("orderId"));
            return payment(s, order, siAccount(s, order.get("personId").asText()).get("balance").decimalValue());
        });
        s.post(BASE + "/paymethod/v1.0/getPayMethodAttributes/{cityid}/{sitypecode}/{paymethodid}.do", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            out.addObject().put("id", 2).put("name", "医保支付密码");
            return out;
        });
        s.post(BASE + "/wallet/v1.2/sendsmsvericode/{phone}.do", r -> true);

        // ---------- insurance part by SI password ----------
        s.post(BASE + "/wallet/v1.2/pay.do", r -> {
            JsonNode body = r.json();
            if (BUSINESS_INSURANCE.equals(body.path("orderType").asText())) {
                return CommercialRoutes.pay(r, body);
            }
            ObjectNode order = order(r, body.path("orderType").asText(), body.path("orderId").asText());
            ObjectNode account = siAccount(s, order.get("personId").asText());
            BigDecimal siPart = amount(order, "pubCost").add(amount(order, "payCost"));
            if (order.get("paymentStatus").asInt() == 0) {
                if (siPart.signum() > 0) {
                    InsuranceAuthRoutes.checkPayPassword(s, order.get("personId").asText(), body);
                    BigDecimal balance = account.get("balance").decimalValue();
                    if (balance.compareTo(amount(order, "payCost")) < 0) {
                        throw ApiError.of("医保账户余额不足");
                    }
                    account.put("balance", balance.subtract(amount(order, "payCost")));
                }
                order.put("paymentStatus", 1);
            }
            if (own(order).signum() == 0) {
                s.setPaid(order.get("id").asText(), true);
                order.put("paymentStatus", 2);
            }
            return payment(s, order, account.get("balance").decimalValue());
        });
        s.post(BASE + "/wallet/v1.0/zeroPay.do", r -> {
            JsonNode body = r.json();
            ObjectNode order = order(r, body.path("orderType").asText(), body.path("orderId").asText());
            if (total(order).signum() != 0) {
                throw ApiError.of("订单金额不为零");
            }
            s.setPaid(order.get("id").asText(), true);
            order.put("paymentStatus", 2);
            return "OK";
        });

        // ---------- third-party payment: methods, parameters, results ----------
        s.post(BASE + "/paymethod/v1.2/list/{orderType}/{hosid}.do", r -> methods(s, 1, 3, 6, 5, 7));
        s.post(BASE + "/paymethod/v1.2/thirdList/{hosid}.do", r -> methods(s, 3, 6, 5, 7));
        s.post(BASE + "/paymethod/v1.2/store/thirdList/{storeCode}.do", r -> {
            JsonNode store = s.findOne("pay_stores", "storeCode", r.path("storeCode"));
            int[] ids = new int[store.get("payMethods").size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = store.get("payMethods").get(i).asInt();
            }
            return methods(s, ids);
        });
        s.post(BASE + "/alipay/v1.2/params/{orderType}/{orderId}.do", r -> payParams(r, "alipay"));
        s.post(BASE + "/jrcb/v1.0/alipay/params/{orderType}/{orderId}/{payRecordId}.do", r -> payParams(r, "alipay"));
        s.post(BASE + "/uppay/v1.2/tn/{orderType}/{orderId}.do", r -> payParams(r, "tn"));
        s.post(BASE + "/icbc/v1.0/params/{orderType}/{orderId}.do", r -> "icbcpay://pay?" + payParams(r, "icbc"));
        s.post(BASE + "/wxpay/v1.2/params/{orderType}/{orderId}.do", r -> wxParams(r));
        s.post(BASE + "/jrcb/v1.0/wxpay/params/{orderType}/{orderId}.do", r -> wxParams(r));
        s.post(BASE + "/jrcb/v1.0/uppay/tn.do", r -> {
            JsonNode body = r.json();
            ObjectNode out = s.mapper.createObjectNode();
            out.put("tn", "TN" + unpaid(r, body.path("orderType").asText(), body.path("orderId").asText()).get("sn").asText());
            return out;
        });
        for (String kind : new String[]{"register/v1.2", "balanceinfo/v1.2", "scan/v1.2", "inPrePay/v1.0"}) {
            s.post(BASE + "/" + kind + "/updatePaymentStatus/{id}.do", r -> {
                ObjectNode order = orderById(r, r.path("id"));
                if (!s.isPaid(order.get("id").asText())) {
                    throw ApiError.of("未查询到支付结果，订单尚未支付");
                }
                order.put("paymentStatus", 2);
                return "OK";
            });
        }

        // ---------- order lists, 10 a page, newest first ----------
        s.post(BASE + "/register/v1.0/getPageList/{pageno}.do", r -> s.page(orders(r, "register"), r.pathInt("pageno"), PAGE_SIZE, HIDDEN));
        s.post(BASE + "/balanceinfo/v1.0/getPageList/{pageno}.do", r -> s.page(orders(r, "recipe"), r.pathInt("pageno"), PAGE_SIZE, HIDDEN));
        s.post(BASE + "/scan/medicine/v1.0/getPageList/{pageno}.do", r -> s.page(orders(r, "medicineScan"), r.pathInt("pageno"), PAGE_SIZE, HIDDEN));

        s.post(BASE + "/register/v1.0/get/{id}.do", r -> s.out(order(r, "register", r.path("id")), HIDDEN));
        s.post(BASE + "/balanceinfo/v1.0/get/{id}.do", r -> s.out(order(r, "recipe", r.path("id")), HIDDEN));

        // ---------- a person's payment code; the order made when a counter scans it (its payCode) ----------
        s.post(BASE + "/scan/v1.2/qrcode/{personId}.do", r -> {
            String personId = InsuranceRoutes.person(r, "id", r.path("personId")).get("id").asText();
            String code = "CZ" + personId + System.currentTimeMillis();
            List<ObjectNode> codes = s.find("pay_codes", "personId", personId);
            (codes.isEmpty() ? s.table("pay_codes").addObject().put("personId", personId) : codes.get(0)).put("code", code);
            return code;
        });
        s.post(BASE + "/scan/v1.2/queryOrder/{personId}.do", r -> {
            String personId = InsuranceRoutes.person(r, "id", r.path("personId")).get("id").asText();
            ObjectNode out = s.mapper.createObjectNode();
            for (ObjectNode c : s.find("pay_codes", "personId", personId)) {
                for (ObjectNode o : s.find("pay_orders", "payCode", c.get("code").asText())) {
                    out.put("orderType", o.get("type").asText()).put("orderNo", o.get("id").asText());
                }
            }
            return out;
        });

        // ---------- scan to pay at a drug store ----------
        s.post(BASE + "/scan/v1.2/info/{id}.do", r -> s.out(order(r, "medicineScan", r.path("id")), HIDDEN));
        s.post(BASE + "/scan/v1.2/store/{storeCode}.do", r -> s.out(s.findOne("pay_stores", "storeCode", r.path("storeCode")), "payMethods"));
        s.post(BASE + "/scan/v1.2/bind/{id}/{personId}/{paymentMethod}.do", r -> {
            ObjectNode order = order(r, "medicineScan", r.path("id"));
            ObjectNode person = InsuranceRoutes.person(r, "id", r.path("personId"));
            order.put("personId", person.get("id").asText());
            order.put("personName", person.get("name").asText());
            order.put("paymentMethod", Long.parseLong(r.path("paymentMethod")));
            return order.get("unifiedOrderId").asText(); // the app pays the order under this id
        });
        s.post(BASE + "/scan/v1.2/queryCode.do", r -> {
            String code = r.json().path("qrCodeStr").asText();
            for (ObjectNode o : orders(r, "medicineScan")) {
                if (code.equals(o.path("qrCode").asText())) {
                    ObjectNode out = s.mapper.createObjectNode();
                    out.set("medStoreOrderEntity", s.out(o, HIDDEN));
                    return out;
                }
            }
            throw ApiError.of("无法识别的二维码");
        });

        // ---------- UnionPay bank card (token) payment ----------
        s.post(BASE + "/unionpay/v1.0/cards.do", r -> s.find("pay_cards", "owner", r.requireAccount().get("uid").asText()));
        s.post(BASE + "/unionpay/v1.0/opencard/{orderType}/{orderId}.do", r -> {
            throw ApiError.of("银联开通服务暂不可用");
        });
        s.post(BASE + "/unionpay/v1.0/sendsms/{orderType}/{orderId}/{cardId}/{phone}.do", r -> {
            unpaid(r, r.path("orderType"), r.path("orderId"));
            return "OK";
        });
        s.post(BASE + "/unionpay/v1.0/tokenpay.do", r -> {
            JsonNode body = r.json();
            unpaid(r, body.path("orderType").asText(), body.path("orderId").asText());
            throw ApiError.of("银联支付未完成，订单尚未支付");
        });
        s.post(BASE + "/unionpay/v1.0/query/{paymentSn}.do", r -> {
            for (JsonNode o : s.table("pay_orders")) {
                if (r.path("paymentSn").equals(o.get("sn").asText()) && s.isPaid(o.get("id").asText())) {
                    ((ObjectNode) o).put("paymentStatus", 2);
                    return "OK";
                }
            }
            throw ApiError.of("未查询到支付结果，订单尚未支付");
        });
    }

    // ---------- helpers ----------

    /** The logged-in account's order of that type and id (or unified order id, as scan orders are paid), else an error. */
    static ObjectNode order(Request r, String type, String id) {
        ObjectNode o = orderById(r, id);
        if (!o.get("type").asText().equals(type)) {
            throw ApiError.of("订单不存在");
        }
        return o;
    }

    static ObjectNode orderById(Request r, String id) {
        String uid = r.requireAccount().get("uid").asText();
        for (JsonNode o : r.server.table("pay_orders")) {
            if ((o.get("id").asText().equals(id) || id.equals(o.path("unifiedOrderId").asText(null))) && o.get("owner").asText().equals(uid)) {
                return (ObjectNode) o;
            }
        }
        throw ApiError.of("订单不存在");
    }

    /** An order that still has something to pay, else an error. */
    private static ObjectNode unpaid(Request r, String type, String id) {
        ObjectNode o = order(r, type, id);
        if (r.server.isPaid(o.get("id").asText())) {
            throw ApiError.of("订单已支付");
        }
        return o;
    }

    private static String payParams(Request r, String kind) {
        ObjectNode o = unpaid(r, r.path("orderType"), r.path("orderId"));
        // Every kind gets this same unsigned text, holding only the kind, the serial number and
        // the own cost. A real Alipay order string also carries the app id, method and signature,
        // and a UnionPay tn is a number issued by UnionPay.
        return kind + "&out_trade_no=" + o.get("sn").asText() + "&total_amount=" + own(o).toPlainString();
    }

    private static ObjectNode wxParams(Request r) {
        ObjectNode o = unpaid(r, r.path("orderType"), r.path("orderId"));
        ObjectNode out = r.server.mapper.createObjectNode();
        // The app id is fixed placeholder text, not an id registered with WeChat Pay, so the
        // WeChat SDK has no real app to open the payment for.
        out.put("appid", "YOUR_WX_APP_ID");
        out.put("partnerid", "1900000109");
        out.put("prepayid", "wx" + o.get("sn").asText());
        out.put("package", "Sign=WXPay");
        out.put("noncestr", Long.toHexString(System.nanoTime()));
        out.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The signature is the fixed text "0". The WeChat Pay app payment parameters instead carry
        // a signature computed over the other fields with the merchant's key.
        out.put("sign", "0");
        return out;
    }

    private static ArrayNode methods(BackendServer s, int... ids) {
        String[] names = {"", "医保支付", "", "支付宝", "工商银行", "云闪付", "微信支付", "银联卡支付"};
        ArrayNode out = s.mapper.createArrayNode();
        for (int id : ids) {
            out.addObject().put("id", id).put("name", names[id]);
        }
        return out;
    }

    /** The person's SI account, else an error: not every insured person has one. */
    static ObjectNode siAccount(BackendServer s, String personId) {
        List<ObjectNode> found = s.find("pay_si_accounts", "personId", personId);
        if (found.isEmpty()) {
            throw ApiError.of("未查询到该参保人的医保个人账户");
        }
        return found.get(0);
    }

    static BigDecimal amount(JsonNode order, String field) {
        return order.path(field).decimalValue();
    }

    static BigDecimal total(JsonNode order) {
        return amount(order, order.has("regFee") ? "regFee" : order.has("totCost") ? "totCost" : "totalFee");
    }

    static BigDecimal own(JsonNode order) {
        return amount(order, "ownCost");
    }

    /** The pre-settlement / payment answer (OrderPayment) of an order. */
    private static ObjectNode payment(BackendServer s, ObjectNode order, BigDecimal balance) {
        JsonNode person = s.findOne("persons", "id", order.get("personId").asText());
        boolean siPaid = order.get("paymentStatus").asInt() > 0;
        ObjectNode out = s.mapper.createObjectNode();
        out.put("orderNo", order.get("sn").asText());
        out.put("name", person.get("name").asText());
        out.put("phone", person.path("phone").asText());
        out.put("totalAmt", total(order));
        out.put("pubPayAmt", amount(order, "pubCost"));
        out.put("siPayAmt", amount(order, "payCost"));
        out.put("ownPayAmt", own(order));
        out.put("prePayBalance", siPaid ? balance.add(amount(order, "payCost")) : balance);
        out.put("postPayBalance", siPaid ? balance : balance.subtract(amount(order, "payCost")));
        return out;
    }

    static List<ObjectNode> orders(Request r, String type) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode o : r.server.find("pay_orders", "owner", r.requireAccount().get("uid").asText())) {
            if (o.get("type").asText().equals(type)) {
                out.add(o);
            }
        }
        out.sort((a, b) -> b.path("createTime").asText().compareTo(a.path("createTime").asText()));
        return out;
    }
}
