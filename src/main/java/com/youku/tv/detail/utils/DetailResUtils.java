package com.youku.tv.detail.utils;

import com.youku.tv.resource.AppResources;

/**
 * Detail-page background drawable ids, exposed through accessors.
 */
public class DetailResUtils {
    public static int getSequenceInvalidBg() {
        return AppResources.DrawableIds.detail_sequence_invalid_bg;
    }

    public static int getDefaultBgRadius() {
        return AppResources.DrawableIds.detail_default_bg_radius_4;
    }
}
