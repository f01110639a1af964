/*
 * Exercises the stub backend over plain HttpURLConnection, without Android. Login returns a uid
 * and sets a token cookie, and the bind-card list answers 200 with that cookie and 401 without it.
 * Every page URL named in the seed tables must also answer 200. post only prepares a POST
 * connection with an optional Cookie header; the request goes out when the test first asks for the
 * response code. read picks the stream by status and parses the body with Jackson.
 */
package com.neusoft.gopaycz.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackendServerTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginThenProtectedListNeedsTheCookie() throws Exception {
        HttpURLConnection login = post("/base/login/v1.0/320402198503150015/a123456.action", null);
        assertEquals(200, login.getResponseCode());
        JsonNode loginBody = read(login);
        assertEquals("10001", loginBody.get("uid").asText());
        // Only the name=value part before the first ';' is kept, which is what a Cookie header
        // sends back. The token must equal loginData.access_token from the body.
        String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
        assertEquals("token=" + loginBody.at("/loginData/access_token").asText(), cookie);

        HttpURLConnection list = post("/base/bindcard/v1.0/list.do", cookie);
        assertEquals(200, list.getResponseCode());
        JsonNode persons = read(list);
        assertEquals(4, persons.size());
        assertEquals("张伟", persons.get(0).get("name").asText());
        assertTrue(persons.get(0).get("def").asBoolean());

        // The same request without a cookie is refused with HTTP 401, and the JSON body's code is
        // also 401.
        HttpURLConnection anonymous = post("/base/bindcard/v1.0/list.do", null);
        assertEquals(401, anonymous.getResponseCode());
        assertEquals(401, read(anonymous).get("code").asInt());
    }

    @Test
    public void h5PagesTheSeedDataNamesAreServed() throws Exception {
        // Each pair names a seed table and the field in it that holds a page URL.
        for (String[] f : new String[][] {{"entries", "eventContent"}, {"banners", "detailUrl"}, {"notices", "detailUrl"},
                {"cmcl_companies", "serviceUrl"}, {"cmcl_plans", "indexUrl"}}) {
            for (JsonNode n : server.table(f[0])) {
                // A leading '/' becomes the base URL plus "/cmcl/", so "/a.html" turns into
                // baseUrl + "/cmcl/a.html". A plan_id query with the row's id is appended in every
                // case, and absolute URLs keep their own host.
                String url = n.path(f[1]).asText().replaceFirst("^/", server.baseUrl() + "/cmcl/") + "?plan_id=" + n.path("id").asText();
                // Values that still have no http scheme after rewriting are not requested.
                if (url.startsWith("http")) {
                    // The URL is the assertion message, so a failure names the page.
                    assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
                }
            }
        }
    }

    /**
     * No body is written, so each POST is sent empty. The connection is opened only when the
     * caller reads the response.
     */
    private HttpURLConnection post(String path, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        return c;
    }

    private JsonNode read(HttpURLConnection c) throws Exception {
        // getInputStream throws for statuses of 400 and above, so error bodies are read from
        // getErrorStream. try-with-resources closes whichever stream was used.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new ObjectMapper().readTree(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
