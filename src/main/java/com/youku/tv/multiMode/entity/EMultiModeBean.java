package com.youku.tv.multiMode.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The modes the multi-mode layer offers; valid when it lists at least one.
 */
public class EMultiModeBean implements Serializable {

    public ArrayList<EMultiModeItem> modelList;

    public boolean isValid() {
        return modelList != null && modelList.size() > 0;
    }
}
