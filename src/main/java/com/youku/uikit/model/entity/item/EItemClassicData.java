package com.youku.uikit.model.entity.item;

import com.youku.uikit.model.entity.EExtra;

import android.text.TextUtils;

import com.youku.uikit.model.entity.EMark;
import com.yunos.tv.yingshi.boutique.R;

import java.io.Serializable;

/**
 * The data of a classic item: title and subtitle, pictures (background, focused, animated,
 * title picture), the corner mark and tip, score, the ids it points at, and data a screen adds
 * (customData).
 */
public class EItemClassicData extends EItemBaseData {

    public static final int TITLE_TYPE_NONE = 0;
    public static final int TITLE_TYPE_INSIDE = 1;
    public static final int TITLE_TYPE_OUTSIDE = 2;

    public String bgPic;
    public String bgPicGif;
    public String focusPic;
    public String namePic;
    public String tipString;
    /** The score in tenths (85 is 8.5). */
    public int score;
    public String name;
    public String showName;
    public String label;
    public String uri;
    public String programId;
    public String extraId;
    /** A live item's room, and its state: 0 before, 1 on, 2 after. */
    public String liveId;
    public int liveState;
    /** More of the item (a user's info, a head's recommendations): its JSON object. */
    public EExtra itemExtend;
    /** Why the item is recommended, shown under an outside title. */
    public String recommendReason;
    /** "1" where the item's background may change colour with focus. */
    public String switchBgColor;
    public String play4K;
    /** The mark's kind as the server names it: "vip", "free", "new", "exclusive", ... */
    public String markType;
    public String titleType;
    public transient Serializable customData;

    /** The mark of the item's kind, or null where it has none. */
    public EMark getMarkInfo() {
        if (TextUtils.isEmpty(markType)) {
            return null;
        }
        String text = TextUtils.isEmpty(tipString) ? markType : tipString;
        return new EMark(text, R.color.uikit_mark_text, R.drawable.uikit_mark_bg);
    }

    /** Where the title goes: none, inside or outside the picture (outside unless named). */
    public int getTitleType() {
        if (TextUtils.isEmpty(titleType)) {
            return TextUtils.isEmpty(title) ? TITLE_TYPE_NONE : TITLE_TYPE_OUTSIDE;
        }
        try {
            return Integer.parseInt(titleType);
        } catch (NumberFormatException e) {
            return TITLE_TYPE_OUTSIDE;
        }
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    public boolean hasRecommendReason() {
        return !TextUtils.isEmpty(recommendReason);
    }

    /** Unless the server says "0", the background follows focus. */
    public boolean couldSwitchBgColor() {
        return !"0".equals(switchBgColor);
    }

    /** A score is shown where there is one (above zero). */
    public boolean couldShowScore() {
        return score > 0;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
