package com.alibaba.fastjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.youku.passport.data.LoginData;
import com.youku.passport.data.QrCodeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The fastjson calls the app's code makes, on the Gson hand-over. */
@RunWith(RobolectricTestRunner.class)
public class FastjsonOnGsonTest {

    @Test
    public void loginDataRoundTripsAndGettersAreLenient() {
        LoginData data = new LoginData();
        data.ytid = "42";
        data.ptoken = "pt";
        data.ptokenExpireTime = 1700000000000L;
        data.isLoginMobile = true;
        LoginData back = LoginData.parse(JSON.parseObject(data.toJSONObject().toJSONString()));
        assertEquals("42", back.ytid);
        assertEquals("pt", back.ptoken);
        assertEquals(1700000000000L, back.ptokenExpireTime);
        assertTrue(back.isLoginMobile);

        // the server may send numbers and flags as strings
        LoginData lenient = LoginData.parse(JSON.parseObject("{\"ytid\":42,\"ptokenExpireTime\":\"12\",\"isOttVip\":\"1\"}"));
        assertEquals("42", lenient.ytid);
        assertEquals(12L, lenient.ptokenExpireTime);
        assertTrue(lenient.isOttVip);
        assertFalse(lenient.isUpgrade);
        assertNull(lenient.email);
    }

    @Test
    public void beansFollowJSONFieldAndMapsComeBackAsJSONObjects() {
        QrCodeData code = JSON.parseObject("{\"qrcode\":\"abc\",\"qrcodeUrl\":\"http://u\",\"mCreateTime\":99}", QrCodeData.class);
        assertEquals("abc", code.qrCode);
        assertEquals("http://u", code.qrCodeUrl);
        JSONObject written = JSON.parseObject(JSON.toJSONString(code));
        assertEquals("abc", written.getString("qrcode"));
        assertFalse(written.containsKey("mCreateTime"));

        Map<String, Object> nested = JSON.parseObject("{\"m\":{\"k\":\"v\"}}", new TypeReference<Map<String, Object>>() {});
        assertEquals("v", ((JSONObject) nested.get("m")).getString("k"));
        Map<String, String> plain = new HashMap<String, String>();
        plain.put("configVersion", "3");
        assertEquals("3", ((JSONObject) JSON.toJSON(plain)).getString("configVersion"));
    }
}
