package com.yunos.tv.player.plugin;

/**
 * How a player plug-in takes the play info, registered with OTTPlayerPluginManager under the
 * plug-in's type and handed back with its PlayerPlugin; the plug-in defines what it takes.
 */
public interface PluginPlayInfoSetter {
}
