package com.yunos.tv.image.effect;

import com.yunos.tv.image.option.ImageOption;

/**
 * A processing that the caller gives by its own processor (getProcessor).
 */
public abstract class ImageTransformation extends ImageOption {
}
