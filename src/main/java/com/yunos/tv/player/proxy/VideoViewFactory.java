/*
 * Maps names to factories that build FullPlayerApi views, so other code can register how views are
 * made and look them up by name. The overloads without a name use a fixed default key, and the map
 * lives in a static ConcurrentHashMap shared by all callers.
 */
package com.yunos.tv.player.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.tv.player.media.FullPlayerApi;

import java.util.concurrent.ConcurrentHashMap;

public class VideoViewFactory {
    public static interface IVideoViewFactory {
        public FullPlayerApi createVideoView(Context aCtx);
    }

    private static final String DEFAULT_FACTORY = "default_video_view";

    private static ConcurrentHashMap<String, IVideoViewFactory> stFactories = new ConcurrentHashMap<String, IVideoViewFactory>();

    public static void registerVideoViewFactory(IVideoViewFactory aFactory) {
        registerVideoViewFactory(DEFAULT_FACTORY, aFactory);
    }

    /**
     * A later registration under the same name replaces the earlier one; a null name or factory
     * makes ConcurrentHashMap throw NullPointerException.
     */
    public static void registerVideoViewFactory(String aName, IVideoViewFactory aFactory) {
        stFactories.put(aName, aFactory);
    }

    public static FullPlayerApi createVideoView(Context aCtx) {
        return createVideoView(DEFAULT_FACTORY, aCtx);
    }

    /**
     * Returns null when the name is empty or has no registered factory.
     */
    public static FullPlayerApi createVideoView(String aName, Context aCtx) {
        FullPlayerApi retObj = null;
        if (!TextUtils.isEmpty(aName) && stFactories.containsKey(aName)) {
            retObj = stFactories.get(aName).createVideoView(aCtx);
        }

        return retObj;
    }
}
