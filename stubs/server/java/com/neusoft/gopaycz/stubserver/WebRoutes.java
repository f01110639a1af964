package com.neusoft.gopaycz.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.neusoft.gopaycz.stubserver.BackendServer.BASE;
import static com.neusoft.gopaycz.stubserver.BackendServer.CMCL;

/** The H5 container's calls, its test pages and PDFs, and the update check. */
public class WebRoutes implements BackendServer.Routes {

    /** How often each PDF path was asked for since the server started. */
    public static final Map<String, Integer> PDF_REQUESTS = new ConcurrentHashMap<>();

    @Override
    public void register(BackendServer s) {
        PDF_REQUESTS.clear();
        // newest version of an app for one system ("a" Android, "i" iOS)
        s.get(BASE + "/app/{appId}/{os}/{versionCode}/checkupdate.action", r -> {
            for (JsonNode v : s.find("versions", "appId", r.path("appId"))) {
                if (v.path("os").asText().equals(r.path("os"))) {
                    return v;
                }
            }
            throw ApiError.notFound();
        });
        // H5 test page: each button calls one native handler through the bridge and shows the answer
        s.get(CMCL + "/h5/bridge.html", r -> new BackendServer.Raw("text/html; charset=UTF-8", BRIDGE_PAGE.getBytes(StandardCharsets.UTF_8)));
        // plain H5 pages at the paths the entries, banners, notices, companies, plans and the app's screens name
        s.get(CMCL + "/newAPP/view/{module}/view/{page}.html", r -> page(r.path("module") + "/" + r.path("page")));
        s.get(CMCL + "/company/{code}/index.html", r -> page(s.findOne("cmcl_companies", "code", r.path("code")).get("name").asText()));
        s.get(CMCL + "/plan/index", r -> page(s.findOne("cmcl_plans", "id", r.params().get("plan_id")).get("planName").asText()));
        // red packet campaign: is this insured person new to it (asked once, then no longer new)
        s.post(BASE + "/changzhou/v1.0/redenvolope/{personId}.do", r -> {
            ObjectNode p = InsuranceRoutes.person(r, "id", r.path("personId"));
            boolean isNew = !p.path("redPacketSeen").asBoolean(false);
            p.put("redPacketSeen", true);
            return isNew;
        });
        // sunshine platform: an opaque parameter standing for name, phone and id card
        s.post(BASE + "/aes/v2.0/{name}/{tell}/{carid}.do", r -> {
            if (r.path("carid").isEmpty()) {
                throw ApiError.of("身份证号不能为空");
            }
            return s.issue("sunshine", r.requireAccount());
        });
        // a person's documents as PDF (PdfActivity: requestApiUrl + "pdf/{id}")
        s.get(BASE + "/person/mobile/ehrss-si-person/api/pdf/{id}", r -> {
            PDF_REQUESTS.merge(r.exchange.getRequestURI().getPath(), 1, Integer::sum);
            JsonNode doc = s.findOne("pdfs", "id", r.path("id"));
            return new BackendServer.Raw("application/pdf", pdf(doc.get("title").asText(), doc.get("pages").asInt()));
        });
    }

    static final String BRIDGE_PAGE = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><title>容器测试页</title>
            <meta name="viewport" content="width=device-width,initial-scale=1"></head>
            <body><h3>容器测试页</h3><pre id="out"></pre><div id="buttons"></div>
            <script>
            var calls = ["Native.showToast:{\"param\":\"你好\"}", "Native.getClientInfo:", "Native.getClientUser:",
                "Native.requestGetToken4Nanning:", "Native.requestISLogin:", "Native.requestLngAndLat:",
                "Native.startMonitoring:{\"uuids\":[\"45F78EB1-5D26-4301-A667-D5B2CF0C6CB0\"]}",
                "Native.openPolyvPlayer:{\"vid\":\"v1\",\"title\":\"视频\",\"continuePos\":0,\"isplayed\":false}",
                "Native.startXunfeiYuYin:{}", "Native.scanQrcode:", "Native.killSelf:"];
            function show(name, data) { document.getElementById("out").textContent += name + " " + data + "\n"; }
            window.J2C = new Proxy({}, { get: function (t, name) { return function (data) { show(name, JSON.stringify(data)); }; } });
            calls.forEach(function (c) {
                var i = c.indexOf(":"), name = c.substring(0, i), data = c.substring(i + 1);
                var b = document.createElement("button"); b.textContent = name;
                b.onclick = function () { WebViewJavascriptBridge.callHandler(name, data, function (r) { show(name, r); }); };
                document.getElementById("buttons").appendChild(b);
            });
            </script></body></html>
            """;

    static BackendServer.Raw page(String title) {
        return new BackendServer.Raw("text/html; charset=UTF-8", ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + title
                + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A small PDF with the given number of empty pages, padded past 22 KB (the app shares only larger files). */
    static byte[] pdf(String title, int pages) {
        StringBuilder kids = new StringBuilder();
        StringBuilder objs = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
            objs.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n% ").append(title).append('\n')
                .append("1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n")
                .append("2 0 obj << /Type /Pages /Kids [").append(kids).append("] /Count ").append(pages).append(" >> endobj\n")
                .append(objs);
        while (pdf.length() < 24 * 1024) {
            pdf.append("% padding padding padding padding padding padding padding\n");
        }
        return pdf.append("trailer << /Root 1 0 R >>\n%%EOF\n").toString().getBytes(StandardCharsets.UTF_8);
    }
}
