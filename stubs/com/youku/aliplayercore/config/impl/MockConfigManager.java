/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): the config store used when the core is not loaded. */
package com.youku.aliplayercore.config.impl;

import com.youku.aliplayercore.config.ConfigManager;

public class MockConfigManager implements ConfigManager {
}
