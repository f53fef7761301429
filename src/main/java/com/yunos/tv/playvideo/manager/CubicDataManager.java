/*
 * Controls the view direction of a cubic (panoramic) video by keeping a horizontal and a vertical
 * angle and pushing them to the player through setViewDirection. D-pad keys and automatic rotation
 * are turned into messages for a handler on a lazily created HandlerThread, so angle steps run one
 * at a time on that thread. Auto rotation is a tick that re-posts itself while rounding is set and
 * the video is flagged cubic, and any manual step stops it. Back or Escape resets the angles when
 * the player reports they are off their reset position. release quits the thread, and a later key
 * press or startRounding builds a new one.
 */
package com.yunos.tv.playvideo.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.player.media.FullPlayerApi;

/**
 * Cubic视频数据管理类, 视角旋转等
 *
 */
public class CubicDataManager {
    public static final int MSG_PANORAMIC_VIDEO_AUTO_MOVING = 0x1000;
    /**
     * The thread and the handler are created together by initHandler and cleared together by
     * release; handler being null is the signal to create them again.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Delay in milliseconds between auto-rotation ticks, so rotation runs at most about 1000 / 16
     * = 62.5 ticks per second.
     */
    final int roundingInterval = 16;

    /**
     * 是否在自动旋转视角
     */
    private boolean rounding = false;
    /**
     * Each id selects one branch of the handler in initHandler: one auto-rotation tick, or one
     * manual step of one angle in one direction.
     */
    final int MSG_ROUNDING = 1;// 利用handler timer 实现视角的自动旋转
    final int MSG_HORIZONTAL_INCREASE = 2;
    final int MSG_HORIZONTAL_DECREASE = 3;
    final int MSG_VERTICAL_INCREASE = 4;
    final int MSG_VERTICAL_DECREASE = 5;

    /**
     * When true, each auto-rotation tick subtracts from hAngle instead of adding to it.
     */
    private boolean reverse = false; // right left 决定方向

    /**
     * 自动移动，视角每次增加偏移量的阈值
     */
    public static final float AUTO_MOVING_OFFSET_PX = 1.2f;

    /**
     * 自动视角移动间隔频率，16ms -> 60f/S
     */
    public static final int AUTO_MOVING_MILLISECOND_INTERVAL = 16;

    /**
     * 用户键盘操作控制
     */
    public static final float USER_MOVING_OFFSET_PX = 10f;

    /**
     * OSD最大宽度
     */
    private String osdMaxWidth = "1920";
    /**
     * OSD最大高度
     */
    private String osdMaxHeight = "1080";

    /**
     * horizontal angle 度数
     */
    private double hAngle = 90.01;
    /**
     * vertical angle 度数
     */
    private double vAngle = -90.01;

    /**
     * Selects both the angles resetAngle restores (±90.01 or 0) and the step sizes getMoveOffset
     * returns.
     */
    private boolean hasAngleLimit = true;

    /**
     * Null when the no-argument constructor is used; then dispatchKeyEvent handles no key,
     * setViewDirection pushes nothing and isAngleReset reports true.
     */
    private FullPlayerApi player;

    private boolean viewDirectionEnabled = true;

    /**
     * When false, setViewDirection, startRounding and stopRounding return early and isRounding and
     * isCubicVideoMode report false.
     */
    private boolean cubicVideo = false;

    private boolean cubicVideoMode = true;

    private boolean angleResetEnabled = true;

    /**
     * Whether the tip on how to turn the view is still to be shown (once, until the controller
     * has shown it).
     */
    private boolean needShowOperationTip = true;

    public boolean isNeedShowOperationTip() {
        return needShowOperationTip;
    }

    public void setNeedShowOperationTip(boolean need) {
        needShowOperationTip = need;
    }

    /**
     * 是否为cubic视频
     *
     * @return true 为cubic 视频
     */
    public boolean isCubicVideo() {
        if (Logger2.isEnabled()) {
            Logger2.debug("CubicDataManager", "isCubicVideo: isCubicVideo=" + cubicVideo);
        }
        return cubicVideo;
    }

    /**
     * set the video is cubic or normal
     */
    public void setCubicVideo(boolean normalVideo) {
        if (Logger2.isEnabled()) {
            Logger2.debug("CubicDataManager", "setCubicVideo:cubicVideo=" + normalVideo);
        }
        // True marks the video as cubic; the value is stored as given.
        this.cubicVideo = normalVideo;
    }

    public void setRoundingEnabled(boolean enable) {
    }

    /**
     * 是否为cubic模式
     *
     * @return true 为cubic模式且为cubic视频
     */
    public boolean isCubicVideoMode() {
        if (Logger2.isEnabled()) {
            Logger2.debug("CubicDataManager", "isCubicVideoMode: isCubicVideo=" + cubicVideo + " isCubicVideoMode=" + cubicVideoMode);
        }
        // True only when both flags are set; cubicVideoMode alone is not enough.
        return cubicVideoMode && isCubicVideo();
    }

    public void setCubicVideoMode(boolean enable) {
        if (Logger2.isEnabled()) {
            Logger2.debug("CubicDataManager", "setCubicVideoMode: cubicVideoMode=" + enable);
        }
        this.cubicVideoMode = enable;
    }

    /**
     * 是否支持视频角度复位
     */
    public boolean isAngleResetEnabled() {
        return angleResetEnabled;
    }

    /**
     * 设置支持视角复位
     *
     * @param enableAngleReset true为支持
     */
    public void setAngleResetEnabled(boolean enableAngleReset) {
        angleResetEnabled = enableAngleReset;
    }

    /**
     * Creates the thread and handler only when handler is null, so repeated calls reuse them. The
     * handler runs on the thread's looper, so ticks and manual steps are processed one after
     * another, off the caller's thread.
     */
    private void initHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread("CubicDataManager");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                    case MSG_ROUNDING:
                        onRoundingTick();
                        break;
                    case MSG_HORIZONTAL_INCREASE:
                        increaseHorizontalAngle();
                        break;
                    case MSG_HORIZONTAL_DECREASE:
                        decreaseHorizontalAngle();
                        break;
                    case MSG_VERTICAL_INCREASE:
                        increaseVerticalAngle();
                        break;
                    case MSG_VERTICAL_DECREASE:
                        decreaseVerticalAngle();
                        break;
                    default:
                        break;
                    }
                }
            };
        }
    }

    /**
     * Each manual step cancels auto rotation first, then moves one angle by the manual offset (1.2
     * with the angle limit, 10 without) and pushes both angles to the player.
     */
    private void decreaseVerticalAngle() {
        stopRounding();
        vAngle -= getMoveOffset(false);
        setViewDirection();
    }

    private void increaseVerticalAngle() {
        stopRounding();
        vAngle += getMoveOffset(false);
        setViewDirection();
    }

    private void decreaseHorizontalAngle() {
        stopRounding();
        hAngle -= getMoveOffset(false);
        setViewDirection();
    }

    private void increaseHorizontalAngle() {
        stopRounding();
        hAngle += getMoveOffset(false);
        setViewDirection();
    }

    /**
     * The current values serve as defaults for the system property reads; if a read throws, both
     * fall back to 1920 by 1080.
     */
    private void loadOsdSize() {
        try {
            osdMaxHeight = String.valueOf(CommonUtils.getSystemProperty(
                    "media.omx.osd_maxheight", osdMaxHeight));
            osdMaxWidth = String.valueOf(CommonUtils.getSystemProperty(
                    "media.omx.osd_maxwidth", osdMaxWidth));
        } catch (Exception e) {
            // there is a case: system.getprop failed. when it happened, we set the osd size be 1080P.
            osdMaxHeight = "1080";
            osdMaxWidth = "1920";
        }
    }

    /**
     * 重新设置视角
     */
    public void resetAngle() {
        if (Logger2.isEnabled()) {
            Logger2.debug("CubicDataManager", "resetAngle");
        }
        // Only the fields change; the player sees the new angles only after setViewDirection,
        // which dispatchKeyEvent calls right after this.
        if (hasAngleLimit) {
            vAngle = -90.01;
            hAngle = 90.01;
        } else {
            vAngle = 0;
            hAngle = 0;
        }
    }

    /**
     * 获取一次操作在横向、纵向上移动的偏移值
     *
     * @param isAuto true:自动
     * @return 返回移动的偏置值
     */
    public float getMoveOffset(boolean isAuto) {
        // With the limit on, a tick moves 0.2 and a key step 1.2; with it off, 1.0 and 10.0. With
        // the limit on and 16 ms ticks, auto rotation turns at most about 0.2 × 62.5 = 12.5
        // degrees per second.
        return hasAngleLimit ? (isAuto ? 0.2f : 1.2f) : (isAuto ? 1.0f : 10.0f);
    }

    private void onRoundingTick() {
        if (Logger2.isEnabled()) {
            Logger2.debug("CubicDataManager", "cubicRound: isround=" + isRounding());
        }
        if (handler == null) {
            initHandler();
        }
        // Ends the tick loop: once rounding is cleared or the video is no longer cubic, the queued
        // tick is dropped and no new one is posted.
        if (!isRounding()) {
            handler.removeMessages(MSG_ROUNDING);
            return;
        }
        if (reverse) {
            hAngle -= getMoveOffset(true);
            setViewDirection();
        } else {
            hAngle += getMoveOffset(true);
            setViewDirection();
        }
        // user roundingInterval to replace fps
        handler.removeMessages(MSG_ROUNDING);
        handler.sendEmptyMessageDelayed(MSG_ROUNDING, roundingInterval);
    }

    public void stopRounding() {
        if (Logger2.isEnabled()) {
            Logger2.debug("CubicDataManager", "stopRounding: ");
        }
        // For non-cubic video this returns before clearing rounding, but isRounding still reports
        // false because it also checks cubicVideo.
        if (!isCubicVideo()) {
            if (Logger2.isEnabled()) {
                Logger2.debug("CubicDataManager", "stopRounding: not cubic video");
            }
            return;
        }
        rounding = false;
        if (handler != null) {
            handler.removeMessages(MSG_ROUNDING);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // After this both fields are null, so the next key press or startRounding calls
        // initHandler and starts a new thread.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void startRounding(boolean verticle) {
        if (!isCubicVideo()) {
            if (Logger2.isEnabled()) {
                Logger2.debug("CubicDataManager", "startRounding: not cubic video");
            }
            return;
        }
        if (Logger2.isEnabled()) {
            Logger2.debug("CubicDataManager", "startRounding: ");
        }
        if (handler == null) {
            initHandler();
        }
        // rounding is set before posting so the first tick, which runs immediately, sees it; later
        // ticks follow every roundingInterval.
        rounding = true;
        handler.sendEmptyMessage(MSG_ROUNDING);
    }

    public CubicDataManager() {

    }

    public CubicDataManager(FullPlayerApi player) {
        if (Logger2.isEnabled()) {
            Logger2.debug("CubicDataManager", "CubicDataManager: construct");
        }
        this.player = player;
        loadOsdSize();
    }

    /**
     * Returns true when the key is consumed. With a non-null event and player, each D-pad key is
     * consumed even for non-cubic video, where the step changes the stored angle but nothing is
     * pushed to the player.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (Logger2.isEnabled()) {
            Logger2.debug("CubicDataManager", "dispatchKeyEvent keycode=" + (event == null ? "" : event.getKeyCode()));
        }
        boolean retHandler = false;
        if (event == null || player == null) {
            return retHandler;
        }
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_UP: {
            if(handler == null) {
                initHandler();
            }
            // Dropping a pending step of the same kind before posting means a held key's repeats
            // keep at most one step per direction queued.
            handler.removeMessages(MSG_VERTICAL_INCREASE);
            handler.sendEmptyMessage(MSG_VERTICAL_INCREASE);
            retHandler = true;
            break;
        }
        case KeyEvent.KEYCODE_DPAD_DOWN: {
            if(handler == null) {
                initHandler();
            }
            handler.removeMessages(MSG_VERTICAL_DECREASE);
            handler.sendEmptyMessage(MSG_VERTICAL_DECREASE);
            retHandler = true;
            break;
        }
        // LEFT raises hAngle and RIGHT lowers it.
        case KeyEvent.KEYCODE_DPAD_LEFT: {
            if(handler == null) {
                initHandler();
            }
            handler.removeMessages(MSG_HORIZONTAL_INCREASE);
            handler.sendEmptyMessage(MSG_HORIZONTAL_INCREASE);
            retHandler = true;
            break;
        }
        case KeyEvent.KEYCODE_DPAD_RIGHT: {
            if(handler == null) {
                initHandler();
            }
            handler.removeMessages(MSG_HORIZONTAL_DECREASE);
            handler.sendEmptyMessage(MSG_HORIZONTAL_DECREASE);
            retHandler = true;
            break;
        }
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_ESCAPE:
            // Back or Escape is consumed only when the player reports the view is off its reset
            // angle; otherwise it passes on. Rotation is stopped first so queued ticks are dropped
            // before the angles are reset and pushed.
            if (!isAngleReset()) {
                if (Logger2.isEnabled()) {
                    Logger2.debug("CubicDataManager", "dispatchKeyEvent: reset angle");
                }
                stopRounding();
                resetAngle();
                setViewDirection();
                retHandler = true;
            }
            break;
        default:
            break;
        }
        if (Logger2.isEnabled()) {
            Logger2.debug("CubicDataManager", "dispatchKeyEvent: retHandler =" + retHandler);
        }
        return retHandler;
    }

    /**
     * Called from the handler thread for ticks and steps, and from the caller's thread on Back or
     * Escape.
     */
    public void setViewDirection() {
        if (!isCubicVideo()) {
            if (Logger2.isEnabled()) {
                Logger2.debug("CubicDataManager", "setViewDirection: return");
            }
            return;
        }
        if (player != null) {
            if (Logger2.isEnabled()) {
                Logger2.debug("CubicDataManager", "setViewDirection: mHAngle=" + hAngle + " mVAngle=" + vAngle);
            }
            player.setViewDirection(hAngle, vAngle);
        }
    }

    public boolean isAngleReset() {
        boolean ret = true;
        // Reports true when there is no player, so dispatchKeyEvent then leaves Back unhandled.
        if (player != null) {
            ret = player.isAngleReset();
            if (Logger2.isEnabled()) {
                Logger2.debug("CubicDataManager", "isAngleReset: ret=" + ret);
            }
        } else {
            if (Logger2.isEnabled()) {
                Logger2.warn("CubicDataManager", "isAngleReset: mPlayer==null");
            }
        }
        return ret;
    }

    public boolean isRounding() {
        return rounding && isCubicVideo();
    }

}
