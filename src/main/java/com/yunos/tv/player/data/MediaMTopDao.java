/*
 * Sends a player mtop request over HTTP and turns the gateway's reply into a new instance of the
 * caller's answer class. requestMTopData picks POST or GET from params.post and passes the request
 * to getMTopInfo. getMTopInfo runs the request synchronously on one shared OkHttpClient, then
 * checks the reply in order: the transport, the "ret" status, then the "data" object. Each of
 * these failures is recorded as an ErrorInfo on the returned instance instead of being thrown.
 */
package com.yunos.tv.player.data;

import com.yunos.tv.common.http.HttpConstant;
import com.yunos.tv.player.error.DefaultErrorInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.MTopRequestParams;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.ServerData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the player's own mtop requests over HTTP and reads the gateway's answer
 * ({"ret": ["SUCCESS::..."], "data": {...}}) into a new instance of the answer class. A request
 * that fails leaves its error on the instance: a network error, or the gateway's refusal.
 */
public class MediaMTopDao {
    private static final String TAG = "MediaMTopDao";
    /**
     * Built on first use and then shared by every request.
     */
    private static OkHttpClient sClient;

    /**
     * synchronized, so that concurrent first calls build only one client, with 15-second connect
     * and read timeouts and the ServerData interceptor.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder().addInterceptor(ServerData.interceptor())
                    .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
        }
        return sClient;
    }

    public static <T extends MTopInfoBase> T requestMTopData(com.yunos.tv.player.media.MediaType mediaType,
            MTopRequestParams params, Class<T> clazz) throws Exception {
        return getMTopInfo(mediaType, params.post ? HttpConstant.HttpMethod.POST : HttpConstant.HttpMethod.GET,
                params, clazz);
    }

    public static <T extends MTopInfoBase> T getMTopInfo(com.yunos.tv.player.media.MediaType mediaType,
            HttpConstant.HttpMethod method, MTopRequestParams params, Class<T> clazz) throws Exception {
        // clazz needs a public no-argument constructor; if newInstance fails, the exception goes
        // to the caller.
        T info = clazz.newInstance();
        // One error object is made for each call and tagged with the media type; it is attached to
        // info only when a check fails.
        DefaultErrorInfo error = new DefaultErrorInfo();
        error.setMediaType(mediaType);
        ErrorDetail detail = ErrorDetail.createErrorDetail(mediaType);
        error.setErrorDetail(detail);
        String body;
        try {
            String url = params.getUrl();
            Request.Builder builder = new Request.Builder();
            if (method == HttpConstant.HttpMethod.POST) {
                int query = url.indexOf('?');
                builder.url(url.substring(0, query)).post(RequestBody.create(
                        okhttp3.MediaType.parse("application/x-www-form-urlencoded"), url.substring(query + 1)));
            } else {
                builder.url(url);
            }
            Response response = client().newCall(builder.build()).execute();
            // The body is read before close, because a closed response's body can no longer be
            // read; the status code is still available after close.
            body = response.body() == null ? null : response.body().string();
            response.close();
            // A non-2xx status or a missing body becomes an IOException, so it reaches the same
            // catch as transport failures.
            if (!response.isSuccessful() || body == null) {
                throw new java.io.IOException("HTTP " + response.code());
            }
        } catch (Exception e) {
            SLog.e(TAG, "request " + params.api + " failed", e);
            // Any failure in building, sending or reading the request is recorded as a network
            // error, with MTOP_HTTP_ERROR and the exception's message.
            error.setErrorType(ErrorType.NETWORK_ERROR);
            detail.setCode(ErrorCodes.MTOP_HTTP_ERROR.getCode());
            detail.setErrorMessage(e.getMessage());
            info.setMediaError(error);
            return info;
        }
        // This parse is outside the try: a body that is not JSON throws straight to the caller
        // instead of becoming an ErrorInfo.
        JSONObject answer = new JSONObject(body);
        JSONArray ret = answer.optJSONArray("ret");
        // Only the first "ret" entry counts. A missing or empty array gives "", which fails the
        // SUCCESS prefix check and records a server error with an empty message.
        String retText = ret == null || ret.length() == 0 ? "" : ret.optString(0);
        if (!retText.startsWith("SUCCESS")) {
            error.setErrorType(ErrorType.SERVER_ERROR);
            detail.setCode(ErrorCodes.MTOP_MESSAGE_FAIL.getCode());
            detail.setErrorMessage(retText);
            info.setMediaError(error);
            return info;
        }
        JSONObject data = answer.optJSONObject("data");
        if (data == null) {
            error.setErrorType(ErrorType.DATA_ERROR);
            detail.setCode(ErrorCodes.MTOP_GETURL_FAIL.getCode());
            detail.setErrorMessage(ErrorCodes.MTOP_GETURL_FAIL.getMessage());
            info.setMediaError(error);
            return info;
        }
        // parseFromJson gets only the "data" object, not the whole reply.
        info.parseFromJson(data);
        return info;
    }
}
