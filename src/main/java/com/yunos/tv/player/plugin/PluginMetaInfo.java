package com.yunos.tv.player.plugin;

/**
 * What a player plug-in tells of itself, registered with OTTPlayerPluginManager under the
 * plug-in's type and handed back with its PlayerPlugin; the plug-in defines what it holds.
 */
public interface PluginMetaInfo {
}
