package com.youku.xadsdk.c.request;

/**
 * Loads the ads of one play session.
 */
public abstract class BaseAdLoader {
    protected String sessionId;

    public BaseAdLoader(String sessionId) {
        this.sessionId = sessionId;
    }

    public interface Callback<T> {
        void onResult(T result);
    }
}
