/*
 * Before each test a page.js is written under four host folders, each file holding its own host
 * name, so the body of a fetch tells which host really served it. license() sets the license
 * system property and re-inits AccountManager so the adapter sees the new value; send() turns the
 * adapter's listener into a future and waits at most ten seconds. tearDown clears both properties
 * and re-inits AccountManager, so the next test starts with no license set.
 */
package com.yunos.tv.weex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.yunos.tv.account.AccountManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's weex HTTP adapter sends a request of the bundle host to the mirror of the device's license. */
@RunWith(RobolectricTestRunner.class)
public class WXHttpAdapterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The server files are read from this directory, laid out as http/<host>/<path>.
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        for (String host : new String[] {"bundle-host.example", "mirror-one.example", "mirror-two.example", "other.example"}) {
            File file = new File(folder.getRoot(), "http/" + host + "/page.js");
            file.getParentFile().mkdirs();
            // The body is the host name itself, which is what the assertions compare against.
            Files.write(file.toPath(), host.getBytes(StandardCharsets.UTF_8));
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
        System.clearProperty("ro.yunos.domain.license");
        AccountManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static String fetch(String url) throws Exception {
        // Only for requests expected to succeed: a failed one has null originalData, as the last
        // test shows, and the String constructor would then throw.
        return new String(send(url).originalData, StandardCharsets.UTF_8);
    }

    /** The response that the listener is finished with. */
    private static WXResponse send(String url) throws Exception {
        // The listener may be called on another thread; the future hands the response back, and
        // get throws TimeoutException if onHttpFinish never comes within ten seconds.
        final CompletableFuture<WXResponse> done = new CompletableFuture<>();
        WXRequest request = new WXRequest();
        request.url = url;
        new WXHttpAdapter().sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            public void onHttpStart() {
            }

            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            }

            public void onHttpUploadProgress(int uploadProgress) {
            }

            public void onHttpResponseProgress(int loadedLength) {
            }

            public void onHttpFinish(WXResponse response) {
                done.complete(response);
            }
        });
        return done.get(10, TimeUnit.SECONDS);
    }

    private static void license(String code) {
        System.setProperty("ro.yunos.domain.license", code);
        // Re-init must follow every property change, since the expected mirror follows the license
        // only after it.
        AccountManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theBundleHostIsTheMirrorOfTheLicense() throws Exception {
        // Per the expected bodies, license "7" sends the bundle host to mirror-one, "1" to
        // mirror-two, and "3" leaves it unchanged.
        license("7");
        assertEquals("mirror-one.example", fetch("http://bundle-host.example/page.js"));
        license("1");
        assertEquals("mirror-two.example", fetch("http://bundle-host.example/page.js"));
        license("3");
        assertEquals("bundle-host.example", fetch("http://bundle-host.example/page.js"));
        // other hosts are asked as they are
        license("7");
        assertEquals("other.example", fetch("http://other.example/page.js"));
    }

    /** A url without its scheme is no url: the request finishes as failed, so the page stops waiting. */
    @Test
    public void aUrlWithoutSchemeFinishesAsFailed() throws Exception {
        // The test expects a finished response with no data and an error message, not a timeout in
        // send.
        WXResponse response = send("bundle-host.example/page.js");
        assertNull(response.originalData);
        assertNotNull(response.errorMsg);
    }
}
