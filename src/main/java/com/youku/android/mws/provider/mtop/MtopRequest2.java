package com.youku.android.mws.provider.mtop;

import org.json.JSONObject;

/**
 * An mtop request: the API and version, the gateway domain (null for the default), whether it is
 * sent as POST and with the user's session (requestOption), its parameters and the key they are
 * sent under (propertyKey, "property" when empty, with the device's tag properties when
 * useTagProperty), and extra properties added beside them.
 */
public class MtopRequest2 {
    public String api;
    public String version = "1.0";
    public String domain;
    public boolean post;
    public boolean requestOption;
    public JSONObject params;
    public JSONObject extraProperty;
    public String propertyKey;
    public boolean useTagProperty;

    /** Builds a request; the setters of MtopRequestBuilder, by their short names. */
    public static class Builder {
        protected final MtopRequest2 req = new MtopRequest2();

        public Builder(String api) {
            req.api = api;
        }

        public Builder version(String version) {
            req.version = version;
            return this;
        }

        public Builder params(JSONObject params) {
            req.params = params;
            return this;
        }

        public MtopRequest2 build() {
            return req;
        }
    }

    /** Builds a request. */
    public static class MtopRequestBuilder extends Builder {

        public MtopRequestBuilder(String api) {
            super(api);
        }

        public MtopRequestBuilder setVersion(String version) {
            req.version = version;
            return this;
        }

        public MtopRequestBuilder setParams(JSONObject params) {
            req.params = params;
            return this;
        }

        public MtopRequestBuilder setPost(boolean post) {
            req.post = post;
            return this;
        }

        public MtopRequestBuilder setDomain(String domain) {
            req.domain = domain;
            return this;
        }

        public MtopRequestBuilder setParamName(String propertyKey) {
            req.propertyKey = propertyKey;
            return this;
        }
    }
}
