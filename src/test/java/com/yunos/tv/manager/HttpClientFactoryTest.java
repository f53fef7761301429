/*
 * Tests that the client built by HttpClientFactory answers a URL from the file at
 * http/<host>/<path> in the temporary server folder, and throws IOException when no such file
 * exists. The property is set, and BusinessConfig given the application, before the client is
 * created.
 */
package com.yunos.tv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.yunos.tv.config.BusinessConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's HTTP client fetches the config and CDN hosts' files, and fails offline without them. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void clientFetchesFromTheHosts() throws Exception {
        File server = folder.newFolder("server");
        File page = new File(server, "http/cdn.example/detail/42.json");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "{\"id\":42}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("server.data.dir", server.getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());

        OkHttpClient client = HttpClientFactory.createHttpClient();
        // try-with-resources closes the response and its body once the body has been read.
        try (Response response = client.newCall(new Request.Builder().url("http://cdn.example/detail/42.json").build()).execute()) {
            assertEquals("{\"id\":42}", response.body().string());
        }
        try {
            // No file exists for 43.json, so execute throws IOException, and the empty catch is
            // the pass.
            client.newCall(new Request.Builder().url("http://cdn.example/detail/43.json").build()).execute();
            fail();
        } catch (IOException offline) {
        }
    }
}
