package com.yunos.tv.entity;

/**
 * The enhanced forms a sequence's video comes in; ORIGIN is the plain one.
 */
public enum EnhanceVideoType {
    ENHANCE_VIDEO_TYPE_ORIGIN,
    ENHANCE_VIDEO_TYPE_3D,
    ENHANCE_VIDEO_TYPE_60FPS,
    ENHANCE_VIDEO_TYPE_DOLBY,
    ENHANCE_VIDEO_TYPE_DTS
}
