/*
 * Receives the new PassportConfig when the configuration changes.
 */
package com.youku.passport.listener;

import com.youku.passport.PassportConfig;

public interface OnConfigChangeListener {
    void onConfigChange(PassportConfig config);
}
