/*
 * Sends the request as a blocking HttpURLConnection GET with the stored timeouts and headers and
 * fills a RequestResult from it. The HTTP status goes into errorCode even on success, and the body
 * is read for every status, from the error stream from 400 up. An IOException at connect, timeout
 * or read becomes a local error whose code ErrorCodes2 picks from the exception type. An opened
 * connection is disconnected on every path.
 */
package com.youku.ups.request.client;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.request.model.ErrorCodes2;
import com.youku.ups.request.model.HttpRequestData;
import com.youku.ups.request.model.RequestResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A GET over HttpURLConnection; only status 200 counts as success, as in OkHttpRequestClient.
 */
public class AndroidHttpRequestClient implements RequestClient {

    private final int connectTimeout;
    private final int readTimeout;

    public AndroidHttpRequestClient(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public RequestResult execute(HttpRequestData requestData) {
        RequestResult result = new RequestResult();
        result.url = requestData.url;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(requestData.url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (requestData.headers != null) {
                for (Map.Entry<String, String> header : requestData.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // getResponseCode makes the connection; a 200 leaves errorCode at 200, which callers
            // then see next to success true.
            result.errorCode = connection.getResponseCode();
            // From 400 on, getInputStream throws, so the error stream is read instead; that stream
            // can be null, which gives an empty body.
            InputStream in = result.errorCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            result.responseBody = in == null ? "" : read(in);
            // A 204 or a 3xx that was not followed counts as failure with HTTP_ERROR even though a
            // body may have been read.
            result.success = result.errorCode == 200;
            if (!result.success) {
                result.errorType = ErrorCodeType.HTTP_ERROR;
            }
        } catch (IOException e) {
            result.success = false;
            // E.g. a SocketTimeoutException gives 28004 with message "timeout"; this replaces any
            // status already stored.
            result.errorCode = ErrorCodes2.fromException(e);
            result.errorMessage = ErrorCodes2.messageOf(result.errorCode);
            result.errorType = ErrorCodeType.LOCAL_ERROR;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decodes as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
