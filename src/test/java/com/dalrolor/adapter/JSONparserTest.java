/*
 * Checks JSONparser.makeHttpRequest against LocalServer. GET puts the parameters into a
 * URL-encoded query, POST sends them as a form body, and a refused request or a reply that is not
 * JSON gives null instead of throwing.
 */
package com.dalrolor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fendevex.click.video.maker.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class JSONparserTest {

    private static final String URL = "http://videoapp.example/videomaker/api/get_theme";
    private LocalServer server;
    /**
     * The second value holds a space and an ampersand, so the encoding is visible: "a b&c" becomes
     * "a+b%26c".
     */
    private final List<NameValuePair> params = Arrays.<NameValuePair>asList(
            new BasicNameValuePair("category", "7"), new BasicNameValuePair("q", "a b&c"));

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void getPutsTheParamsInTheQueryAndPostSendsThemAsAForm() throws Exception {
        server.on(URL, "{\"code\":1}");
        assertEquals(1, new JSONparser().makeHttpRequest(URL, "GET", params).getInt("code"));
        assertEquals("GET", server.requests.get(0).method);
        // The recorded URL keeps the query, while the route still matches because LocalServer
        // looks routes up without it.
        assertEquals(URL + "?category=7&q=a+b%26c", server.requests.get(0).url);

        assertEquals(1, new JSONparser().makeHttpRequest(URL, "POST", params).getInt("code"));
        assertEquals("POST", server.requests.get(1).method);
        // For POST the URL carries no query; the same pairs appear only in the body.
        assertEquals(URL, server.requests.get(1).url);
        assertEquals("category=7&q=a+b%26c", server.requests.get(1).body);
    }

    @Test
    public void failedRequestOrUnparsableReplyGivesNull() {
        // No route is set yet, so the server answers 404 with an empty body, and the result is
        // null.
        assertNull(new JSONparser().makeHttpRequest(URL, "POST", params));
        server.on(URL, "<html>not json</html>");
        assertNull(new JSONparser().makeHttpRequest(URL, "GET", params));
    }
}
