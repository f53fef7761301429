package com.yunos.tv.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URLs of the plain HTTP services.
 */
public class RequestUrls {

    /**
     * A service URL with its query parameters, each once (a later value replaces an earlier one).
     */
    public static class Builder {
        private final String url;
        private final Map<String, String> params = new LinkedHashMap<String, String>();

        public Builder(String url) {
            this.url = url;
        }

        public Builder addParam(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                params.put(key, value == null ? "" : value);
            }
            return this;
        }

        /** Each value of the object, as text. */
        public Builder addParams(JSONObject values) {
            if (values != null) {
                for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                    String key = it.next();
                    addParam(key, values.optString(key));
                }
            }
            return this;
        }

        /** Whether the user's token is still to be added. */
        public boolean needsToken() {
            return TextUtils.isEmpty(params.get("stoken"));
        }

        public Builder addStoken(String stoken) {
            if (!TextUtils.isEmpty(stoken)) {
                addParam("stoken", stoken);
            }
            return this;
        }

        public Uri build() {
            Uri.Builder b = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
            return b.build();
        }
    }
}
