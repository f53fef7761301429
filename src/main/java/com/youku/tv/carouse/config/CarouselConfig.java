package com.youku.tv.carouse.config;

import com.yunos.tv.player.proxy.CloudConfigProxy;

/**
 * The carousel's play definitions from the cloud config: the one a channel plays in (negative:
 * the caller's own), and the one the home's mini carousel starts with.
 */
public class CarouselConfig {

    public static int getDefinition() {
        return CloudConfigProxy.getInstance().getConfigIntValue("carousel_definition", -1);
    }

    public static int getDefaultDefinition() {
        return CloudConfigProxy.getInstance().getConfigIntValue("carousel_default_definition", 2);
    }
}
