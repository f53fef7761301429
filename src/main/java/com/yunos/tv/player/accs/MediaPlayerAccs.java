/*
 * Runs the ups heartbeat over the event bus and handles the ups commands sent back. onSetVideoInfo
 * sets the app state, and onVVBegin starts the heartbeat when upload is enabled and the app state
 * is 1. sendUpsAccsData then builds, signs and dispatches a heartbeat on "player_accs" and
 * re-posts itself through the Handler after the configured interval. The first heartbeat after a
 * reset also registers the command listener, which parses incoming strings into UpsCmd, checks
 * them against the previous command and the current vid, and either forwards them to
 * AccsCmdListener or answers with a status code.
 */
package com.yunos.tv.player.accs;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.common.event.EventListener;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.ut.OttUtManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerAccs {
    public static final String TAG = "MediaPlayerAccs";
    public static final int HEART_BEAT_TIME_INTERVAL = 60 * 1000;
    // ups accs心跳message
    public static final int UPS_ACCS_BEAT_HEART_MSG = 304;

    /**
     * release sets this to null, so the next getInstance builds a fresh object with a new Handler
     * and the started flag false.
     */
    public static MediaPlayerAccs sInstance = null;
    /**
     * Set to true by the first heartbeat and set back when onVVEnd stops the heartbeat. Release,
     * which drops the instance, also starts over.
     */
    private Boolean sBeatHeartStarted = new Boolean(false);

    /**
     * The event key used both to register and to unregister the command listener.
     */
    private static final String UPS_ACCS_MSG = "player_accs_reciever";

    private static final String ACCS_PLAYER_MSG = "player_accs_reciever";

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates this
     * instance, so that thread must have one. Heartbeat messages run sendUpsAccsData on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UPS_ACCS_BEAT_HEART_MSG:
                    if (SLog.isEnable()) {
                        SLog.i(TAG,  " ups beat heart");
                    }
                    sendUpsAccsData();
                    break;

                default:
                    break;
            }
        }

    };

    private EventListener mCallbackListener = null;

    private AccsCmdListener mAccsCmdListener = null;

    private UpsAccsBeatHeart mUpsAccsBeatHeart = null;

    private UpsCmd mUpsCmd = null;

    /**
     * The command received before mUpsCmd. While it is null, executeUpsCmd applies the
     * first-command rules instead of effectiveCmd.
     */
    private UpsCmd mLasteUpsCmd = null;

    public synchronized static MediaPlayerAccs getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayerAccs();
        }
        return sInstance;
    }

    /**
     * Removes pending heartbeats, unregisters the command listener and drops the handler and the
     * singleton. Later callers must go through getInstance, which creates a new instance with no
     * heartbeat running.
     */
    public void release() {
        if (SLog.isEnable()) {
            SLog.i(TAG,  " release start ");
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCallbackListener != null) {
            EventBus.getInstance().unregister(UPS_ACCS_MSG);
            mCallbackListener = null;
        }
        if (mAccsCmdListener != null) {
            mAccsCmdListener = null;
        }
        mHandler = null;
        sInstance = null;
    }

    /**
     * Cancels any pending heartbeat but leaves sBeatHeartStarted alone. onVVEnd resets that flag
     * itself.
     */
    public void stopMsg() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setAccsCmdListener(AccsCmdListener listener) {
        mAccsCmdListener = listener;
    }

    public boolean upsAccsBeatHeartStarted() {
        if (SLog.isEnable()) {
            SLog.i(TAG,  " log: " + sBeatHeartStarted);
        }
        return sBeatHeartStarted;
    }

    /**
     * Removing the pending message first keeps a single loop even when this is called directly
     * while a delayed heartbeat waits.
     */
    public void sendUpsAccsData() {
        if (SLog.isEnable()) {
            SLog.i(TAG,  "sendUpsAccsData");
        }
        mHandler.removeMessages(UPS_ACCS_BEAT_HEART_MSG);
        // The first call after a reset starts hbid at -1, so the first heartbeat sent carries 0.
        // It also registers the command listener and loads the ups info once.
        if (mUpsAccsBeatHeart == null) {
            mUpsAccsBeatHeart = UpsAccsBeatHeart.newBasicInstance();
            mUpsAccsBeatHeart.hbid = -1;
            upsAccsReceiver();
            mUpsAccsBeatHeart.updateUpsInfo();
        }

        mUpsAccsBeatHeart.hbid++;
        mUpsAccsBeatHeart.streamtype = AccsParams.getStreamtype();
        mUpsAccsBeatHeart.appState = String.valueOf(mAppState);
        mUpsAccsBeatHeart.playState = String.valueOf(mPlayState);
        // sign() runs after streamtype and the two states are filled in for this beat.
        mUpsAccsBeatHeart.sign();

        String accsUpsVaule = JSON.toJSONString(mUpsAccsBeatHeart);

        JSONObject jsonObject = new JSONObject();

        // The heartbeat JSON is wrapped as {"msgType":"1","content":<heartbeat json>} before
        // dispatch.
        try {
            jsonObject.put("msgType", "1");
            jsonObject.put("content", accsUpsVaule);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Marks the loop as running, so onVVBegin does not start a second one.
        sBeatHeartStarted = new Boolean(true);

        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i(TAG,  " accs ups value: " + jsonObject.toString());
        }

        EventBus.getInstance().dispatch("player_accs", jsonObject.toString().getBytes());

        // Reschedules itself, by default 60,000 ms later, so the heartbeat repeats until stopMsg
        // or release clears the message.
        mHandler.sendEmptyMessageDelayed(UPS_ACCS_BEAT_HEART_MSG, AccsConfig.getUpsHeartBeatInterval());
    }

    /**
     * Sends the ack for a command with a status code on "player_accs" and reports it to
     * OttUtManager. In this class the codes are 400 for a command type other than 1 or 2, 402 for
     * a repeated cmdId, 403 for a vid that differs from the current one, 405 when execution is
     * disabled by config, and 200 for a known command without content.
     */
    public void sendUpsCmdExecuteResponse(UpsCmd cmd, int accsMsg) {
        UpsCmdResponse cmdResponse = UpsCmdResponse.newCmdResponse(cmd, accsMsg);
        String cmdAckInfo = JSON.toJSONString(cmdResponse);

         if (SLog.isEnable()) {
             SLog.i(TAG,  " ups cmd response: " + cmdAckInfo);
        }
        EventBus.getInstance().dispatch("player_accs", cmdAckInfo.toString().getBytes());
        OttUtManager.getInstance().reportAccsResponse(cmd.cmdType,accsMsg);
    }

    /**
     * Each string received first shifts the current command into mLasteUpsCmd, so even a command
     * that fails to parse becomes the one the next command is compared with. Receipt is reported
     * whatever the parse result, but only parsed commands are executed or answered with 405.
     */
    private void upsAccsReceiver() {
        mCallbackListener = new EventListener() {
            @Override
            public void onReceive(Object data) {
                if (data != null && data instanceof String) {
                    mLasteUpsCmd = mUpsCmd;
                    mUpsCmd = new UpsCmd();
                    String accsData = (String)data;
                    if (SLog.isEnable()) {
                        SLog.i(TAG,  " response string: " + accsData);
                    }
                    boolean parseResult = mUpsCmd.parseCmd(accsData);
                    if (SLog.isEnable()) {
                        SLog.i(TAG,  " parese result: " + parseResult);
                    }
                    OttUtManager.getInstance().reportReceiveAccsCmd(mUpsCmd.cmdType);
                    if (parseResult) {
                        if(AccsConfig.needExecuteUpsCmd()) {
                            executeUpsCmd(mUpsCmd);
                        } else {
                            sendUpsCmdExecuteResponse(mUpsCmd, 405);
                        }
                    }
                }

            }
        };

        EventBus.getInstance().registerUi(UPS_ACCS_MSG, mCallbackListener);
    }

    /**
     * When content is present and the type is 1 or 2, a command with a previous command is
     * forwarded only if its cmdId is non-empty and effectiveCmd accepts it; effectiveCmd sends any
     * rejection ack itself. Without a previous command, the rules below apply. When content is
     * missing, only an ack of 400 or 200 is sent.
     */
    private void executeUpsCmd(UpsCmd cmd) {
        if (SLog.isEnable()) {
            SLog.i(TAG,  " execute ups cmd real vid: " + AccsParams.getVid());
        }
        if (cmd!= null && cmd.content != null) {
            if (SLog.isEnable()) {
                SLog.i(TAG,  " execute ups cmd receive vid: " + cmd.content.vid);
            }
            if (cmd.cmdType != 1 && cmd.cmdType != 2) {
                sendUpsCmdExecuteResponse(cmd, 400);
            } else {
                if (mLasteUpsCmd != null) {
                    if (!TextUtils.isEmpty(cmd.cmdId) && effectiveCmd(cmd, mLasteUpsCmd)) {
                        if (SLog.isEnable()) {
                            SLog.i(TAG, " effective cmd changed ");
                        }
                        mAccsCmdListener.upsChanged(cmd);
                    }
                } else {
                    // For example, with current vid "a", a first command of type 1 naming vid "b"
                    // gets 403. A type 2 command goes through whatever its vid.
                    if (cmd.cmdType == 1 &&
                            ! AccsParams.getVid().equals(cmd.content.vid)) {
                            sendUpsCmdExecuteResponse(cmd, 403);
                    } else {
                        if (mAccsCmdListener != null) {
                            if (SLog.isEnable()) {
                                SLog.i(TAG, "accs command execute: " + mAccsCmdListener);
                            }
                            mAccsCmdListener.upsChanged(cmd);
                        }
                    }

                }
            }
        } else {
            if (cmd != null && cmd.cmdType != 1 && cmd.cmdType != 2) {
                sendUpsCmdExecuteResponse(cmd, 400);
            } else {
                sendUpsCmdExecuteResponse(cmd, 200);
            }
        }
    }

    /**
     * Returns true when there is no previous command. Type 2 is accepted unless its cmdId repeats
     * the previous one, which is answered with 402. Type 1 is accepted only when its vid matches
     * the current vid and its cmdId differs. Otherwise it is answered with 402 for a repeated
     * cmdId, 403 for a non-empty foreign vid, or nothing when the vid is empty. Any other type is
     * rejected silently.
     */
    private boolean effectiveCmd(UpsCmd cmd, UpsCmd lastCmd) {
        boolean effectiveCmd = true;

        if (lastCmd != null) {
            if (cmd == null || TextUtils.isEmpty(cmd.cmdId)) {
                effectiveCmd = false;
            } else {
                if (cmd.cmdType == 2) { //清晰度切换
                    if (cmd.cmdId.equals(lastCmd.cmdId)) {
                        effectiveCmd = false;
                        sendUpsCmdExecuteResponse(cmd, 402);
                    } else {
                        if (SLog.isEnable()) {
                            SLog.i(TAG,  " definition changed effective");
                        }
                    }
                } else if (cmd.cmdType == 1) {
                    if (SLog.isEnable()) {
                        SLog.i(TAG,  " video stream change");
                    }
                    if (AccsParams.getVid().equals(cmd.content.vid) && !cmd.cmdId.equals(lastCmd.cmdId)) {
                        if (SLog.isEnable()) {
                            SLog.i(TAG,  " stream  changed ");
                        }
                    } else {
                        if (SLog.isEnable()) {
                            SLog.i(TAG,  " cmd: " + cmd + " lastCmd: " + lastCmd);
                        }
                        effectiveCmd = false;
                        if (cmd.cmdId.equals(lastCmd.cmdId)) {
                            sendUpsCmdExecuteResponse(cmd, 402);
                        } else {
                            if (!TextUtils.isEmpty(cmd.content.vid) && !cmd.content.vid.equals(AccsParams.getVid())) {
                                sendUpsCmdExecuteResponse(cmd, 403);
                            }
                        }
                    }
                } else {
                    effectiveCmd = false;
                }
            }
        }

        if (SLog.isEnable()) {
            SLog.i(TAG, " cmd effective: " + effectiveCmd);
        }

        return effectiveCmd;
    }


    /**
     * Set by onSetVideoInfo to 1, 2 or 3. Heartbeats start at onVVBegin, and a final one is sent
     * at onVVEnd, only when it is 1.
     */
    int mAppState;
    /**
     * Set to 1 by onVVBegin and 2 by onVVEnd, and to 3, 5 or 6 by setCurrentState. Each heartbeat
     * carries it as a string.
     */
    int mPlayState;

    /**
     * report ups accs vv begin, start uploading ups heartbeat
     */
    public void onVVBegin() {
        if (SLog.isEnable()) {
            SLog.i(TAG, "onVVBegin");
        }
        mPlayState = 1;
        // The flag is read through getInstance(), which is this object unless release has replaced
        // the singleton. All three conditions must hold; otherwise only mPlayState changes.
        if (AccsConfig.needUploadUps() && !MediaPlayerAccs.getInstance().upsAccsBeatHeartStarted()
                && mAppState == 1) {
            sendUpsAccsData();
        }
    }

    /**
     * report ups accs vv end, upload ups once and stop the heartbeat
     */
    public void onVVEnd() {
        if (SLog.isEnable()) {
            SLog.i(TAG, "onVVEnd");
        }
        mPlayState = 2;
        // The final heartbeat carries play state 2. stopMsg then removes the message that
        // sendUpsAccsData just re-posted, and resetting the flag lets the next onVVBegin start a
        // new loop.
        if (AccsConfig.needUploadUps()) {
            if (mAppState == 1) {
                sendUpsAccsData();
                stopMsg();
                sBeatHeartStarted = new Boolean(false);
            }
        }
        // Cleared even when no final heartbeat was sent, so the next sendUpsAccsData builds a new
        // heartbeat, restarts hbid at 0 and registers the listener again.
        mUpsAccsBeatHeart = null;
    }

    /**
     * Maps state 4 to 3, 3 to 5 and -1 to 6. Any other value leaves mPlayState unchanged.
     */
    public void setCurrentState(int state) {
        if (SLog.isEnable()) {
            SLog.i(TAG, "setCurrentState " + state);
        }
        if (state == 4) {
            mPlayState = 3;
        } else if (state == 3){
            mPlayState = 5;
        } else if (state == -1) {
            mPlayState = 6;
        }
    }

    /**
     * App state 1 needs video type 1 together with status 7 or 9. Video type 1 with another
     * status, for example 8, falls through to 3. playbackInfo must not be null.
     */
    public void onSetVideoInfo(int status, PlaybackInfo playbackInfo) {

        int videoType = playbackInfo.getVideoType();

        if (videoType == 1 && (status == 7 ||
                    status == 9)) {
            mAppState = 1;
        } else if (videoType == 2) {
            mAppState = 2;
        } else {
            mAppState = 3;
        }
    }
}
