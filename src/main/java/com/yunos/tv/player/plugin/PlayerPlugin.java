package com.yunos.tv.player.plugin;

import com.yunos.tv.player.media.MediaPlayerApi;

/**
 * plugin wrapper for plugin manager class
 */
public final class PlayerPlugin {

    /** plugin video view class */
    private final Class<? extends MediaPlayerApi> viewClass;
    /**
     * Holds whatever the manager passed in, with no null checks. The manager's lookups throw
     * before a null could arrive from a missing type.
     */
    private final PluginMetaInfo metaInfo;
    private final PluginPlayInfoSetter infoSetter;

    /**
     * constructor method
     * @param viewClass plugin video view class
     * @param fetcher plugin meta information
     * @param infoSetter plugin play info setter
     */
    public PlayerPlugin(Class<? extends MediaPlayerApi> viewClass, PluginMetaInfo fetcher, PluginPlayInfoSetter infoSetter) {
        // The manager passes a Class<? extends AdPlayer> here, so AdPlayer has to be a
        // MediaPlayerApi subtype for that call to compile.
        super();
        this.viewClass = viewClass;
        this.metaInfo = fetcher;
        this.infoSetter = infoSetter;
    }

    public Class<? extends MediaPlayerApi> getVideoView() {
        return this.viewClass;
    }

    public PluginMetaInfo getMetaInfo() {
        return metaInfo;
    }

    public PluginPlayInfoSetter getInfoSetter() {
        return infoSetter;
    }
}
