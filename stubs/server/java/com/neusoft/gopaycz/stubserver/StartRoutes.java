package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;
import static com.neusoft.gopaycz.stubserver.BackendServer.IMAGE;

/** Launch and home: theme, splash, banners, home data, entries, news, notice, images. */
public class StartRoutes implements BackendServer.Routes {

    static final int NEWS_PAGE_SIZE = 10;

    @Override
    public void register(BackendServer s) {
        s.post(BASE + "/homebutton/v1.0/memorialized.action", r -> s.table("cities").get(0).get("memorialized").asText());
        s.post(BASE + "/splashscreen/getList/{cityid}.action", r -> ofCity(s, "splash", city(r, "cityid")));
        s.post(BASE + "/banner/v1.0/list/{cityid}.action", r -> ofCity(s, "banners", city(r, "cityid")));
        s.post(BASE + "/page/v1.0/home/{cityid}.do", r -> home(s, city(r, "cityid")));
        s.post(BASE + "/page/v1.0/home/{cityid}.action", r -> home(s, city(r, "cityid")));
        s.post(BASE + "/homebutton/v2.0/list/{cityId}.action", r -> entries(s, city(r, "cityId"), false));
        s.post(BASE + "/homebutton/v2.0/def/{cityId}.action", r -> entries(s, city(r, "cityId"), true));
        s.post(BASE + "/homebutton/v2.0/custom/{cityId}.do", r -> {
            String key = r.requireAccount().get("uid").asText() + "@" + city(r, "cityId");
            List<ObjectNode> saved = s.find("custom", "key", key);
            return saved.isEmpty() ? entries(s, city(r, "cityId"), true) : saved.get(0).get("entries");
        });
        s.post(BASE + "/homebutton/v2.0/put/{cityId}.do", r -> {
            String key = r.requireAccount().get("uid").asText() + "@" + city(r, "cityId");
            JsonNode body = s.mapper.readTree(r.text());
            if (body == null || !body.isArray()) {
                throw ApiError.of("参数错误");
            }
            List<ObjectNode> saved = s.find("custom", "key", key);
            ObjectNode record = saved.isEmpty() ? s.table("custom").addObject() : saved.get(0);
            record.put("key", key);
            record.set("entries", body);
            return "success";
        });
        s.post(BASE + "/page/v1.0/ebDynamicList/{cityid}/{pageno}.action",
                r -> s.page(s.find("news", "cityId", city(r, "cityid")), r.pathInt("pageno"), NEWS_PAGE_SIZE, "cityId", "readNum"));
        s.post(BASE + "/page/v1.0/addReadNum/{id}.action", r -> {
            ObjectNode news = s.findOne("news", "id", r.path("id"));
            news.put("readNum", news.get("readNum").asInt() + 1);
            return news.get("readNum").asText();
        });
        s.post(BASE + "/notice/v1.0/getNormalNotice.action", r -> s.table("notices").get(0));
        s.get(IMAGE + "/image.action", r -> image(r.params().get("id")));
    }

    /** The city code of path variable name; an unknown city is an error. */
    static String city(Request r, String name) {
        String code = r.path(name);
        if (r.server.find("cities", "code", code).isEmpty()) {
            throw ApiError.of("当前城市暂未开通服务");
        }
        return code;
    }

    static ArrayNode ofCity(BackendServer s, String table, String city) {
        ArrayNode out = s.mapper.createArrayNode();
        for (ObjectNode n : s.find(table, "cityId", city)) {
            out.add(s.out(n, "cityId"));
        }
        return out;
    }

    static ObjectNode home(BackendServer s, String city) {
        ObjectNode home = s.mapper.createObjectNode();
        home.set("bannerList", ofCity(s, "banners", city));
        return home;
    }

    static ArrayNode entries(BackendServer s, String city, boolean defaultsOnly) {
        List<ObjectNode> list = new ArrayList<>(s.find("entries", "cityId", city));
        list.sort(Comparator.comparingInt(n -> n.get("orders").asInt()));
        ArrayNode out = s.mapper.createArrayNode();
        for (JsonNode n : list) {
            if (!defaultsOnly || n.path("def").asBoolean()) {
                out.add(s.out(n, "def"));
            }
        }
        return out;
    }

    /** A plain placeholder picture, one colour per id. */
    static BackendServer.Raw image(String id) throws Exception {
        String key = id == null ? "" : id;
        BufferedImage img = new BufferedImage(720, 300, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return new BackendServer.Raw("image/png", bytes.toByteArray());
    }
}
