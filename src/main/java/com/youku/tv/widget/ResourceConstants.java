/*
 * Fixed integer constants in two groups. ViewIds holds ID values for directions, visibility
 * states, value types and focus tags. StyleableAttrs holds attribute ID arrays, each followed by
 * index constants that name positions within that array, for use when reading attributes by index.
 */
package com.youku.tv.widget;

/**
 * 资源常量
 */
public final class ResourceConstants {

    /**
     * Plain compile-time int IDs, grouped here as four directions, three visibility states, five
     * value types and three focus tag keys.
     */
    public static final class ViewIds {

        public static final int up = 0x7f0d0044;
        public static final int down = 0x7f0d0043;
        public static final int left = 0x7f0d002b;
        public static final int right = 0x7f0d002c;

        public static final int gone = 0x7f0d002f;
        public static final int invisible = 0x7f0d0030;
        public static final int visible = 0x7f0d004a;

        public static final int boolType = 0x7f0d0045;
        public static final int drawableType = 0x7f0d0046;
        public static final int floatType = 0x7f0d0047;
        public static final int intType = 0x7f0d0048;
        public static final int stringType = 0x7f0d0049;

        public static final int fe_focus_scroll_child_id = 0x7f0d0002;
        public static final int fe_next_focus_none = 0x7f0d0003;
        public static final int fe_view_tag_layer_snapshot = 0x7f0d0004;

    }

    public static final class StyleableAttrs {

        /**
         * Two entries: Leanback_lbFocusEffect indexes position 0 and Leanback_lbFocusEffectDefault
         * indexes position 1. Reordering the array would require renumbering both.
         */
        public static final int[] Leanback = {
            0x7f010073,
            0x7f010074
        };

        public static final int Leanback_lbFocusEffect = 0;

        public static final int Leanback_lbFocusEffectDefault = 1;

        /**
         * Three entries, indexed 0 to 2 by lbLayer, lbShadowFocus and lbRememberFocus in that
         * order.
         */
        public static final int[] lbFocus = {
                0x7f0100a0, 0x7f0100a1, 0x7f0100a2};

        public static final int lbFocus_lbLayer = 0;

        public static final int lbFocus_lbShadowFocus = 1;

        public static final int lbFocus_lbRememberFocus = 2;

        /**
         * Nine entries, indexed 0 to 8 by the constants below. For example,
         * lbFocusEffect_lbStateList = 6 selects the seventh entry, 0x7f0100a9.
         */
        public static final int[] lbFocusEffect = {
            0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab
        };

        public static final int lbFocusEffect_lbFocusDrawable = 0;

        public static final int lbFocusEffect_lbFocusOnTop = 1;

        public static final int lbFocusEffect_lbFocusClip = 2;

        public static final int lbFocusEffect_lbFocusAlpha = 3;

        public static final int lbFocusEffect_lbFocusAnimator = 4;

        public static final int lbFocusEffect_lbProperties = 5;

        public static final int lbFocusEffect_lbStateList = 6;

        public static final int lbFocusEffect_lbSelectState = 7;

        public static final int lbFocusEffect_lbActivateState = 8;

        /**
         * Four entries. For example, lbFocusEffectProperty_lbName = 2 selects the third entry,
         * 0x7f0100ae.
         */
        public static final int[] lbFocusEffectProperty = {
            0x7f0100ac, 0x7f0100ad, 0x7f0100ae, 0x7f0100af
        };

        public static final int lbFocusEffectProperty_lbType = 0;

        public static final int lbFocusEffectProperty_lbValue = 1;

        public static final int lbFocusEffectProperty_lbName = 2;

        public static final int lbFocusEffectProperty_lbVisibility = 3;

        /**
         * A single entry equal to Leanback's first entry, so index 0 here and
         * Leanback_lbFocusEffect refer to the same attribute ID.
         */
        public static final int[] lbFocusEffectView = {
            0x7f010073
        };

        public static final int lbFocusEffectView_lbFocusEffect = 0;

    }

}
