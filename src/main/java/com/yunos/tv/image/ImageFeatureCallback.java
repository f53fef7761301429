package com.yunos.tv.image;

import com.yunos.tv.device.DeviceInfoProvider;

/**
 * A device provider that tells the image loader what the device allows: whether bitmaps are
 * decoded as RGB_565, whether GIFs play, whether it is a high-performance device.
 */
public interface ImageFeatureCallback extends DeviceInfoProvider {

    @Override
    boolean useRgb565();

    boolean allowGif();

    boolean highPerformance();
}
