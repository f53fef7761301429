/*
 * Groups the string keys used by the interact dialogs into nested holder classes: scene names for
 * detail and live-room pages, action names for display, dismiss and cancel, a business parameter
 * key and a common key. Every value is a compile-time constant string, so classes that use one get
 * the value inlined and must be rebuilt when it changes here.
 */
package com.yunos.tv.weex.interact;

/**
 * Interact常量配置
 */
public class InteractConst {
    /**
     * 需要交汇推展示的场景
     */
    public final class SCENE_DETAIL_COMPONENT_TYPE {
        public final static String SCENE_DETAIL =  "yingshi_youku_detail";

        public final static String SCENE_TOAST_TOP_STEP = "toast_top_step";

        /*
        * 会员及权益高曝浮层
        * */
        public final static String SCENE_MEMBER_VIP =  "member_vip";

        /*
        * 节目页Agoo渐进式
        * */
        public final static String SCENE_DETAIL_AGOO =  "detail_agoo";

        public final static String SCENE_TOP_STEP = "top_step";

        /*
        * 旧版active厂, 即小程序 Coupon红包
        * */
        public final static String SCENE_ACTIVITY_SUBJECT = "activity_subject";

        /*
         * 新版active厂, 即Native坑位红包
         * */
        public final static String SCENE_ACTIVITY_SUBJECT_NEW = "activity_subject_new";
    }

    /**
     * Live直播间弹窗交互
     */
    public final class SCENE_LIVE_ROOM_COMPONENT_TYPE {
        /**
         * The two live-room scenes are distinct strings, so callers can tell them apart with
         * equals.
         */
        public final static String SCENE_LIVE_ROOM_MATCH = "sports_match";

        public final static String SCENE_LIVE_ROOM_COMMON = "live_room";
    }

    public final class INTERACT_ACTION {
        /**
         * Each action value is the constant's own name in lower case, so matching depends on the
         * exact string.
         */
        public final static String WEEX_INTERACT_ACTION_DISPLAY = "weex_interact_action_display";

        public final static String WEEX_INTERACT_ACTION_DISMISS = "weex_interact_action_dismiss";

        public final static String WEEX_INTERACT_ACTION_CANCEL = "weex_interact_action_cancel";
    }

    public final class BusinessParam {
        public final static String SCENE = "scene";
    }

    public final static String COMMON_KEY = "common";
}
