package com.yunos.tv.player.callback;

import com.yunos.tv.player.entity.PlayerType;

/** Told the decoder the user picked, to save it. */
public interface UserSettingCallback {
    void setPayerType(PlayerType type);
}
