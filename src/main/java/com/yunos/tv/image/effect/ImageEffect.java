package com.yunos.tv.image.effect;

import com.yunos.tv.image.option.ImageOption;

/**
 * An effect drawn on a loaded image (ImageRequestBuilder.effect).
 */
public abstract class ImageEffect extends ImageOption {
}
