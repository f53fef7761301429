package com.youku.tv.detail.seeta;

import com.youku.tv.detail.entity.SeeTaArtistData;

/**
 * Told when the user picks a "watch only this star" choice in the player menu (the blank first
 * choice plays the whole video again).
 */
public interface SeeTaCallback {
    void onSeeTaItemSelected(SeeTaArtistData item);
}
