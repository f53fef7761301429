package com.yunos.tv.player.tools;

import com.yunos.tv.common.utils.DeviceIdUtils;
import com.yunos.tv.player.OTTPlayer;

/** Small helpers of the player. */
public class Tools {

    /** The device's GUID, as the app reports it to the play and ad services. */
    public static String getGuid() {
        return DeviceIdUtils.getGuid(OTTPlayer.getInstance().getAppContext());
    }
}
