package com.yunos.tv.player.top;

import com.alimm.xadsdk.base.model.AdvInfo;

/**
 * An ad answer wrapped as the player's ad info (from the ad SDK or from the play service's
 * answer).
 */
public class AdInfoWrapper extends AdInfoSource {

    public AdInfoWrapper(AdvInfo advInfo) {
        super(advInfo);
    }
}
