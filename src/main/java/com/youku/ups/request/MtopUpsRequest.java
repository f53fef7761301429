/*
 * Builds the three JSON parameter blocks for a playback-info request, sends them through an
 * inherited request client made by ClientFactory, and turns the reply into a RequestResult.
 * execute calls buildRequestData first, then times the network call, then on transport success
 * times ResponseParser and copies the parsed data and timings into the result. buildRequestData
 * also URL-decodes the ckey and writes it back into the caller's RequestParams2, so that object
 * holds the decoded value afterwards. Any JSONException raised while building the blocks is caught
 * in execute, and no request is sent.
 */
package com.youku.ups.request;

import android.os.SystemClock;

import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.UpsLogger;
import com.youku.ups.parser.ParsedResponse;
import com.youku.ups.request.client.ClientFactory;
import com.youku.ups.request.model.ErrorCodes2;
import com.youku.ups.request.model.RequestData;
import com.youku.ups.request.model.RequestParams2;
import com.youku.ups.request.model.RequestResult;
import com.youku.ups.request.model.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;
import org.json.JSONObject;

public class MtopUpsRequest extends BaseUpsRequest {

    /**
     * The client is created once per instance from the given timeouts, and the user agent is
     * stored for the header set in buildRequestData.
     */
    public MtopUpsRequest(Mtop mtop, String appVersion, int netTimeout, int socketTimeout, String userAgent) {
        requestClient = ClientFactory.create(mtop, appVersion, netTimeout, socketTimeout);
        setUserAgent(userAgent);
    }

    /**
     * A RequestResult is returned even when building fails, so callers never get null from this
     * method.
     */
    @Override
    public RequestResult execute(RequestParams2 requestParams) {
        try {
            RequestData requestData = buildRequestData(requestParams);

            // netCostMs covers only the client call, not building or parsing, and retry is copied
            // from the request so callers can tell attempts apart.
            long bt = SystemClock.elapsedRealtime();
            RequestResult requestResult = requestClient.execute(requestData);
            requestResult.netCostMs = SystemClock.elapsedRealtime() - bt;
            requestResult.retry = requestParams.params.retry;

            if (requestResult.success) {
                try {
                    bt = SystemClock.elapsedRealtime();
                    // Parsing runs only on transport success, and any exception thrown here, not
                    // just JSON errors, is caught below.
                    ParsedResponse out = ResponseParser.parse(requestResult.responseBody);
                    requestResult.jsonCostMs = SystemClock.elapsedRealtime() - bt;
                    // serverCost is scaled by 1000 and truncated, so 0.0237 becomes 23.
                    requestResult.serverCostMs = (long) (out.serverCost * 1000f);
                    UpsLogger.logDebug("netCostTs:", String.valueOf(requestResult.netCostMs));
                    UpsLogger.logDebug("json parse Done, json cost:", String.valueOf(requestResult.jsonCostMs));
                    UpsLogger.logDebug("json parse Done, server cost:", String.valueOf(requestResult.serverCostMs));
                    requestResult.data = out.data;
                } catch (Exception e) {
                    // A body that fails to parse turns a successful transport result into a local
                    // failure, with the mapped message and the exception text joined by a colon,
                    // and clears data.
                    UpsLogger.logWarning(e.getMessage());
                    requestResult.success = false;
                    requestResult.errorCode = ErrorCodes2.parseErrorCode();
                    requestResult.errorType = ErrorCodeType.LOCAL_ERROR;
                    requestResult.errorMessage = ErrorCodes2.messageOf(requestResult.errorCode) + ":" + e.getMessage();
                    requestResult.data = null;
                }
            } else {
                UpsLogger.logDebug("request fail");
                requestResult.data = null;
            }
            return requestResult;
        } catch (JSONException e) {
            UpsLogger.logWarning("request error:" + e.getMessage());
            e.printStackTrace();
        }
        return new RequestResult();
    }

    /**
     * Splits the parameters into steal_params, biz_params and ad_params JSON strings, and stores
     * them both as fields and in paramMap under those three names.
     */
    private RequestData buildRequestData(RequestParams2 request_params) throws JSONException {
        RequestData requestData = new RequestData();

        Map<String, String> headers = new HashMap<>();
        if (null != userAgent) {
            headers.put("yk-user-agent", userAgent);
        }
        // Ups-Retry is always sent, while yk-user-agent is sent only when a user agent was set.
        headers.put("Ups-Retry", String.valueOf(request_params.params.retry));
        requestData.headers = headers;

        JSONObject steal_json = new JSONObject();
        JSONObject biz_json = new JSONObject();
        JSONObject ad_json = new JSONObject();

        // The decoded ckey replaces the caller's value, so building twice from the same params
        // would decode it twice.
        try {
            request_params.ckey = URLDecoder.decode(request_params.ckey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // org.json drops a key whose value is null on put, so null steal fields are simply absent
        // from the block.
        steal_json.put("ckey", request_params.ckey);
        steal_json.put("client_ip", request_params.clientIp);
        steal_json.put("client_ts", request_params.clientTs);
        steal_json.put("utid", request_params.utid);
        steal_json.put("ccode", request_params.ccode);
        steal_json.put("encryptR_client", request_params.encryptRClient);
        steal_json.put("key_index", request_params.keyIndex);

        steal_json.put("vid", request_params.params.vid);
        if (null != request_params.tmallPid) {
            biz_json.put("tmall_pid", request_params.tmallPid);
        }
        if (null != request_params.params.showId) {
            biz_json.put("showid", request_params.params.showId);
        }
        if (null != request_params.params.showVideoSeq) {
            biz_json.put("show_videoseq", request_params.params.showVideoSeq);
        }
        if (null != request_params.params.playlistId) {
            biz_json.put("playlist_id", request_params.params.playlistId);
        }
        if (null != request_params.params.playlistVideoSeq) {
            biz_json.put("playlist_videoseq", request_params.params.playlistVideoSeq);
        }
        // -1 marks h265 as unset. Any other value is sent as a string, so 1 becomes "1".
        // zhuantiLook below follows the same rule.
        if (request_params.params.h265 != -1) {
            biz_json.put("h265", String.valueOf(request_params.params.h265));
        }
        if (request_params.params.language != null) {
            biz_json.put("language", request_params.params.language);
        }
        if (null != request_params.params.mediaType) {
            biz_json.put("media_type", request_params.params.mediaType);
        }
        if (request_params.params.password != null) {
            biz_json.put("password", request_params.params.password);
        }
        if (request_params.params.clientId != null) {
            biz_json.put("client_id", request_params.params.clientId);
        }
        if (request_params.params.ptoken != null) {
            biz_json.put("ptoken", request_params.params.ptoken);
        }
        if (request_params.params.stoken != null) {
            biz_json.put("stoken", request_params.params.stoken);
        }
        // yktk is sent only when longer than six characters, and then without its first five, so
        // "abcdefgh" becomes "fgh".
        if (request_params.params.yktk != null && request_params.params.yktk.length() > 6) {
            biz_json.put("yktk", request_params.params.yktk.substring(5));
        }
        if (request_params.params.atoken != null) {
            biz_json.put("atoken", request_params.params.atoken);
        }
        if (request_params.params.zhuantiLook != -1) {
            biz_json.put("zhuanti_look", String.valueOf(request_params.params.zhuantiLook));
        }
        if (request_params.params.xk != null) {
            biz_json.put("xk", request_params.params.xk);
        }
        if (request_params.params.localVid != null) {
            biz_json.put("local_vid", request_params.params.localVid);
        }
        if (request_params.params.localTime != null) {
            biz_json.put("local_time", request_params.params.localTime);
        }
        if (request_params.params.localPoint != null) {
            biz_json.put("local_point", request_params.params.localPoint);
        }
        if (request_params.params.mac != null) {
            biz_json.put("mac", request_params.params.mac);
        }
        if (request_params.params.network != null) {
            biz_json.put("network", request_params.params.network);
        }
        if (request_params.params.realIpv4 != null) {
            biz_json.put("real_ipv4", request_params.params.realIpv4);
        }
        if (request_params.params.brand != null) {
            biz_json.put("brand", request_params.params.brand);
        }
        if (request_params.params.osVer != null) {
            biz_json.put("os_ver", request_params.params.osVer);
        }
        if (request_params.params.appVer != null) {
            biz_json.put("app_ver", request_params.params.appVer);
        }

        // Extra keys are written after the named fields and may overwrite them. Keys from
        // extraParams2 are written last, so they win over both.
        if (request_params.params.extraParams != null) {
            for (String extraKey : request_params.params.extraParams.keySet()) {
                biz_json.put(extraKey, request_params.params.extraParams.get(extraKey));
            }
        }

        if (request_params.params.extraParams2 != null) {
            for (String extraKey : request_params.params.extraParams2.keySet()) {
                biz_json.put(extraKey, request_params.params.extraParams2.get(extraKey));
            }
        }

        // needad is always present. The other ad fields are sent only when needBf is exactly 1,
        // and any of them that is null is dropped by put.
        ad_json.put("needad", String.valueOf(request_params.params.needAd));
        if (request_params.params.needBf == 1) {
            ad_json.put("needbf", String.valueOf(request_params.params.needBf));
            ad_json.put("site", String.valueOf(request_params.params.site));
            ad_json.put("fu", String.valueOf(request_params.params.fu));
            ad_json.put("wintype", request_params.params.wintype);
            ad_json.put("vs", request_params.params.vs);
            ad_json.put("os", request_params.params.os);
            ad_json.put("osv", request_params.params.osv);
            ad_json.put("bt", request_params.params.bt);
            ad_json.put("aw", request_params.params.aw);
            ad_json.put("adext", request_params.params.adext);
            ad_json.put("ev", request_params.params.ev);
            ad_json.put("rst", request_params.params.rst);

            ad_json.put("d", request_params.params.adD);
            ad_json.put("partnerid", request_params.params.partnerId);

            ad_json.put("atm", request_params.params.atm);
            ad_json.put("emb", request_params.params.emb);
            ad_json.put("dq", request_params.params.dq);
            ad_json.put("p", request_params.params.adP);
            ad_json.put("bd", request_params.params.bd);
            ad_json.put("guid", request_params.params.guid);
            ad_json.put("ouid", request_params.params.ouid);
            ad_json.put("net", request_params.params.net);
            ad_json.put("pid", request_params.params.pid);
            ad_json.put("mdl", request_params.params.mdl);
            ad_json.put("dvw", request_params.params.dvw);
            ad_json.put("dvh", request_params.params.dvh);
            ad_json.put("dprm", request_params.params.dprm);
            ad_json.put("lot", request_params.params.lot);
            ad_json.put("lat", request_params.params.lat);
            ad_json.put("box", request_params.params.box);
            ad_json.put("im", request_params.params.im);
            ad_json.put("aid", request_params.params.aid);
            ad_json.put("ss", request_params.params.ss);
            ad_json.put("aaid", request_params.params.aaid);
            ad_json.put("isvert", request_params.params.isvert);
            ad_json.put("lid", request_params.params.lid);
        }

        requestData.stealParams = steal_json.toString();
        requestData.bizParams = biz_json.toString();
        requestData.adParams = ad_json.toString();
        // allParams is the plain concatenation of the three JSON strings, in the order steal, biz,
        // ad.
        requestData.allParams = requestData.stealParams + requestData.bizParams + requestData.adParams;

        UpsLogger.logDebug("requestData.steal_params：", requestData.stealParams);
        UpsLogger.logDebug("requestData.biz_params：", requestData.bizParams);
        UpsLogger.logDebug("requestData.ad_params：", requestData.adParams);
        requestData.paramMap.put("steal_params", requestData.stealParams);
        requestData.paramMap.put("biz_params", requestData.bizParams);
        requestData.paramMap.put("ad_params", requestData.adParams);

        logRequest(request_params);
        return requestData;
    }

    /**
     * The inherited request dump runs only when debug logging is enabled.
     */
    private void logRequest(RequestParams2 requestParams) {
        if (LogUtils.debugEnabled) {
            logRequestData(requestParams);
        }
    }
}
