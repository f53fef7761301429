package com.youku.uikit.item.impl.video.interfaces;

import android.view.View;

import com.youku.raptor.framework.model.entity.ENode;

/** The info area beside a video window: shows the item's texts and follows its focus. */
public interface VideoInfoHolder {

    View getView();

    void bindData(ENode data);

    void onFocusChange(boolean hasFocus);
}
