package com.youku.uikit.router.click;

import android.content.Intent;
import android.net.Uri;

import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.common.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * The handlers of the screens the app opens, by their URI's host: before IntentRouter opens an
 * intent, the handler of its host is told (a screen preloads its data while it starts). One
 * handler a host; a later one replaces it.
 */
public class Router {
    private static final String TAG = "ClickRouter";
    private static final Router INSTANCE = new Router();

    private final Map<String, IntentHandler> handlers = new HashMap<String, IntentHandler>();

    public static Router getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host, IntentHandler handler) {
        if (host != null && handler != null) {
            handlers.put(host, handler);
        }
    }

    public synchronized void unregister(String host) {
        handlers.remove(host);
    }

    /** Tells the handler of the intent's host; a failing handler is logged and the intent still opens. */
    public void handleIntent(Intent intent, ENode node) {
        Uri uri = intent != null ? intent.getData() : null;
        IntentHandler handler;
        synchronized (this) {
            handler = uri != null && uri.getHost() != null ? handlers.get(uri.getHost()) : null;
        }
        if (handler != null) {
            try {
                handler.handleIntent(intent, node);
            } catch (Throwable e) {
                Logger2.w(TAG, "handleIntent failed: " + uri + ", " + e);
            }
        }
    }
}
