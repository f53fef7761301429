package com.zalmefen.ad.welcome;

/**
 * Told when the launch ad is over: its time ran out, or the user skipped or clicked it.
 */
public interface WelcomeAdListener {

    void onAdFinish();
}
