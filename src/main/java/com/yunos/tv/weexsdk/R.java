package com.yunos.tv.weexsdk;

public final class R {
    public static final class attr {
        public static final int lbActivateState=0x7f0100ab;
        public static final int lbFocusAlpha=0x7f0100a6;
        public static final int lbFocusAnimator=0x7f0100a7;
        public static final int lbFocusClip=0x7f0100a5;
        public static final int lbFocusDrawable=0x7f0100a3;
        public static final int lbFocusEffect=0x7f010073;
        public static final int lbFocusEffectDefault=0x7f010074;
        public static final int lbFocusOnTop=0x7f0100a4;
        public static final int lbLayer=0x7f0100a0;
        public static final int lbName=0x7f0100ae;
        public static final int lbProperties=0x7f0100a8;
        public static final int lbRememberFocus=0x7f0100a2;
        public static final int lbSelectState=0x7f0100aa;
        public static final int lbShadowFocus=0x7f0100a1;
        public static final int lbStateList=0x7f0100a9;
        public static final int lbType=0x7f0100ac;
        public static final int lbValue=0x7f0100ad;
        public static final int lbVisibility=0x7f0100af;
    }
    public static final class id {
        public static final int wx_focus_scroll_child_id = 0x7f0d0024;

        public static final int wx_grid_child_view_id = 0x7f0d0025;

        public static final int container = 0x7f0d00a1;

        public static final int loading = 0x7f0d0172;

        public static final int error = 0x7f0d04d3;

        public static final int down = 0x7f0d0043;

        public static final int boolType = 0x7f0d0045;

        public static final int floatType = 0x7f0d0047;

        public static final int intType = 0x7f0d0048;

        public static final int stringType = 0x7f0d0049;

        public static final int visible = 0x7f0d004a;

        public static final int gone = 0x7f0d002f;

        public static final int invisible = 0x7f0d0030;

        public static final int left = 0x7f0d002b;

        public static final int right = 0x7f0d002c;

        public static final int up = 0x7f0d0044;

        public static final int drawableType = 0x7f0d0046;

        public static final int focusRoot = 0x7f0d04d2;

        public static final int fe_focus_scroll_child_id = 0x7f0d0002;

        public static final int fe_next_focus_none = 0x7f0d0003;

        public static final int fe_view_tag_layer_snapshot = 0x7f0d0004;
    }
    public static final class layout {
        public static final int tv_weex_page = 0x7f040116;
        public static final int tv_weex_page_error = 0x7f040119;
        public static final int tv_weex_page_main = 0x7f04011a;
    }
    public static final class string {
        public static final int app_name = 0x7f0a002c;
    }
    public static final class drawable {
        public static final int error = 0x7f020108;
    }
    public static final class styleable {
        public static final int[] Leanback = {
            0x7f010073, 0x7f010074
        };
        public static final int Leanback_lbFocusEffect = 0;
        public static final int Leanback_lbFocusEffectDefault = 1;
        public static final int[] lbFocus = {
            0x7f0100a0, 0x7f0100a1, 0x7f0100a2
        };
        public static final int lbFocus_lbLayer = 0;
        public static final int lbFocus_lbShadowFocus = 1;
        public static final int lbFocus_lbRememberFocus = 2;
        public static final int[] lbFocusEffect = {
            0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6,
            0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa,
            0x7f0100ab
        };
        public static final int lbFocusEffect_lbActivateState = 8;
        public static final int lbFocusEffect_lbFocusAlpha = 3;
        public static final int lbFocusEffect_lbFocusAnimator = 4;
        public static final int lbFocusEffect_lbFocusClip = 2;
        public static final int lbFocusEffect_lbFocusDrawable = 0;
        public static final int lbFocusEffect_lbFocusOnTop = 1;
        public static final int lbFocusEffect_lbProperties = 5;
        public static final int lbFocusEffect_lbStateList = 6;
        public static final int lbFocusEffect_lbSelectState = 7;
        public static final int[] lbFocusEffectProperty = {
            0x7f0100ac, 0x7f0100ad, 0x7f0100ae, 0x7f0100af
        };
        public static final int lbFocusEffectProperty_lbName = 2;
        public static final int lbFocusEffectProperty_lbType = 0;
        public static final int lbFocusEffectProperty_lbValue = 1;
        public static final int lbFocusEffectProperty_lbVisibility = 3;
        public static final int[] lbFocusEffectView = {
            0x7f010073
        };
        public static final int lbFocusEffectView_lbFocusEffect = 0;
    }
}
