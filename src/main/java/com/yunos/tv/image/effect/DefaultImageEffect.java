package com.yunos.tv.image.effect;

import com.taobao.phenix.a.b;

/**
 * The plain effect: the image is shown as it was decoded.
 */
public class DefaultImageEffect extends ImageEffect {

    @Override
    public b getProcessor() {
        return null;
    }
}
