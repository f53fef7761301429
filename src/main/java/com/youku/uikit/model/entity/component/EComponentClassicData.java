package com.youku.uikit.model.entity.component;

import com.youku.raptor.framework.model.entity.BaseEntity;

/** The data of a component node: its title and whether its items show their corner marks. */
public class EComponentClassicData extends BaseEntity {

    public String title;
    public String showCorner;
    public String titleType;

    public int getTitleType() {
        try {
            return titleType == null ? 0 : Integer.parseInt(titleType);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
