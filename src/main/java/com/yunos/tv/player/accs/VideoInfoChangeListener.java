/*
 * A listener whose changed method takes an OttVideoInfo and a UpsCmd.
 */
package com.yunos.tv.player.accs;

import com.yunos.tv.player.entity.OttVideoInfo;

public interface VideoInfoChangeListener {
    void changed(OttVideoInfo videoInfo, UpsCmd cmd);
}
