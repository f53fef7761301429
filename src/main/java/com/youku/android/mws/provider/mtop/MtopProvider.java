package com.youku.android.mws.provider.mtop;

import com.youku.android.mws.provider.ProviderContext;

import org.json.JSONObject;

/**
 * The app's mtop sender: hands each request to the provider the start registers by its class.
 */
public class MtopProvider {
    private static final MtopProvider INSTANCE = new MtopProvider();
    private static volatile IMTopProvider provider;

    public static void register(Class<? extends IMTopProvider> providerClass) {
        provider = ProviderContext.make(providerClass);
    }

    public static MtopProvider getInstance() {
        return INSTANCE;
    }

    private static IMTopProvider provider() throws MTopException {
        IMTopProvider p = provider;
        if (p == null) {
            throw new MTopException(-1, "no mtop provider registered");
        }
        return p;
    }

    /** The answer's text. */
    public String request(MtopRequest2 req) throws MTopException {
        return provider().requestString(req);
    }

    public String send(MtopRequest2 req) throws MTopException {
        return request(req);
    }

    /** The answer as JSON. */
    public JSONObject requestJson(MtopRequest2 req) throws MTopException {
        return provider().requestJson(req);
    }
}
