/*
 * Runs the UPS client against answers written as JSON files in a temporary folder, over plain HTTP
 * and through the gateway, then plays the returned stream. Each test writes its answer with
 * answer. Then request builds a fresh client whose okhttp chain first records the query string and
 * then hands the call to the file-backed interceptor, and it blocks until a callback fills
 * response or error. The system property set before each test, and cleared after it, points the
 * server at this test's folder.
 */
package com.youku.ups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.data.UrlInfo;
import com.youku.ups.model.UpsConfig;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestOptions;
import com.youku.ups.request.RequestType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.intf.Mtop;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import standin.ServerData;

@RunWith(RobolectricTestRunner.class)
public class UpsInfoClientTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by the interceptor on okhttp's thread and read on the test thread, hence volatile;
     * response and error need no such mark because the latch's countDown and await order them.
     */
    private volatile String query;
    private UpsResponse response;
    private String error;

    @Before
    public void pointServerAtData() {
        System.setProperty(ServerData.PROPERTY, data.getRoot().getPath());
    }

    @After
    public void clearServer() {
        // Cleared so that later tests are not pointed at a folder that JUnit deletes.
        System.clearProperty(ServerData.PROPERTY);
    }

    /** The UPS answer: over HTTP at http/HOST/ups/get.json, through the gateway at mtop/API.json. */
    private void answer(String path, String dataJson) throws IOException {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        // Each answer is wrapped in the server envelope: answer(p, X) writes
        // {"cost":0.12,"data":X}, so callers pass only the data object.
        Files.write(file.toPath(), ("{\"cost\":0.12,\"data\":" + dataJson + "}").getBytes(StandardCharsets.UTF_8));
    }

    private void request(String vid, RequestType type) throws InterruptedException {
        UpsInfoClient client = new UpsInfoClient();
        // Interceptor order matters: the recorder comes first, so it sees the request before the
        // file-backed interceptor answers it.
        OkHttpClient http = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                query = chain.request().url().query();
                return chain.proceed(chain.request());
            }
        }).addInterceptor(ServerData.interceptor()).build();
        client.init(new UpsConfig().setContext(app).setDomain("ups.test").setRequestType(type)
                .setOkHttpClient(http).setMtop(Mtop.a("INNER", app)).setUtdid("utdid1").setCcode("0501"));
        UpsParams params = new UpsParams();
        params.vid = vid;
        final CountDownLatch done = new CountDownLatch(1);
        client.requestUpsInfo(params, null, new UpsRequestOptions() {
            @Override
            public void onSuccess(UpsResponse upsResponse) {
                response = upsResponse;
                done.countDown();
            }

            @Override
            public void onError(ErrorCodeType errorType, int errorCode, String errorMsg, UpsResponse upsResponse) {
                error = errorType + " " + errorCode + " " + errorMsg;
                response = upsResponse;
                done.countDown();
            }
        });
        // Fails the test if neither callback fires within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void playsTheStreamOfAVidToCompletion() throws Exception {
        answer("http/ups.test/ups/get.json", "{\"vid\":\"XM1\",\"header\":{\"vid\":\"XM1\",\"duration\":120.5},"
                + "\"urls\":[{\"streamType\":\"mp4sd\",\"url\":\"http://cdn.example/sd.m3u8\"},"
                + "{\"streamType\":\"mp4hd2\",\"url\":\"http://cdn.example/hd2.m3u8\"}],"
                + "\"liveInfo\":{\"code\":0},\"dataStatus\":{\"psid\":\"ps1\"},\"security\":{\"uid\":\"7\",\"vip\":true}}");
        request("XM1", RequestType.OKHTTP);
        assertNull(error);
        // The raw query is put behind a dummy host so that Uri can split it into parameters.
        Uri sent = Uri.parse("http://h/?" + query);
        assertEquals("XM1", sent.getQueryParameter("vid"));
        assertEquals("0501", sent.getQueryParameter("ccode"));
        // Only the length of the generated key is checked: 64 characters.
        assertEquals(64, sent.getQueryParameter("ckey").length());
        assertEquals("XM1", response.getHeader().vid);
        assertEquals("ps1", response.getAtcBean().psid);
        // The answer's boolean vip true arrives as the int 1.
        assertEquals(1, response.getAtcBean().vip);

        String url = null;
        // The last mp4hd2 entry wins; here there is one, the hd2 playlist.
        for (UrlInfo info : response.getUrls()) {
            if ("mp4hd2".equals(info.getStreamType())) {
                url = info.url;
            }
        }
        final StringBuilder events = new StringBuilder();
        AliPlayer player = AliPlayerFactory.createAliPlayer(app, AliPlayerType.AliPlayerType_Android, null);
        player.setOnPreparedListener(new AliPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(AliPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new AliPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(AliPlayer mp) {
                events.append("completed");
            }
        });
        player.setDataSource(app, Uri.parse(url), null);
        player.prepareAsync();
        // Advances the main looper by up to 60 seconds of clock, so preparation, the start from
        // onPrepared and playback to the end all run; a completion reported twice would fail the
        // equality.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("completed", events.toString());
    }

    @Test
    public void upsErrorAnswerSurfacesAsUpsError() throws Exception {
        // The liveInfo code -2002 and its message come back as an UPS_ERROR carrying both, and the
        // parsed response still arrives with it.
        answer("mtop/mtop.youku.ups.get.json", "{\"vid\":\"XM2\",\"liveInfo\":{\"code\":-2002,\"message\":\"video not found\"}}");
        request("XM2", RequestType.MTOP);
        assertEquals("UPS_ERROR -2002 video not found", error);
        assertNotNull(response);
    }

    @Test
    public void missingAnswerIsANetworkError() throws Exception {
        // No answer file is written, so the gateway call fails and is reported as local network
        // error 28006 with no response.
        request("XM3", RequestType.MTOP);
        assertEquals("LOCAL_ERROR 28006 network error", error);
        assertNull(response);
    }
}
