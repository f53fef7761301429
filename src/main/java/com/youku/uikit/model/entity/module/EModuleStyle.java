package com.youku.uikit.model.entity.module;

import com.youku.raptor.framework.model.entity.BaseEntity;

/** The style of a module node: its title colour and background. */
public class EModuleStyle extends BaseEntity {

    public String titleColor;
    public String bgColor;
}
