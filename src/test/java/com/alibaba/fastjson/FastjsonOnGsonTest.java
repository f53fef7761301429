package com.alibaba.fastjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.annotation.JSONField;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The fastjson calls the app's code makes, on the Gson hand-over. */
public class FastjsonOnGsonTest {

    /** A bean as the app's data classes are written (passport QrCodeData, LoginData). */
    public static class Code {
        @JSONField(name = "qrcode")
        public String qrCode;
        public int ttl;
        @JSONField(serialize = false, deserialize = false)
        public long createTime = 7;
    }

    @Test
    public void typedGettersAreLenientAsFastjsons() {
        JSONObject obj = JSON.parseObject("{\"n\":\"12\",\"b\":\"1\",\"f\":1.5,\"o\":{\"a\":[1,2]},\"s\":5}");
        assertEquals(12, obj.getIntValue("n"));
        assertTrue(obj.getBooleanValue("b"));
        assertEquals(1.5, obj.getDoubleValue("f"), 0);
        assertEquals("5", obj.getString("s"));
        assertEquals(2, obj.getJSONObject("o").getJSONArray("a").getIntValue(1));
        assertEquals(0, obj.getIntValue("missing"));
        assertFalse(obj.getBooleanValue("missing"));
        assertNull(obj.getInteger("missing"));
        assertEquals(Integer.valueOf(5), obj.get("s"));
    }

    @Test
    public void beansFollowJSONFieldBothWays() {
        Code code = JSON.parseObject("{\"qrcode\":\"abc\",\"ttl\":\"30\",\"createTime\":99}", Code.class);
        assertEquals("abc", code.qrCode);
        assertEquals(30, code.ttl);
        assertEquals(7, code.createTime);
        JSONObject written = JSON.parseObject(JSON.toJSONString(code));
        assertEquals("abc", written.getString("qrcode"));
        assertFalse(written.containsKey("createTime"));

        Map<String, Object> nested = JSON.parseObject("{\"m\":{\"k\":\"v\"}}", new TypeReference<Map<String, Object>>() {});
        assertEquals("v", ((JSONObject) nested.get("m")).getString("k"));
        Map<String, String> plain = new HashMap<String, String>();
        plain.put("configVersion", "3");
        assertEquals("3", ((JSONObject) JSON.toJSON(plain)).getString("configVersion"));
    }
}
