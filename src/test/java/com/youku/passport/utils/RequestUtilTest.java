/*
 * Tests RequestUtil.callPassportApiManually, which asks the HTTP gateway and can fall back to the
 * mtop answer. Gateway answers sit under http/<host>/gw/<api>/1.0/index in the data folder and
 * mtop answers under mtop/<api>.json. Each test writes both with different resultCodes, so the
 * returned code shows which source answered.
 */
package com.youku.passport.utils;

import static com.youku.passport.PassportTestSupport.LOGIN_DATA;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.Env;
import com.youku.passport.PassportTestSupport;
import com.youku.passport.param.QrLoginParam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {
    private static final String API = "mtop.youku.passport.ottservice.loginByQrcode";
    /**
     * The gateway path under a host folder, with the API name and version 1.0 in it.
     */
    private static final String HTTP_PATH = "gw/" + API + "/1.0/index";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static QrLoginParam param() {
        QrLoginParam param = new QrLoginParam();
        param.qrCode = "QR-1";
        return param;
    }

    @Test
    public void theHttpCallGoesToTheGatewayOfTheConfiguredEnvironment() throws Exception {
        // Env.TEST reads the daily-acs.youku.com folder; a resultCode of 0 can only come from that
        // gateway file, since the mtop answer would give 571.
        PassportTestSupport server = new PassportTestSupport(folder, Env.TEST);
        server.file("http/daily-acs.youku.com/" + HTTP_PATH,
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"resultCode\":0,\"content\":" + LOGIN_DATA + "}}");
        server.answer(API, "{\"resultCode\":571}");
        JSONObject result = RequestUtil.callPassportApiManually(API, param());
        assertEquals(0, result.getIntValue("resultCode"));
    }

    @Test
    public void anHttpAnswerBelowMinusOneFallsBackToMtop() throws Exception {
        PassportTestSupport server = new PassportTestSupport(folder, Env.ONLINE);
        // A gateway resultCode of -2 lies below -1, so the mtop answer's 572 is expected instead.
        server.file("http/acs.youku.com/" + HTTP_PATH, "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"resultCode\":-2}}");
        server.answer(API, "{\"resultCode\":572}");
        assertEquals(572, RequestUtil.callPassportApiManually(API, param()).getIntValue("resultCode"));

        // without either answer the caller gets a failure code, not null
        server.file("http/acs.youku.com/" + HTTP_PATH, "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"resultCode\":-2}}");
        // Removing the mtop answer leaves neither source usable; the result is still a JSON
        // object, holding -102.
        new java.io.File(folder.getRoot(), "server/mtop/" + API + ".json").delete();
        assertEquals(-102, RequestUtil.callPassportApiManually(API, param()).getIntValue("resultCode"));
    }
}
