package com.yunos.tv.player.error;

import android.text.TextUtils;

import com.yunos.tv.player.log.SLog;

public class ErrorCodeUtil {

    /**
     * True when extra is in 17000..17979 inclusive, or when errno is exactly 110000001.
     */
    public static boolean isH265Error(int errno, int extra) {
        //TODO: 局部variable应该没有必要
        boolean need = false;
        if ((extra >= 17000 && extra <= 17979) || errno == 110000001) {
            need = true;
            if (SLog.isEnable()) {
                SLog.i("ErrorCodeUtil", " h265 error code");
            }
        }
        return need;
    }

    public static boolean isH265LiteError(int errno, int extra) {
        boolean need = false;
        // This lite range, 17980..17999, directly follows the H265 range. Errno 110000001 makes
        // both checks true at once.
        if ((extra >= 17980 && extra <= 17999) || errno == 110000001) {
            need = true;
            if (SLog.isEnable()) {
                SLog.i("ErrorCodeUtil", " h265 error code lite");
            }
        }
        return need;
    }

    /***
     * 判断播放失败是否需要切换系统播放器
     */
    public static boolean shouldSwitchSystemPlayer(int errno, int extra) {
        boolean need = false;
        // This is a prefix test on the decimal text, so errno 10 and 1000000 both match and
        // negative values never do. String.valueOf never yields empty.
        String in = String.valueOf(errno);
        // 16005 and 16006 are excluded here even though they fall inside the range.
        if (!TextUtils.isEmpty(in) && in.startsWith("10") && extra >= 16000 && extra <= 16999 && !isSystemPlayerSwitchCode(extra)) {
            // 10开头的16000-16999错误
            need = true;
            if (SLog.isEnable()) {
                SLog.i("ErrorCodeUtil", " need switch system player");
            }
        } else {
            if (SLog.isEnable()) {
                SLog.i("ErrorCodeUtil", " can not switch system player");
            }
        }
        return need;
    }

    public static boolean needWidevineStreamType(int errno, int extra) {
        boolean ret = false;
        String in = String.valueOf(errno);
        // False only for an errno starting with "10" together with extra 16005 or 16006. Every
        // other pair gives true.
        if (!TextUtils.isEmpty(in) && in.startsWith("10") && isSystemPlayerSwitchCode(extra)) {
            ret = false;
            if (SLog.isEnable()) {
                SLog.i("ErrorCodeUtil", " needWidevineStreamType false");
            }
        } else {
            ret = true;
            if (SLog.isEnable()) {
                SLog.i("ErrorCodeUtil", " needWidevineStreamType true");
            }
        }
        return ret;

    }

    /**
     * 是否是切换系统播放器的code
     */
    public static boolean isSystemPlayerSwitchCode(int errorCode) {
        return errorCode == 16005 || errorCode == 16006;
    }

    /**
     * Whether an error leaves the player's choices as they are. No code does: every error counts
     * (see MediaPlayerWrapper's error handling).
     */
    public static boolean isIgnoreError(int errno, int extra) {
        return false;
    }

    /** Whether the play should go on at a lower stream (H.264 for a failing H.265 one). */
    public static boolean shouldDowngrade(int errno, int extra) {
        return isH265Error(errno, extra) || isH265LiteError(errno, extra);
    }

    /** Whether the play should be tried again, on the system player. */
    public static boolean shouldRetry(int errno, int extra) {
        return shouldSwitchSystemPlayer(errno, extra);
    }
}
