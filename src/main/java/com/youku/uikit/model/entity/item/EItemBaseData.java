package com.youku.uikit.model.entity.item;

import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.uikit.model.entity.EExtra;

/** The data every item node carries: what a click does (bizType, extra), and its texts. */
public class EItemBaseData extends BaseEntity {

    public String title;
    public String subtitle;
    public String bizType;
    public String originalBizType;
    public EExtra extra;

    @Override
    public boolean isValid() {
        return true;
    }
}
