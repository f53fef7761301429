/*
 * GET request that appends the URL-encoded parameters to the URL, then opens the connection.
 */
package com.zalmefen.ad.http.async;

import android.text.TextUtils;

import com.zalmefen.ad.device.LogUtil;

import java.io.IOException;

/**-.
 * 提供GET请求方法，请求参数经URL编码后串接到URL上。
 */
public class HttpGetRequest extends HttpRequest {

    /**-.
     *
     * @param url - 请求路径
     */
    public HttpGetRequest(String url) {
        super(url);
    }

    @Override
    public void execute() throws IOException {
        if (!TextUtils.isEmpty(url)) {
            // A '?' is added only when the URL has none, so a URL without parameters ends in a
            // bare '?'.
            if (url.indexOf('?') == -1) {
                url += "?";
            }
            if ((parameters != null) && (!parameters.isEmpty())) {
                String queryString = parameters.toURLEncodedString();
                url += queryString;
            }
        }
        LogUtil.error("HttpGetRequest", url);
        openConnection();
    }

}
