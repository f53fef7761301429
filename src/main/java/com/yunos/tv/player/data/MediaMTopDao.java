package com.yunos.tv.player.data;

import com.yunos.tv.player.interaction.MTopInteractionInfo;
import com.yunos.tv.player.interaction.ScriptsRequest;

public class MediaMTopDao {
    public static MTopInteractionInfo requestMTopData(int p0, ScriptsRequest p1, Class<MTopInteractionInfo> p2) { return null; }
}
