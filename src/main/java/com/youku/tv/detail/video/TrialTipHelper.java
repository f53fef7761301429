package com.youku.tv.detail.video;

/**
 * The trial tip of the small player: told of the tip's text (the trial time left).
 */
public class TrialTipHelper {
    public interface TipTextListener {
        void onTipText(String text);
    }
}
