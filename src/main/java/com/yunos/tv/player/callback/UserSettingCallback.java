package com.yunos.tv.player.callback;

import com.yunos.tv.player.entity.PlayerType;

public interface UserSettingCallback {
    void setPayerType(PlayerType p0);
}
