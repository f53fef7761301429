/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): the config store of the loaded core. */
package com.youku.aliplayercore.config.impl;

import com.youku.aliplayercore.config.ConfigManager;

public class ConfigManagerImpl implements ConfigManager {
}
