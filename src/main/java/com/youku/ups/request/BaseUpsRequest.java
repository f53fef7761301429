/*
 * Builds and runs one UPS GET over whichever RequestClient is installed, then turns the answer
 * into a RequestResult. request calls execute, which assembles the query from the params and ckey,
 * sends it, times the call and unwraps the envelope into result.data; request then maps that data
 * onto UpsResponseBody with Gson. A parse failure at either stage turns a success into a local
 * error with the parse code, so a caller sees body only when success stays true. requestClient
 * must be set before execute runs, as AndroidHttpRequester does in its constructor.
 */
package com.youku.ups.request;

import android.net.Uri;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.UpsGlobals;
import com.youku.ups.common.UpsLogger;
import com.youku.ups.data.UpsResponseBody;
import com.youku.ups.model.UpsParams;
import com.youku.ups.request.client.RequestClient;
import com.youku.ups.request.model.ErrorCodes2;
import com.youku.ups.request.model.HttpRequestData;
import com.youku.ups.request.model.RequestParams2;
import com.youku.ups.request.model.RequestResult;
import com.youku.ups.request.model.ResponseParser;
import com.youku.ups.parser.ParsedResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * A UPS request over a RequestClient. By default it is an HTTP GET of UpsGlobals.domain +
 * "/ups/get.json" with the request's parameters in the query; the answer's envelope is parsed by
 * ResponseParser and its data into UpsResponseBody.
 */
public abstract class BaseUpsRequest implements Requester {

    public static final String PATH = "/ups/get.json";

    protected RequestClient requestClient;
    protected String userAgent;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public RequestResult request(RequestParams2 requestParams) {
        RequestResult result = execute(requestParams);
        // Only a successful result with data is mapped; a JsonParseException from malformed data
        // or a type mismatch flips it to a local error whose message reads "parse error:" followed
        // by Gson's text.
        if (result.success && result.data != null) {
            try {
                result.body = new Gson().fromJson(result.data, UpsResponseBody.class);
            } catch (JsonParseException e) {
                result.success = false;
                result.errorCode = ErrorCodes2.parseErrorCode();
                result.errorType = ErrorCodeType.LOCAL_ERROR;
                result.errorMessage = ErrorCodes2.messageOf(result.errorCode) + ":" + e.getMessage();
            }
        }
        return result;
    }

    public RequestResult execute(RequestParams2 requestParams) {
        HttpRequestData requestData = new HttpRequestData();
        // UpsGlobals.domain is read on every call, so a changed domain applies from the next
        // request; the path is appended straight to it, so a domain ending in a slash would give a
        // doubled slash.
        Uri.Builder builder = Uri.parse(UpsGlobals.domain + PATH).buildUpon();
        for (Map.Entry<String, String> entry : queryOf(requestParams).entrySet()) {
            // Null values are dropped rather than sent as empty; Uri.Builder encodes each key and
            // value.
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        requestData.url = builder.build().toString();
        requestData.headers = new HashMap<String, String>();
        if (userAgent != null) {
            requestData.headers.put("User-Agent", userAgent);
        }
        // The retry count is sent even when it is 0, and the same count is copied into
        // result.retry after the call.
        requestData.headers.put("Ups-Retry", String.valueOf(requestParams.params.retry));
        logRequestData(requestParams);

        // elapsedRealtime is monotonic, so netCostMs is not skewed by wall-clock changes; it
        // covers the client's whole execute and none of the parsing.
        long bt = SystemClock.elapsedRealtime();
        RequestResult result = requestClient.execute(requestData);
        result.netCostMs = SystemClock.elapsedRealtime() - bt;
        result.retry = requestParams.params.retry;
        if (result.success) {
            try {
                bt = SystemClock.elapsedRealtime();
                ParsedResponse out = ResponseParser.parse(result.responseBody);
                result.jsonCostMs = SystemClock.elapsedRealtime() - bt;
                // The envelope's cost is in seconds as a float; e.g. 0.0375 gives 37.5, which the
                // cast truncates to 37 ms.
                result.serverCostMs = (long) (out.serverCost * 1000f);
                result.data = out.data;
            } catch (Exception e) {
                // Reached on a JSONException from ResponseParser, such as an empty body or one
                // with no data object; netCostMs and retry stay set on the failed result.
                result.success = false;
                result.errorCode = ErrorCodes2.parseErrorCode();
                result.errorType = ErrorCodeType.LOCAL_ERROR;
                result.errorMessage = ErrorCodes2.messageOf(result.errorCode) + ":" + e.getMessage();
            }
        }
        return result;
    }

    /**
     * Later puts win on a shared key: fixed fields first, then storedParams, then extraParams,
     * then extraParams2, so an extraParams2 entry "ccode" replaces the ckey's ccode. Null values
     * are put here and dropped in execute.
     */
    private static Map<String, String> queryOf(RequestParams2 rp) {
        UpsParams p = rp.params;
        Map<String, String> q = new HashMap<String, String>();
        q.put("vid", p.vid);
        q.put("ckey", rp.ckey);
        q.put("client_ip", rp.clientIp);
        q.put("client_ts", rp.clientTs);
        q.put("utid", rp.utid);
        q.put("ccode", rp.ccode);
        q.put("showid", p.showId);
        q.put("language", p.language);
        q.put("password", p.password);
        q.put("client_id", p.clientId);
        q.put("ptoken", p.ptoken);
        q.put("stoken", p.stoken);
        q.put("atoken", p.atoken);
        q.put("mac", p.mac);
        q.put("app_ver", p.appVer);
        // h265 stays out of the query at -1, its unset value; 0 and 1 are both sent.
        if (p.h265 != -1) {
            q.put("h265", String.valueOf(p.h265));
        }
        // needad is sent every time, as 0 when the caller never set it.
        q.put("needad", String.valueOf(p.needAd));
        if (rp.storedParams != null) {
            q.putAll(rp.storedParams);
        }
        if (p.extraParams != null) {
            q.putAll(p.extraParams);
        }
        if (p.extraParams2 != null) {
            q.putAll(p.extraParams2);
        }
        return q;
    }

    protected void logRequestData(RequestParams2 requestParams) {
        // Runs before the request goes out, so a request that hangs still leaves its log line.
        UpsLogger.debug("ups request vid:", requestParams.params.vid, "ccode:", requestParams.ccode,
                "client_ts:", requestParams.clientTs, "retry:", String.valueOf(requestParams.params.retry));
    }
}
