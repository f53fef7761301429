package com.youku.tv.detail.video;

/**
 * Told the text of the trial tip (the 4K trial's time left) that Try4KController and the players
 * show under the small window.
 */
public interface TryTipListener {
    void onTipText(String tipText);
}
