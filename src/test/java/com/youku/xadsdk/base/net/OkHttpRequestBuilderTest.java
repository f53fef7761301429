/*
 * Feeds AdNetRequest objects to OkHttpRequestBuilder.buildRequest and inspects the okhttp Request
 * it returns: its URL, its body and its User-Agent header.
 */
package com.youku.xadsdk.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alimm.xadsdk.base.net.AdNetRequest;

import org.junit.Test;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okio.Buffer;

/**
 * How the ad SDK's requests become okhttp requests: where the params go, how they are encoded,
 * and the User-Agent made safe for a header.
 */
public class OkHttpRequestBuilderTest {

    private static Map<String, String> params() {
        // Insertion order is kept so the encoded string is predictable; the null value checks that
        // a missing value encodes as an empty one, as in empty=.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("q", "a b");
        params.put("empty", null);
        return params;
    }

    @Test
    public void getCarriesTheParamsInTheQueryAndPostInTheBody() throws Exception {
        Request get = OkHttpRequestBuilder.buildRequest(new AdNetRequest("http://h.example/p?a=1", "GET", params(),
                Collections.singletonMap("User-Agent", "TV;电视"), null));
        // The params follow the URL's own query, and a space becomes %20, not +.
        assertEquals("http://h.example/p?a=1&q=a%20b&empty=", get.url().toString());
        assertNull(get.body());
        // Non-ASCII characters are percent-encoded as their UTF-8 bytes, while ASCII such as ;
        // stays as it is.
        assertEquals("TV;%E7%94%B5%E8%A7%86", get.header("User-Agent"));

        Request post = OkHttpRequestBuilder.buildRequest(new AdNetRequest("http://h.example/p", "POST", params(), null, null));
        assertEquals("http://h.example/p", post.url().toString());
        Buffer body = new Buffer();
        post.body().writeTo(body);
        assertEquals("q=a%20b&empty=", body.readUtf8());
    }

    @Test
    public void aJsonBodyGoesWithPostAndNotWithGet() throws Exception {
        // With a JSON body the params move to the query, and the body is the JSON text unchanged.
        Request post = OkHttpRequestBuilder.buildRequest(new AdNetRequest("http://h.example/p", "POST", params(), null, "{\"a\":1}"));
        assertEquals("http://h.example/p?q=a%20b&empty=", post.url().toString());
        Buffer body = new Buffer();
        post.body().writeTo(body);
        assertEquals("{\"a\":1}", body.readUtf8());

        // A GET drops the JSON body.
        assertNull(OkHttpRequestBuilder.buildRequest(new AdNetRequest("http://h.example/p", "GET", null, null, "{\"a\":1}")).body());
    }
}
