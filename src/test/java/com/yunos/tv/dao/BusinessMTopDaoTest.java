/*
 * Reads gateway answers written as files under mtop/<api>.json in a temporary folder, which the
 * server.data.dir property set before each test points to. A success returns the data object or
 * the whole envelope. A missing file or a failing ret code raises MTopException, whose ErrorCodes
 * value the test checks, and each failure code is also passed to the error handler installed in
 * setUp.
 */
package com.yunos.tv.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.error.ErrorHandler;
import com.yunos.tv.exception.MTopException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gateway's answers as the app's requests read them, and its failures as the app's codes. */
@RunWith(RobolectricTestRunner.class)
public class BusinessMTopDaoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File server;
    /**
     * Copy-on-write, so the handler can add codes from another thread while the test reads the
     * list.
     */
    private final List<String> handled = new java.util.concurrent.CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = folder.newFolder("server");
        System.setProperty("server.data.dir", server.getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        BusinessMTopDao.setErrorHandler(new ErrorHandler() {
            @Override
            public boolean onError(String errCode, String errMsg) {
                handled.add(errCode);
                return false;
            }
        });
    }

    private void answer(String api, String json) throws Exception {
        File file = new File(server, "mtop/" + api + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static ErrorCodes failureOf(String api) {
        try {
            BusinessMTopDao.requestJSONObject(api, "1.0", "device", new JSONObject());
            // fail() throws when the request succeeds; the return after it is never reached, but
            // the method needs one.
            fail();
            return null;
        } catch (MTopException e) {
            return e.getErrorCode();
        }
    }

    @Test
    public void answersAndFailures() throws Exception {
        answer("api.ok", "{\"value\":7}");
        assertEquals(7, BusinessMTopDao.requestJSONObject("api.ok", "1.0", "device", new JSONObject()).getInt("value"));
        // The answer file has no ret, yet the returned envelope's first ret entry is the success
        // string, so the success code is supplied when an answer lacks one.
        String whole = BusinessMTopDao.syncMTopRequest("api.ok", "1.0", "device", null, null, false, false);
        assertEquals("SUCCESS::调用成功", new JSONObject(whole).getJSONArray("ret").getString(0));

        // no answer: the network failed
        assertEquals(ErrorCodes.MTOP_NETWORK_ERROR, failureOf("api.none"));
        // The text before :: in ret[0] picks the code: a traffic limit is a server failure, a
        // business refusal is a message failure, and an expired session is no authority.
        answer("api.busy", "{\"ret\":[\"FAIL_SYS_TRAFFIC_LIMIT::busy\"]}");
        assertEquals(ErrorCodes.MTOP_SERVER_FAIL, failureOf("api.busy"));
        answer("api.refused", "{\"ret\":[\"BIZ_REFUSED::no\"]}");
        assertEquals(ErrorCodes.MTOP_MESSAGE_FAIL, failureOf("api.refused"));
        answer("api.session", "{\"ret\":[\"FAIL_SYS_SESSION_EXPIRED::again\"]}");
        assertEquals(ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY, failureOf("api.session"));

        // each failure is handed to the app's error handler first
        assertTrue(handled.contains("FAIL_SYS_TRAFFIC_LIMIT"));
        assertTrue(handled.contains("BIZ_REFUSED"));
    }
}
