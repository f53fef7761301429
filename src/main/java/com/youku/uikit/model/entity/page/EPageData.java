package com.youku.uikit.model.entity.page;

import com.youku.raptor.framework.model.entity.BaseEntity;

/** The data of a page node: its title, and whether it is reloaded each time it is shown. */
public class EPageData extends BaseEntity {

    public String title;
    public boolean forceUpdate;
}
