package com.youku.tv.multiMode.contract;

import com.youku.tv.multiMode.entity.EMultiModeBean;

/** Told after each refresh of the modes (success or not) with the data held then. */
public interface MultiModeDataListener {
    void onDataChanged(boolean success, EMultiModeBean data);
}
