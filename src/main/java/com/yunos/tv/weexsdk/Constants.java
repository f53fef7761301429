/*
 * Groups string constants in two nested interfaces: Event holds callback event names for
 * scrolling, item selection and animator changes, and Name holds keys for focus, visibility,
 * positions, selection state and animation lifecycle. Interface fields are implicitly public
 * static final, so callers read them as Constants.Name.FOCUS without any instance.
 */
package com.yunos.tv.weexsdk;

public class Constants {
    public interface Event{
        /**list滚动事件**/
        @Deprecated
        String LIST_OFFSET = "listoffset";
        /**滚动事件回调，同LIST_OFFSET功能相同**/
        String SCROLL_STATE_CHANGE = "scrollstatechange";
        /**选择item回调**/
        String SELECTIONCHANGE = "selectionchange";
        /**动画改变回调**/
        String ANIMATOR_CHANGE = "animatorchange";
    }
    /**
     * Several keys come in opposite pairs (SELECTED and UNSELECTED, ACTIVATED and NONACTIVATED),
     * and ANIM_START, ANIM_CANCEL, ANIM_REPEAT and ANIM_END name the four animation lifecycle
     * points.
     */
    public interface Name{
        String FOCUS = "focus";
        String IN_ANIMATOR = "inAnimator";
        String FADE = "fade";
        String RESIZABLE = "resizable";
        /**
         * Deprecated like Event.LIST_OFFSET, but still declared so existing references keep
         * compiling.
         */
        @Deprecated
        String OFFSET = "offset";
        String STATE = "state";
        String POSITION = "position";
        String PIVOT_X = "pivotX";
        String PIVOT_Y = "pivotY";
        String FOCUS_EFFECT = "focusEffect";
        String HIDDEN = "hidden";
        String VISIBLE = "visible";
        String FIRST_VISIBLE_POSITION = "firstVisiblePosition";
        String RECYCLE = "recycle";
        String BIND = "bind";
        String SELECTED = "selected";
        String UNSELECTED = "unselected";
        String ANIM_START = "animstart";
        String ANIM_CANCEL = "animcancel";
        String ANIM_REPEAT = "animrepeat";
        String ANIM_END = "animend";
        String ACTIVATED = "activated";
        String NONACTIVATED = "nonactivated";
        String SELECTED_POSITION = "selectedPosition";
        String BACKGROUND_DRAWABLE = "backgroundDrawable";
        String FADE_OUT = "fadeOut";
        String OUT_ANIMATOR = "outAnimator";
        String CAN_REQUEST_FOCUS = "canRequestFocus";
        String LAST_VISIBLE_POSITION = "lastVisiblePosition";
        String LAZY = "lazy";
        String KEEP = "keep";
    }
}
