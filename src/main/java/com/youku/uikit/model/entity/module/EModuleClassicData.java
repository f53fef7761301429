package com.youku.uikit.model.entity.module;

import com.youku.raptor.framework.model.entity.BaseEntity;

/** The data of a module node: its title and title icon. */
public class EModuleClassicData extends BaseEntity {

    public String title;
    public String titleIcon;
    public String subtitle;
}
