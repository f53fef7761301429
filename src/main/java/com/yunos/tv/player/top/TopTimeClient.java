/*
 * Builds a Taobao SDK client from the MtopConstants router settings and sends a TimeRequest that
 * has no parameters. getServerTime reads "time" from the raw response body as JSON and turns every
 * failure into 0.
 */
package com.yunos.tv.player.top;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.api.DefaultTaobaoClient;
import com.taobao.api.TaobaoRequest;
import com.taobao.api.TaobaoResponse;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.MtopConstants;

import java.util.HashMap;
import java.util.Map;

/** Asks the TOP router for its time, which signed requests must be close to. */
public class TopTimeClient {

    /** The router's answer: {"time": milliseconds}. */
    public static class TimeResponse extends TaobaoResponse {
    }

    /**
     * Only the method name and the response class matter here, because the empty map adds no API
     * parameters of its own.
     */
    private static class TimeRequest implements TaobaoRequest<TimeResponse> {
        @Override
        public String getApiMethodName() {
            return "taobao.time.get";
        }

        @Override
        public Map<String, String> getTextParams() {
            return new HashMap<String, String>();
        }

        @Override
        public Class<TimeResponse> getResponseClass() {
            return TimeResponse.class;
        }
    }

    /** The server's time in milliseconds, or 0 when it can't be had. */
    public static long getServerTime() {
        try {
            // A new client is made on every call. The 15000 and 30000 are the connect and read
            // timeouts in milliseconds, so a call can block the calling thread for that long.
            DefaultTaobaoClient client = new DefaultTaobaoClient(MtopConstants.routerUrl, MtopConstants.appId,
                    MtopConstants.tvAppSecret, "json", 15000, 30000);
            TimeResponse response = client.execute(new TimeRequest());
            // An unsuccessful answer leaves body null, and 0 is returned. Fastjson's getLongValue
            // also gives 0 when the body has no "time" key.
            JSONObject body = response.isSuccess() ? JSON.parseObject(response.getBody()) : null;
            return body == null ? 0 : body.getLongValue("time");
        } catch (Exception e) {
            SLog.w("TopTimeClient", "getServerTime failed: " + e);
            return 0;
        }
    }
}
