package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;

/** City list, messages (categories, lists, detail, receive setting), laws and push binding. */
public class CityMessageRoutes implements BackendServer.Routes {

    static final int PAGE_SIZE = 10;

    @Override
    public void register(BackendServer s) {
        s.post(BASE + "/city/list.ch", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            for (int i = 0; i < s.table("cities").size(); i++) {
                ObjectNode city = s.mapper.createObjectNode();
                city.put("id", i + 1);
                city.put("code", s.table("cities").get(i).get("code").asText());
                city.put("name", s.table("cities").get(i).get("name").asText());
                out.add(city);
            }
            return out;
        });

        s.post(BASE + "/message/v1.0/category.action", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            for (int i = 0; i < s.table("message_categories").size(); i++) {
                ObjectNode category = s.out(s.table("message_categories").get(i));
                List<ObjectNode> list = messages(s, "categoryId", category.get("categoryId").asText());
                int unread = 0;
                for (ObjectNode m : list) {
                    unread += m.get("read").asBoolean() ? 0 : 1;
                }
                if (!list.isEmpty()) {
                    category.put("lastTitle", list.get(0).get("title").asText());
                    category.put("lastDate", millis(list.get(0).get("createDate").asText()));
                }
                category.put("unreadCount", unread);
                out.add(category);
            }
            return out;
        });
        s.post(BASE + "/message/v1.0/category/{categoryid}/{pageno}.action", r -> {
            String id = r.path("categoryid");
            s.findOne("message_categories", "categoryId", id);
            return dated(s, s.page(messages(s, "categoryId", id), pageNo(r), PAGE_SIZE, "categoryId", "type", "read"));
        });
        s.post(BASE + "/message/v1.0/list/{type}/{pageno}.action", r -> {
            String type = r.path("type");
            if (!"0".equals(type) && !"1".equals(type)) {
                throw ApiError.of("参数错误");
            }
            return dated(s, s.page(messages(s, "type", type), pageNo(r), PAGE_SIZE, "categoryId", "type", "read", "content"));
        });
        s.post(BASE + "/message/v1.0/detail/{id}.action", r -> {
            ObjectNode message = s.findOne("messages", "id", r.path("id"));
            message.put("read", true);
            ObjectNode out = s.out(message, "categoryId", "type", "read");
            out.put("createDate", millis(message.get("createDate").asText()));
            return out;
        });
        // receive setting per account uid ("" when not logged in): "1" on, "0" off
        s.post(BASE + "/message/v1.0/receive.action", r -> {
            List<ObjectNode> saved = s.find("message_receive", "uid", uid(r));
            return saved.isEmpty() ? "1" : saved.get(0).get("flag").asText();
        });
        s.post(BASE + "/message/v1.0/receive/{flag}.action", r -> {
            String flag = r.path("flag");
            if (!"0".equals(flag) && !"1".equals(flag)) {
                throw ApiError.of("参数错误");
            }
            List<ObjectNode> saved = s.find("message_receive", "uid", uid(r));
            (saved.isEmpty() ? s.table("message_receive").addObject().put("uid", uid(r)) : saved.get(0)).put("flag", flag);
            return "OK";
        });

        s.post(BASE + "/policycategory/v1.0/list.action", r -> s.table("policy_categories"));
        s.post(BASE + "/policies/v1.0/list/{cityid}/{pageno}.action", r ->
                policies(s, StartRoutes.city(r, "cityid"), null, pageNo(r)));
        s.post(BASE + "/policies/v1.0/list/{cityid}/{categoryid}/{pageno}.action", r -> {
            s.findOne("policy_categories", "id", r.path("categoryid"));
            return policies(s, StartRoutes.city(r, "cityid"), r.path("categoryid"), pageNo(r));
        });
        s.get(BASE + "/policies/v1.0/getcotent/{id}.action", r -> {
            ObjectNode policy = s.findOne("policies", "id", r.path("id"));
            String html = "<html><head><meta charset=\"UTF-8\"></head><body>" + policy.get("content").asText() + "</body></html>";
            return new BackendServer.Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // push ids bound to accounts
        s.post(BASE + "/push/{phoneid}/0/{token}/bind.do", r -> {
            unbind(s, uid(r));
            s.table("push_bindings").addObject().put("uid", uid(r)).put("phoneId", r.path("phoneid")).put("pushId", r.path("token"));
            return "OK";
        });
        s.post(BASE + "/push/unbind.do", r -> {
            unbind(s, uid(r));
            return "OK";
        });
    }

    private static void unbind(BackendServer s, String uid) {
        ArrayNode bindings = s.table("push_bindings");
        for (int i = bindings.size() - 1; i >= 0; i--) {
            if (uid.equals(bindings.get(i).get("uid").asText())) {
                bindings.remove(i);
            }
        }
    }

    private static String uid(Request r) {
        ObjectNode account = r.account();
        return account == null ? "" : account.get("uid").asText();
    }

    private static int pageNo(Request r) {
        int pageNo = r.pathInt("pageno");
        if (pageNo < 1) {
            throw ApiError.of("参数错误");
        }
        return pageNo;
    }

    /** The messages whose field equals value, newest first. */
    private static List<ObjectNode> messages(BackendServer s, String field, String value) {
        List<ObjectNode> list = new ArrayList<>(s.find("messages", field, value));
        list.sort(Comparator.comparing((ObjectNode n) -> n.get("createDate").asText()).reversed());
        return list;
    }

    private static ObjectNode policies(BackendServer s, String city, String type, int pageNo) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode n : s.find("policies", "cityId", city)) {
            if (type == null || type.equals(n.get("categoryId").asText())) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparing((ObjectNode n) -> n.get("publishDate").asText()).reversed());
        ObjectNode page = s.page(list, pageNo, PAGE_SIZE, "cityId", "categoryId", "content");
        for (int i = 0; i < page.get("list").size(); i++) {
            ObjectNode item = (ObjectNode) page.get("list").get(i);
            item.put("publishDate", millis(item.get("publishDate").asText()));
        }
        return page;
    }

    /** The page's "createDate" texts as epoch millis, as the app reads dates. */
    private static ObjectNode dated(BackendServer s, ObjectNode page) {
        for (int i = 0; i < page.get("list").size(); i++) {
            ObjectNode item = (ObjectNode) page.get("list").get(i);
            item.put("createDate", millis(item.get("createDate").asText()));
        }
        return page;
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" (local time) as epoch millis. */
    static long millis(String text) {
        SimpleDateFormat format = new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(text, e);
        }
    }
}
