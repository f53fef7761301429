/*
 * Checks that RetryInterceptor, added to an OkHttp client, sends a request again after the server
 * answers 503 and hands back the second answer. A JDK HttpServer on a free local port answers the
 * first call with 503 "busy" and every later one with 200 "ok", counting calls in an
 * AtomicInteger.
 */
package com.yunos.tv.player.retry;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A play-info request that the server refuses once is sent again and gets the answer. */
@RunWith(RobolectricTestRunner.class)
public class RetryInterceptorTest {

    @Test
    public void aRefusedRequestIsSentAgainAndAnswered() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // incrementAndGet runs first, so calls.get() on the next line sees the same count:
            // call 1 is refused, every later call accepted.
            byte[] body = (calls.incrementAndGet() == 1 ? "busy" : "ok").getBytes(StandardCharsets.UTF_8);
            // Passing body.length sends a fixed-length response.
            exchange.sendResponseHeaders(calls.get() == 1 ? 503 : 200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor()).build();
            Response response = client.newCall(new Request.Builder()
                    .url("http://localhost:" + server.getAddress().getPort() + "/ups/get.json").build()).execute();
            assertEquals(200, response.code());
            assertEquals("ok", response.body().string());
            // Exactly two calls: one refused, one retried, and no more.
            assertEquals(2, calls.get());
        } finally {
            // stop(0) closes at once without waiting for open exchanges.
            server.stop(0);
        }
    }
}
