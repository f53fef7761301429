package com.youku.android.mws.provider.mtop.request;

import com.youku.android.mws.provider.mtop.MtopRequest2;

import org.json.JSONObject;

/**
 * Builds an mtop request (MtopRequest2) by the names the detail's code uses: the data and the key
 * it is sent under, and whether the user's session goes with it.
 */
public class MtopRequestBuilder extends MtopRequest2.MtopRequestBuilder {

    public MtopRequestBuilder(String api) {
        super(api);
    }

    @Override
    public MtopRequestBuilder setVersion(String version) {
        super.setVersion(version);
        return this;
    }

    public MtopRequestBuilder setData(JSONObject data) {
        setParams(data);
        return this;
    }

    public MtopRequestBuilder setDataKey(String key) {
        setParamName(key);
        return this;
    }

    public MtopRequestBuilder setNeedSession(boolean needSession) {
        req.requestOption = needSession;
        return this;
    }

    @Override
    public MtopRequestBuilder setPost(boolean post) {
        super.setPost(post);
        return this;
    }
}
