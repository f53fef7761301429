/*
 * Keeps process-wide static state shared by the interact dialogs: one slot for the current dialog,
 * the last scene name, and a receive timestamp with its interval. Each field is volatile, so a
 * write on one thread is visible to readers on others, but no method checks or combines fields
 * atomically.
 */
package com.yunos.tv.weex.interact;

/**
 * 弹窗互斥管理
 * weex复用同一个Dialog
 */
public class DialogManager {

    private static volatile InteractBaseDialog mInteractDialog;
    private static volatile String mCurScene;

    /**
     * Stays 0 until updateReceiveTime is first called; callers supply the time, and this class
     * never reads the clock itself.
     */
    private static volatile long mLastReceiveTime = 0;

    // 五秒间隔
    public static long RECEIVE_INTERVAL_TIME = 5 * 1000;

    public static long getLastReceiveTime() {
        return mLastReceiveTime;
    }

    /**
     * The field is static, so every later reader sees 0; nothing here restores the five-second
     * value.
     */
    public static void resetIntervalTime() {
        RECEIVE_INTERVAL_TIME = 0;
    }

    public static void updateReceiveTime(long lastReceiveTime){
        mLastReceiveTime = lastReceiveTime;
    }

    /**
     * 设置当前正在操作的Dialog界面
     */
    public static void setInteractDialog(InteractBaseDialog interactDialog) {
        mInteractDialog = interactDialog;
    }

    /**
     * 返回当前正在受理操作的weex container Dialog
     */
    public static InteractBaseDialog getInteractDialog() {
        return mInteractDialog;
    }

    /**
     * Only empties the slot; the dialog object itself is not dismissed here.
     */
    public static void releaseDialog() {
        mInteractDialog = null;
    }

    /**
     * Returns the value setCurScene last stored, or null before any call.
     */
    public static String getPreScene() {
        return mCurScene;
    }

    public static void setCurScene(String curScene) {
        mCurScene = curScene;
    }
}
