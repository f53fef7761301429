package mtopsdk.mtop.intf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/** The mtop gateway answered from the server data folder, sent the way the app's MTOP callers
 * (MtopHelper, BusinessMTopDao) send a request. */
@RunWith(RobolectricTestRunner.class)
public class MtopServerDataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        System.setProperty("server.data.dir", folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    private static MtopResponse send(String api, String version) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        request.setData("{\"id\":\"1\"}");
        return Mtop.a("INNER", RuntimeEnvironment.getApplication(), "ttid").a(request, "ttid").c();
    }

    private void write(String name, String json) throws Exception {
        File dir = new File(folder.getRoot(), "mtop");
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void answersFromTheDataFileAndFailsAsNetworkErrorWithout() throws Exception {
        MtopResponse missing = send("mtop.youku.ott.test.get", "1.0");
        assertFalse(missing.isApiSuccess());
        assertTrue(missing.isNetworkError());

        write("mtop.youku.ott.test.get.json", "{\"title\":\"t1\"}");
        MtopResponse response = send("mtop.youku.ott.test.get", "1.0");
        assertTrue(response.isApiSuccess());
        assertEquals("t1", response.getDataJsonObject().getString("title"));
        String body = new String(response.getBytedata(), StandardCharsets.UTF_8);
        assertTrue(body.contains("SUCCESS") && body.contains("\"title\":\"t1\""));
    }

    @Test
    public void versionFileWinsAndAWholeAnswerKeepsItsRet() throws Exception {
        write("mtop.youku.ott.test.get.json", "{\"v\":\"any\"}");
        write("mtop.youku.ott.test.get@2.0.json", "{\"ret\":[\"FAIL_SYS_TRAFFIC_LIMIT::busy\"]}");
        MtopResponse limited = send("mtop.youku.ott.test.get", "2.0");
        assertFalse(limited.isApiSuccess());
        assertEquals("FAIL_SYS_TRAFFIC_LIMIT", limited.getRetCode());
        assertEquals("busy", limited.getRetMsg());
        assertTrue(send("mtop.youku.ott.test.get", "1.0").isApiSuccess());
    }
}
