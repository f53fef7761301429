package com.youku.tv.home.masthead.utils;

import com.youku.tv.home.HomeConfig;

/**
 * The masthead ad request's media type: the ad player type of the device's ability settings.
 */
public class MastheadAdRequestParams {

    public static int build() {
        return HomeConfig.adPlayerType;
    }
}
