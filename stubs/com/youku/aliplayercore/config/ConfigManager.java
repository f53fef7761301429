/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): the core's config store. */
package com.youku.aliplayercore.config;

public interface ConfigManager {
}
