package com.youku.android.mws.provider.mtop;

import org.json.JSONObject;

/**
 * Sends mtop requests: the answer as text, as JSON, or as a result that holds any error.
 */
public interface IMTopProvider {

    String requestString(MtopRequest2 req) throws MTopException;

    JSONObject requestJson(MtopRequest2 req) throws MTopException;

    MTopResult requestResult(MtopRequest2 req);
}
