package com.youku.uikit.model.entity.page;

import com.youku.raptor.framework.model.entity.BaseEntity;

/**
 * The style of a page (and of its tab): the colours of focused titles and of their background,
 * the icon of a selected item, the page background, and whether the go-to-top anchor shows.
 */
public class EPageStyle extends BaseEntity {

    public String focusTitleColor;
    public String focusSubTitleColor;
    public String focusTitleBgStartColor;
    public String focusTitleBgEndColor;
    public String selectIcon;
    public String bgPic;
    public String bgColor;
    public String anchorVisible;

    public String getFocusTitleColor() {
        return focusTitleColor;
    }

    public String getFocusSubTitleColor() {
        return focusSubTitleColor;
    }

    public String getSelectIcon() {
        return selectIcon;
    }

    /** Shown unless the page says "0" or "false". */
    public boolean isAnchorVisible() {
        return !"0".equals(anchorVisible) && !"false".equalsIgnoreCase(anchorVisible);
    }
}
