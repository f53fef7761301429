package com.youku.uikit.model.entity.module;

import com.youku.raptor.framework.model.entity.BaseEntity;

/** The data of a module node: its title and title icon. */
public class EModuleClassicData extends BaseEntity {

    public String title;
    /** The kind of data the module holds (the detail page finds its "you may like" module by it). */
    public String origDataType;
    public String titleIcon;
    public String subtitle;
}
