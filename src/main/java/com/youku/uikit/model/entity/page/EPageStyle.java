package com.youku.uikit.model.entity.page;

import com.youku.raptor.framework.model.entity.BaseEntity;
import com.yunos.tv.common.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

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
    /** The tab's atmosphere: a JSON object of the colours and pictures above, as the server sends it. */
    public String atmosphere;

    public String getFocusTitleColor() {
        return focusTitleColor;
    }

    public String getFocusSubTitleColor() {
        return focusSubTitleColor;
    }

    public String getSelectIcon() {
        return selectIcon;
    }

    /** Fills the values the style doesn't give from its atmosphere. */
    public void parseAtmosphere() {
        if (atmosphere == null || atmosphere.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(atmosphere);
            focusTitleColor = pick(focusTitleColor, json, "focusTitleColor");
            focusSubTitleColor = pick(focusSubTitleColor, json, "focusSubTitleColor");
            focusTitleBgStartColor = pick(focusTitleBgStartColor, json, "focusTitleBgStartColor");
            focusTitleBgEndColor = pick(focusTitleBgEndColor, json, "focusTitleBgEndColor");
            selectIcon = pick(selectIcon, json, "selectIcon");
            bgPic = pick(bgPic, json, "bgPic");
            bgColor = pick(bgColor, json, "bgColor");
        } catch (JSONException e) {
            Logger2.w("EPageStyle", "bad atmosphere: " + atmosphere);
        }
    }

    private static String pick(String own, JSONObject json, String key) {
        return own != null && !own.isEmpty() ? own : json.optString(key, own);
    }

    /** Shown unless the page says "0" or "false". */
    public boolean isAnchorVisible() {
        return !"0".equals(anchorVisible) && !"false".equalsIgnoreCase(anchorVisible);
    }
}
