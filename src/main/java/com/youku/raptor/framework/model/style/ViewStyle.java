/*
 * Plain holder of per-view style settings: numeric fields start at -1, padding, focusParams and
 * background start at null, and visible starts as true.
 */
package com.youku.raptor.framework.model.style;

import android.graphics.drawable.Drawable;

import com.youku.raptor.framework.focus.params.FocusParams;

public class ViewStyle {
    /**
     * 透明度
     */
    public float alpha = -1;

    /**
     * 宽度
     */
    public int width = -1;

    /**
     * 高度
     */
    public int height = -1;

    /**
     * padding
     */
    public int[] padding = null;

    /**
     * 聚焦参数
     */
    public FocusParams focusParams = null;

    /**
     * 背景
     */
    public Drawable background;

    /**
     * 聚焦顺序
     */
    public int focusIndex = -1;

    /**
     * zIndex
     */
    public int zIndex = -1;

    /**
     * 是否可见
     */
    public boolean visible = true;
}
