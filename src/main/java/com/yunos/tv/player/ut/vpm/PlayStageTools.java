/*
 * Measures how long each stage of starting a play takes and logs the breakdown. onPlayStageStart
 * arms a static flag and sets every timestamp to the start time, taken from
 * SystemClock.elapsedRealtime(). The stage hooks then overwrite their own timestamp, but only
 * while armed, so a stage that never reports adds a zero or start-based duration. onFirstFrameOK
 * records the last timestamp, disarms, and logs one row of per-stage durations. All state is
 * static, so only one play can be measured at a time.
 */
package com.yunos.tv.player.ut.vpm;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.player.proxy.VpmLogProxy;

public class PlayStageTools {

    private static long mPlayStageStartTime;//起播开始
    private static long mUserClickTime;//用户点击
    private static long mUpsRequestStartTime;//ups 请求开始
    private static long mUpsRequestEndTime;//ups 请求返回
    private static long mPlayStartTime;//播放开始
    private static long mKuMiaoBackgroundShowTime;//酷喵背景显示
    private static long mM3u8StartTime;//m3u8下载解析开始
    private static long mM3u8OKTime;//m3u8下载解析OK
    private static long mFirstTsStartTime;//首ts下载开始
    private static long mFirstTsOKTime;//首ts下载OK
    private static long mPreparedOKTime;//起播就绪
    private static long mFirstFrameOKTime;//视频第一帧

    public static final String TAG = "起播阶段";

    /**
     * Set only by onPlayStageStart and cleared by onFirstFrameOK; every other stage hook does
     * nothing while it is false.
     */
    private static boolean isPlayStageStart = false;
    private static boolean isM3u8OK = false;
    private static boolean isFirstTsOK = false;
    private static boolean isFirstTsStart = false;
    private static boolean isUpsOK = false;

    /**
     * 起播开始
     */
    public static void onPlayStageStart(){
        isPlayStageStart = true;
        isFirstTsOK = false;
        isFirstTsStart = false;
        isM3u8OK = false;
        isUpsOK = false;

        // Presetting every timestamp to the start time makes a skipped stage give 0 for durations
        // measured from the start, instead of a value left over from the previous play or the
        // initial 0.
        mPlayStageStartTime = SystemClock.elapsedRealtime();
        mUserClickTime = mPlayStageStartTime;
        mUpsRequestStartTime = mPlayStageStartTime;
        mUpsRequestEndTime = mPlayStageStartTime;
        mKuMiaoBackgroundShowTime = mPlayStageStartTime;
        mPlayStartTime = mPlayStageStartTime;
        mM3u8StartTime = mPlayStageStartTime;
        mM3u8OKTime = mPlayStageStartTime;
        mFirstTsStartTime = mPlayStageStartTime;
        mFirstTsOKTime = mPlayStageStartTime;
        mPreparedOKTime = mPlayStageStartTime;
        mFirstFrameOKTime = mPlayStageStartTime;

        Log.w(TAG, "起播开始 ： " + mPlayStageStartTime);
    }

    /**
     * 用户点击
     */
    public static void onUserClick(){
        if(isPlayStageStart) {
            VpmLogProxy.getInstance().commonApi(8, null);
            // The click time is the base of the ups-start column in dumpLog; without this call,
            // that base stays the stage start time.
            mUserClickTime = SystemClock.elapsedRealtime();
            Log.w(TAG, "用户点击 ： " + mUserClickTime);
        }
    }

    /**
     * ups 请求
     */
    public static void onUpsRequestStart(){
        // Ignored once onUpsRequestEnd has latched isUpsOK, so a second UPS request in the same
        // play does not move the start past the recorded end.
        if(isPlayStageStart && isUpsOK == false) {
            mUpsRequestStartTime = SystemClock.elapsedRealtime();
            Log.w(TAG, "ups请求开始 ： " + mUpsRequestStartTime);
        }
    }

    /**
     * ups 请求返回
     */
    public static void onUpsRequestEnd(){
        if(isPlayStageStart && isUpsOK == false) {
            mUpsRequestEndTime = SystemClock.elapsedRealtime();
            // Latches so that only the first UPS round trip of a play is measured.
            isUpsOK = true;
            Log.w(TAG, "ups请求结束 ： " + mUpsRequestEndTime);
        }
    }

    /**
     * 酷喵背景显示
     */
    public static void onKuMiaoBackgroundShow(){
        if(isPlayStageStart) {
            mKuMiaoBackgroundShowTime = SystemClock.elapsedRealtime();
            Log.w(TAG, "酷喵背景显示 ： " + mKuMiaoBackgroundShowTime);
        }
    }


    /**
     * 播放开始
     */
    public static void onPlayStart(){
        if(isPlayStageStart) {
            mPlayStartTime = SystemClock.elapsedRealtime();
            Log.w(TAG, "播放开始 ： " + mPlayStartTime);
        }
    }

    /**
     * m3u8下载解析开始
     */
    public static void onM3u8Start(){
        if(isPlayStageStart) {
            mM3u8StartTime = SystemClock.elapsedRealtime();
            Log.w(TAG, "M3U8下载解析和送流 开始 ： " + mM3u8StartTime);
        }
    }

    /**
     * m3u8下载解析OK
     */
    public static void onM3u8OK(boolean isSucceed){
        if(isPlayStageStart) {
            // Sets the flag and time on failure too, and again on every call, so the last call
            // wins; setting the flag also enables the first-segment hooks.
            isM3u8OK = true;
            mM3u8OKTime = SystemClock.elapsedRealtime();
            Log.w(TAG, "M3U8下载解析和送流" + (isSucceed ? " 完成" : " 失败") + " ： " + mM3u8OKTime);
        }
    }

    /**
     * 起播就绪
     */
    public static void onPreparedOK(){
        if(isPlayStageStart) {
            mPreparedOKTime = SystemClock.elapsedRealtime();
            Log.w(TAG, "起播就绪 ： " + mPreparedOKTime);
        }
    }

    /**
     * 首ts下载送流开始
     */
    public static void onFirstTsStart(){
        // Requires the m3u8 stage to have finished, and records only the first call of a play.
        if(isPlayStageStart && isM3u8OK && isFirstTsStart == false) {
            isFirstTsStart = true;
            mFirstTsStartTime = SystemClock.elapsedRealtime();
            Log.w(TAG, "首切片下载和送流 开始 ： " + mFirstTsStartTime);
        }
    }

    /**
     * 首ts下载送流结束
     */
    public static void onFirstTsOK(boolean isSucceed){
        // A failed attempt records nothing and leaves the flag clear, so the first successful call
        // after it supplies the end time.
        if(isPlayStageStart && isM3u8OK && isSucceed && isFirstTsOK == false) {
            isFirstTsOK = true;
            mFirstTsOKTime = SystemClock.elapsedRealtime();
            Log.w(TAG, "首切片下载和送流" + (isSucceed ? " 完成" : "失败") + " ： " + mFirstTsOKTime);
        }
    }

    /**
     * A positive firstFrameTime is used as given, so it must come from the same elapsedRealtime
     * clock for the differences to mean anything; zero or a negative value means now. Unlike the
     * other hooks, it runs whether or not a stage is armed, and it always disarms and dumps.
     */
    public static void onFirstFrameOK(long firstFrameTime){
        if(firstFrameTime > 0){
            mFirstFrameOKTime = firstFrameTime;
        } else {
            mFirstFrameOKTime = SystemClock.elapsedRealtime();
        }
        Log.w(TAG, "视频第一帧 ： " + mFirstFrameOKTime);
        isPlayStageStart = false;
        dumpLog();
    }

    /**
     * Writes a header row and one row of durations in milliseconds. Most columns count from the
     * stage start, others from an earlier stage: with start 1000, no click, UPS start 1200 and UPS
     * end 1500, the two ups columns read 200 and 300.
     */
    private static void dumpLog() {
        KeyBuilder builder = KeyBuilder.obtain();

        builder.append("酷喵背景显示耗时 ups开始请求 ups请求返回 起播开始 m3u8开始 m3u8OK 首切片开始 首切片OK 起播就绪 第一帧耗时 总耗时");
        builder.append("\n");

        builder.append("" + (mKuMiaoBackgroundShowTime - mPlayStageStartTime) + " ");//酷喵
        builder.append("" + (mUpsRequestStartTime - mUserClickTime) + " ");//ups开始请求
        builder.append("" + (mUpsRequestEndTime - mUpsRequestStartTime) + " ");//ups请求返回
        builder.append("" + (mPlayStartTime - mPlayStageStartTime) + " ");//起播开始
        builder.append("" + (mM3u8StartTime - mPlayStageStartTime) + " ");//m3u8开始
        builder.append("" + (mM3u8OKTime - mM3u8StartTime) + " ");//m3u8ok
        builder.append("" + (mFirstTsStartTime - mPlayStageStartTime) + " ");//首切片开始
        builder.append("" + (mFirstTsOKTime - mFirstTsStartTime) + " ");//首切片ok
        builder.append("" + (mPreparedOKTime - mPlayStartTime) + " ");//起播就绪
        builder.append("" + (mFirstFrameOKTime - mPreparedOKTime) + " ");//首渲染
        builder.append(mFirstFrameOKTime - mPlayStageStartTime);//总耗时

        Log.w(TAG, builder.toString());

        Log.d(TAG, "播放耗时时间：" + (mFirstFrameOKTime - mPlayStageStartTime));
    }

    /**
     * Logs the given total UPS cost and the caller's breakdown string under a fixed column header;
     * it ignores the armed flag and stores nothing.
     */
    public static void onUpsCosts(long cost, String costs){
        KeyBuilder builder = KeyBuilder.obtain();
        builder.append("ups耗时拆解 : " + cost);
        builder.append("\nckey jsonParse netCost serverCost");
        builder.append("\n");

        if (!TextUtils.isEmpty(costs)) {
            builder.append(costs);
        }

        Log.w(TAG, builder.toString());
    }

}
