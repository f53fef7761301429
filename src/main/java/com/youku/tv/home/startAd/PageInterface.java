/*
 * Callbacks that StartADHandler calls when the welcome ad appears and when it is removed.
 */
package com.youku.tv.home.startAd;

public interface PageInterface {

    void onAdShown();

    void onAdDismissed();

}
