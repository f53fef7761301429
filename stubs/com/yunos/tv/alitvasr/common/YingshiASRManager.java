/* Stand-in for the TV voice assistant (ASR) SDK's connection: the app registers its command
 * handlers and reports its scene. No assistant runs here, so the registrations are only kept and
 * no command is ever delivered. */
package com.yunos.tv.alitvasr.common;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class YingshiASRManager {
    private final Context context;
    private final List<ASRBaseCommandManager> listeners = new ArrayList<ASRBaseCommandManager>();
    private Bundle scene;

    public YingshiASRManager(Context context) {
        this.context = context;
    }

    public void registerAsrCommandListener(ASRBaseCommandManager listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            listener.setActive(true);
        }
    }

    public void unRegisterAsrCommandListener(ASRBaseCommandManager listener) {
        if (listener != null && listeners.remove(listener)) {
            listener.setActive(false);
        }
    }

    public void clearOnASRCommandListener() {
        for (ASRBaseCommandManager listener : listeners) {
            listener.setActive(false);
        }
        listeners.clear();
    }

    /** The app's current scene, as the assistant would be told. */
    public void updateAppScene(Bundle sceneInfo) {
        scene = sceneInfo;
    }

    public Bundle getAppScene() {
        return scene;
    }

    public void destroy() {
        clearOnASRCommandListener();
        scene = null;
    }
}
