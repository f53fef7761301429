package com.youku.uikit.model.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The corner mark of an item: its text, and the colour and background it is shown with.
 */
public class EMark implements Serializable {

    public String mark;
    public int colorId;
    public int resId;

    public EMark() {
    }

    public EMark(String mark, int colorId, int resId) {
        this.mark = mark;
        this.colorId = colorId;
        this.resId = resId;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mark);
    }
}
