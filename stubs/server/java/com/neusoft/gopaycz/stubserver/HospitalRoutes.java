package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.UUID;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;
import static com.neusoft.gopaycz.stubserver.BackendServer.STORE;

/**
 * Hospitals of a city (area, category, grade filters, order, paging), departments, doctors by day and
 * title, search, favourites (hospitals and doctors; shops and products on the store side), queue
 * numbers and in-hospital prepayment orders.
 */
public class HospitalRoutes implements BackendServer.Routes {

    static final int HOS_PAGE_SIZE = 5;
    static final int PAGE_SIZE = 10;
    static final int GROUP_SIZE = 3;
    static final List<String> GRADES = List.of("threeAGrade", "threeGrade", "twoGrade", "oneGrade", "othersGrade");
    static final List<String> TITLES = List.of("chiefPhysician", "deputyChiefPhysician", "physician");
    static final String[] HIDDEN_HOS = {"grade", "category"};
    static final String[] HIDDEN_DOC = {"title", "days"};

    @Override
    public void register(BackendServer s) {
        s.post(BASE + "/city/v1.0/list/{cityid}.ch", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            for (ObjectNode area : s.find("hosp_areas", "cityId", r.path("cityid"))) {
                out.add(s.out(area, "cityId"));
            }
            return out;
        });
        s.post(BASE + "/hospital/v1.0/list/{cityid}/{order}/{pageno}.action", r -> {
            ObjectNode filter = r.json();
            String order = r.path("order");
            List<ObjectNode> list = new ArrayList<>();
            for (ObjectNode h : s.find("hospitals", "cityId", r.path("cityid"))) {
                if (matches(h, "areaId", filter.path("areaId")) && matchesCategory(h, filter.path("hosCategory"))
                        && matches(h, "grade", filter.path("hosGrade"))) {
                    list.add(h);
                }
            }
            Comparator<ObjectNode> byOrders = Comparator.comparingInt(h -> h.get("orders").asInt());
            if ("grade".equals(order)) {
                list.sort(Comparator.<ObjectNode>comparingInt(h -> GRADES.indexOf(h.get("grade").asText())).thenComparing(byOrders));
            } else if ("register".equals(order) || "report".equals(order)) {
                String opened = "register".equals(order) ? "regOpened" : "reportOpened";
                list.sort(Comparator.<ObjectNode, Boolean>comparing(h -> !h.get(opened).asBoolean()).thenComparing(byOrders));
            } else {
                list.sort(byOrders);
            }
            return s.page(list, pageNo(r), HOS_PAGE_SIZE, HIDDEN_HOS);
        });
        s.post(BASE + "/hospital/v1.1/getRegedListByOpenType/{openType}/{patientid}.do", r -> {
            r.requireAccount();
            TreeSet<Integer> ids = new TreeSet<>();
            for (ObjectNode seen : s.find("hosp_seenno", "personId", r.path("patientid"))) {
                ids.add(seen.get("hosId").asInt());
            }
            ArrayNode out = s.mapper.createArrayNode();
            for (Integer id : ids) {
                out.add(s.out(s.findOne("hospitals", "id", String.valueOf(id)), HIDDEN_HOS));
            }
            return out;
        });

        // favourite hospitals and doctors of the logged-in account
        s.post(BASE + "/favorhos/v1.0/list.do", r -> favorites(s, r, "hospital", "hospitals", HIDDEN_HOS));
        s.post(BASE + "/favordoctor/v1.0/list.do", r -> favorites(s, r, "doctor", "hosp_doctors", HIDDEN_DOC));
        s.post(BASE + "/favorhos/v1.0/isfavor/{hosid}.do", r -> findFavorite(s, r, "hosp_favorites", "hospital", r.path("hosid")) != null);
        s.post(BASE + "/favorhos/v1.0/add/{hosid}.do", r -> {
            s.findOne("hospitals", "id", r.path("hosid"));
            if (findFavorite(s, r, "hosp_favorites", "hospital", r.path("hosid")) == null) {
                addFavorite(s, r, "hosp_favorites", "hospital", r.path("hosid"));
            }
            return "OK";
        });
        s.post(BASE + "/favorhos/v1.0/delete/{hosid}.do", r -> removeFavorite(s, r, "hosp_favorites", "hospital", r.path("hosid")));

        // departments and doctors
        s.post(BASE + "/division/v1.0/list/{hosid}.action", r -> {
            s.findOne("hospitals", "id", r.path("hosid"));
            return outAll(s, s.find("hosp_divisions", "hosId", r.path("hosid")));
        });
        s.post(BASE + "/hisdept/v1.0/list/{hosid}/{divisionid}.action", r -> {
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode d : s.find("hosp_depts", "divisionId", r.path("divisionid"))) {
                if (d.get("hosId").asText().equals(r.path("hosid"))) {
                    out.add(d);
                }
            }
            return outAll(s, out, "hosName");
        });
        s.post(BASE + "/doctor/v1.0/list/{type}/{deptid}/{order}/{pageno}.action", r -> {
            ObjectNode filter = r.json();
            List<ObjectNode> list = new ArrayList<>();
            for (ObjectNode d : s.find("hosp_doctors", "deptId", r.path("deptid"))) {
                if (matches(d, "title", filter.path("doctorTitle")) && matchesGrade(s, d, filter.path("hosGrade"))
                        && worksOn(d, filter.path("seeDate").asText(null))) {
                    list.add(d);
                }
            }
            sortDoctors(s, list, r.path("order"));
            return s.page(list, pageNo(r), PAGE_SIZE, HIDDEN_DOC);
        });
        s.post(BASE + "/schedule/v1.0/list/day/{type}/{deptid}/{days}.action", r -> {
            TreeSet<Long> days = new TreeSet<>();
            int count = r.pathInt("days");
            for (ObjectNode d : s.find("hosp_doctors", "deptId", r.path("deptid"))) {
                for (JsonNode offset : d.get("days")) {
                    if (offset.asInt() < count) {
                        days.add(day(offset.asInt()).getTimeInMillis());
                    }
                }
            }
            return s.mapper.valueToTree(days);
        });
        s.post(BASE + "/schedule/v1.0/list/month/{deptid}/{year}/{month}.action", r -> {
            TreeSet<Long> days = new TreeSet<>();
            for (ObjectNode d : s.find("hosp_doctors", "deptId", r.path("deptid"))) {
                for (JsonNode offset : d.get("days")) {
                    Calendar c = day(offset.asInt());
                    if (c.get(Calendar.YEAR) == r.pathInt("year") && c.get(Calendar.MONTH) + 1 == r.pathInt("month")) {
                        days.add(c.getTimeInMillis());
                    }
                }
            }
            return s.mapper.valueToTree(days);
        });

        // search
        s.post(BASE + "/search/v1.0/search/group.action", r -> {
            ObjectNode filter = r.json();
            String keyword = keyword(filter);
            ObjectNode out = s.mapper.createObjectNode();
            out.set("docts", s.page(searchDoctors(s, filter, keyword), 1, GROUP_SIZE, HIDDEN_DOC));
            out.set("depts", s.page(searchDepts(s, filter, keyword), 1, GROUP_SIZE, "hosId", "divisionId"));
            out.set("hoss", s.page(searchHospitals(s, filter, keyword), 1, GROUP_SIZE, HIDDEN_HOS));
            return out;
        });
        s.post(BASE + "/search/v1.0/search/{pageno}.action", r -> {
            ObjectNode filter = r.json();
            String keyword = keyword(filter);
            ObjectNode out = s.mapper.createObjectNode();
            switch (filter.path("searchType").asText()) {
                case "DOCT":
                    List<ObjectNode> docs = new ArrayList<>();
                    for (ObjectNode d : searchDoctors(s, filter, keyword)) {
                        if (matches(d, "title", filter.path("doctTitle")) && matchesGrade(s, d, filter.path("hosGrade"))) {
                            docs.add(d);
                        }
                    }
                    String order = filter.path("orderType").asText();
                    sortDoctors(s, docs, "grade".equals(order) ? "hosgrade" : order);
                    out.set("docts", s.page(docs, pageNo(r), PAGE_SIZE, HIDDEN_DOC));
                    break;
                case "DEPT":
                    out.set("depts", s.page(searchDepts(s, filter, keyword), pageNo(r), PAGE_SIZE, "hosId", "divisionId"));
                    break;
                case "HOS":
                    out.set("hoss", s.page(searchHospitals(s, filter, keyword), pageNo(r), PAGE_SIZE, HIDDEN_HOS));
                    break;
                default:
                    throw ApiError.of("参数错误");
            }
            return out;
        });

        // queue numbers of one of the account's persons
        s.post(BASE + "/register/v1.0/getSeenNoByPerson/{personid}.do", r -> outAll(s, seenNos(s, r, null), "personId", "hosId"));
        s.post(BASE + "/register/v1.0/getSeenNoByHosAndPerson/{hosid}/{personid}.do",
                r -> outAll(s, seenNos(s, r, r.path("hosid")), "personId", "hosId"));

        // in-hospital prepayment: an order to pay, unpaid until paid
        s.post(BASE + "/inprepay/v1.0/add.do", r -> {
            r.requireAccount();
            ObjectNode dto = r.json();
            ObjectNode hos = s.findOne("hospitals", "id", dto.path("hosId").asText());
            if (!hos.get("inPrePayOpened").asBoolean()) {
                throw ApiError.of("该医院暂未开通住院预缴");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(dto.path("addMoney").asText());
            } catch (NumberFormatException e) {
                throw ApiError.of("缴费金额不正确");
            }
            if (money.signum() <= 0 || dto.path("patientInfo").path("inHosNo").asText().isEmpty()) {
                throw ApiError.of("缴费信息不完整");
            }
            ObjectNode order = s.mapper.createObjectNode();
            order.put("unifiedOrderId", UUID.randomUUID().toString().replace("-", ""));
            order.put("sn", "ZYYJ" + System.currentTimeMillis());
            order.put("addMoney", money);
            s.table("hosp_inprepay_orders").add(order.deepCopy());
            return order;
        });

        // store side: favourite shops and products
        s.post(STORE + "/favor/list/shop/{pageno}.do", r -> s.page(favoriteRecords(s, r, "shop", "store_shops"), pageNo(r), PAGE_SIZE));
        s.post(STORE + "/favor/list/product/{pageno}.do", r -> s.page(favoriteRecords(s, r, "product", "store_products"), pageNo(r), PAGE_SIZE));
        s.post(STORE + "/favor/list/order/{pageno}.do", r -> {
            r.requireAccount();
            return s.page(new ArrayList<ObjectNode>(), pageNo(r), PAGE_SIZE);
        });
        s.post(STORE + "/favor/check/{type}.do", r -> {
            String ref = storeRef(r.path("type"), r.json());
            return findFavorite(s, r, "store_favorites", r.path("type"), ref) != null ? "1" : "0";
        });
        s.post(STORE + "/favor/operate/{operater}/{type}.do", r -> {
            String type = r.path("type");
            String ref = storeRef(type, r.json());
            if ("delete".equals(r.path("operater"))) {
                return removeFavorite(s, r, "store_favorites", type, ref);
            }
            if (!"add".equals(r.path("operater"))) {
                throw ApiError.of("参数错误");
            }
            if (findFavorite(s, r, "store_favorites", type, ref) == null) {
                addFavorite(s, r, "store_favorites", type, ref);
            }
            return r.json();
        });
    }

    private static int pageNo(Request r) {
        int pageNo = r.pathInt("pageno");
        if (pageNo < 1) {
            throw ApiError.of("参数错误");
        }
        return pageNo;
    }

    /** No filter value, or the record's field holds it. */
    private static boolean matches(JsonNode record, String field, JsonNode value) {
        return value.isNull() || value.isMissingNode() || value.asText().equals(record.path(field).asText());
    }

    /** The list's "other" category button stands for every category but general and special. */
    private static boolean matchesCategory(JsonNode hospital, JsonNode value) {
        if (!value.isNull() && !value.isMissingNode() && "other".equals(value.asText())) {
            String category = hospital.get("category").asText();
            return !"general".equals(category) && !"special".equals(category);
        }
        return matches(hospital, "category", value);
    }

    private static boolean matchesGrade(BackendServer s, JsonNode doctor, JsonNode grade) {
        return matches(s.findOne("hospitals", "id", doctor.get("hosId").asText()), "grade", grade);
    }

    private static boolean worksOn(JsonNode doctor, String date) {
        if (date == null || date.isEmpty()) {
            return true;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (JsonNode offset : doctor.get("days")) {
            if (format.format(day(offset.asInt()).getTime()).equals(date)) {
                return true;
            }
        }
        return false;
    }

    private static void sortDoctors(BackendServer s, List<ObjectNode> list, String order) {
        if ("title".equals(order)) {
            list.sort(Comparator.comparingInt(d -> TITLES.indexOf(d.get("title").asText())));
        } else if ("hosgrade".equals(order)) {
            list.sort(Comparator.comparingInt(d -> GRADES.indexOf(s.findOne("hospitals", "id", d.get("hosId").asText()).get("grade").asText())));
        }
    }

    /** Day offset days from today, at midnight. */
    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    private static String keyword(ObjectNode filter) {
        String keyword = filter.path("keyword").asText("").trim();
        if (keyword.isEmpty()) {
            throw ApiError.of("请输入搜索关键字");
        }
        return keyword;
    }

    private static boolean inCity(BackendServer s, JsonNode hosId, ObjectNode filter) {
        String city = filter.path("city").asText(null);
        return city == null || city.equals(s.findOne("hospitals", "id", hosId.asText()).get("cityId").asText());
    }

    private static List<ObjectNode> searchDoctors(BackendServer s, ObjectNode filter, String keyword) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode d : s.table("hosp_doctors")) {
            if ((d.get("name").asText().contains(keyword) || d.get("deptName").asText().contains(keyword)
                    || d.get("specialty").asText().contains(keyword)) && inCity(s, d.get("hosId"), filter)) {
                out.add((ObjectNode) d);
            }
        }
        return out;
    }

    private static List<ObjectNode> searchDepts(BackendServer s, ObjectNode filter, String keyword) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode d : s.table("hosp_depts")) {
            if (d.get("name").asText().contains(keyword) && inCity(s, d.get("hosId"), filter)) {
                out.add((ObjectNode) d);
            }
        }
        return out;
    }

    private static List<ObjectNode> searchHospitals(BackendServer s, ObjectNode filter, String keyword) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode h : s.table("hospitals")) {
            if ((h.get("name").asText().contains(keyword) || h.get("aliasName").asText().contains(keyword))
                    && inCity(s, h.get("id"), filter)) {
                out.add((ObjectNode) h);
            }
        }
        return out;
    }

    private static ArrayNode outAll(BackendServer s, List<ObjectNode> list, String... hidden) {
        ArrayNode out = s.mapper.createArrayNode();
        for (ObjectNode n : list) {
            out.add(s.out(n, hidden));
        }
        return out;
    }

    private static ObjectNode findFavorite(BackendServer s, Request r, String table, String type, String ref) {
        String owner = r.requireAccount().get("uid").asText();
        for (JsonNode f : s.table(table)) {
            if (owner.equals(f.get("owner").asText()) && type.equals(f.get("type").asText()) && f.get("refId").asText().equals(ref)) {
                return (ObjectNode) f;
            }
        }
        return null;
    }

    private static void addFavorite(BackendServer s, Request r, String table, String type, String ref) {
        ObjectNode f = s.table(table).addObject();
        f.put("owner", r.requireAccount().get("uid").asText());
        f.put("type", type);
        f.put("refId", ref);
    }

    private static String removeFavorite(BackendServer s, Request r, String table, String type, String ref) {
        ObjectNode f = findFavorite(s, r, table, type, ref);
        if (f == null) {
            throw ApiError.of("未找到该收藏");
        }
        ArrayNode all = s.table(table);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) == f) {
                all.remove(i);
                break;
            }
        }
        return "OK";
    }

    private static List<ObjectNode> favoriteRecords(BackendServer s, Request r, String type, String table) {
        String owner = r.requireAccount().get("uid").asText();
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode f : s.table(type.equals("doctor") || type.equals("hospital") ? "hosp_favorites" : "store_favorites")) {
            if (owner.equals(f.get("owner").asText()) && type.equals(f.get("type").asText())) {
                out.add(s.findOne(table, "id", f.get("refId").asText()));
            }
        }
        return out;
    }

    private static ArrayNode favorites(BackendServer s, Request r, String type, String table, String... hidden) {
        return outAll(s, favoriteRecords(s, r, type, table), hidden);
    }

    /** The shop or product a store favourite request names. */
    private static String storeRef(String type, ObjectNode data) {
        String ref = "product".equals(type) ? data.path("productid").asText(null) : data.path("merchantid").asText(null);
        if (ref == null || ref.isEmpty() || (!"product".equals(type) && !"shop".equals(type))) {
            throw ApiError.of("参数错误");
        }
        return ref;
    }

    private static List<ObjectNode> seenNos(BackendServer s, Request r, String hosId) {
        String owner = r.requireAccount().get("uid").asText();
        String personId = r.path("personid");
        boolean own = false;
        for (ObjectNode p : s.find("persons", "id", personId)) {
            own |= owner.equals(p.get("owner").asText());
        }
        if (!own) {
            throw ApiError.of("未找到该参保人");
        }
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode n : s.find("hosp_seenno", "personId", personId)) {
            if (hosId == null || hosId.equals(n.get("hosId").asText())) {
                out.add(n);
            }
        }
        return out;
    }
}
