package com.yunos.tv.yingshi.vip.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The member's level from the growth score: level i is reached at LEVEL_SCORES[i] (ascending,
 * level 0 at 0); the widget shows the level's name.
 */
public class VipLevelWidget extends TextView {
    public static final String[] LEVELS = {"V0", "V1", "V2", "V3", "V4", "V5", "V6"};
    public static final int[] LEVEL_SCORES = {0, 300, 1000, 2500, 5000, 10000, 20000};

    public VipLevelWidget(Context context) {
        super(context);
    }

    public VipLevelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The highest level whose score the member has. */
    public static int levelOf(int score) {
        int level = 0;
        for (int i = 1; i < LEVEL_SCORES.length; i++) {
            if (score >= LEVEL_SCORES[i]) {
                level = i;
            }
        }
        return level;
    }

    public void setVipLevel(int score) {
        setText(LEVELS[levelOf(score)]);
    }
}
