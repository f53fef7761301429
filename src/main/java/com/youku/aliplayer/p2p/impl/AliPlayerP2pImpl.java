/*
 * Wraps the P2pManager singleton so the player can start, query and stop a delivery session for
 * one video type at a time. A boolean switch is seeded from a system property at construction and
 * can be changed through setEnabled. While the switch is off, start2, getP2pUrl, getParams and
 * setParams only log and return the caller's input or a default. start2 records the session's
 * type, and getP2pUrl, getVersion and stop2 key their engine calls on that recorded type, so
 * start2 must come first; stop2 clears it.
 */
package com.youku.aliplayer.p2p.impl;

import android.content.Context;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.model.AliPlayerP2pParam;
import com.youku.aliplayer.p2p.sdk.P2pManager;
import com.youku.aliplayer.util.DeviceInfo;
import com.youku.aliplayer.util.PlayerLog;

public class AliPlayerP2pImpl implements AliPlayerP2p {

    private boolean enabled = true;

    /**
     * Holds the type passed to start2, or null when no session is open; getP2pUrl, getVersion and
     * stop2 use it as their key.
     */
    private VideoType currentType = null;

    public AliPlayerP2pImpl(){
        // Any nonzero property value disables the layer; getSystemPropertyInt yields 0 when the
        // property is unset or unreadable, so the default is enabled.
        int off = DeviceInfo.getSystemPropertyInt("debug.firekylin.p2p_close");
        if (off == 0) {
            enabled = true;
        } else {
            enabled = false;
        }
    }

    private static final String logTag = PlayerLog.LOG_PREFIX + "AliPlayerP2p";

    @Override
    public void start2(final Context context, final AliPlayerP2pParam param) throws AliPlayerException {
        if (enabled) {
            if (param == null) {
                throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerP2p_Param_Error, "");
            }
            PlayerLog.info(logTag, "[AliPlayerPcdn]start AliPlayerP2pParam " + param.getVideoType());
            currentType = param.getVideoType();
            P2pManager.getInstance().start(context.getApplicationContext(), param.getVideoType().getValue(),
                    param.getUrl(), null, null, param.getParams());
        } else {
            PlayerLog.debug(logTag, "[AliPlayerPcdn]start AliPlayerP2p bypass!");
        }
    }

    @Override
    public void stop2() {
        // Only an open session is checked, not the switch, so a session started before
        // setEnabled(false) is still stopped.
        if (currentType != null) {
            PlayerLog.debug(logTag, "[AliPlayerPcdn]stop");
            P2pManager.getInstance().stop(currentType.getValue());
            currentType = null;
        } else {
            PlayerLog.debug(logTag, "[AliPlayerPcdn]stop AliPlayerP2p bypass!");
        }

    }

    @Override
    public String getP2pUrl(String url, String[] realUrl, String seedid) {
        String p2pUrl;
        if (enabled && currentType != null) {
            PlayerLog.debugArgs(logTag, "[AliPlayerPcdn]getP2pUrl url ", url);
            PlayerLog.debugArgs(logTag, "[AliPlayerPcdn]getP2pUrl type ", currentType.getValue());
            p2pUrl = P2pManager.getInstance().pcdnAddress(currentType.getValue(), url, 0, seedid);
            // A usable rewrite must be longer than three characters and differ from the input. Its
            // first three characters go into realUrl[0] when the caller supplied a slot, and the
            // rest is returned, so a 10-character result yields a 3-character prefix and a
            // 7-character URL; otherwise the engine's result, possibly null, is returned
            // unchanged.
            if (p2pUrl != null && p2pUrl.length() > 3
                    && !p2pUrl.equals(url)) {
                //拆分http url
                if (realUrl != null && realUrl.length >= 1) {
                    realUrl[0] = p2pUrl.substring(0, 3);
                }
                p2pUrl = p2pUrl.substring(3);
                PlayerLog.debug(logTag, "[AliPlayerPcdn]getP2pUrl: " + p2pUrl);
            }
        } else {
            PlayerLog.debug(logTag, "[AliPlayerPcdn]getP2pUrl AliPlayerP2p bypass!");
            p2pUrl = url;
        }

        return p2pUrl;
    }

    @Override
    public String getVersion() throws AliPlayerException {
        return currentType == null ? "" : getParams(currentType, "version", "");
    }

    @Override
    public String getParams(VideoType videoType, String key, String value) {
        // When disabled, the caller-supplied default comes back untouched, just as setParams then
        // returns 0.
        if (enabled) {
            PlayerLog.infoArgs(logTag, "getParams videoType ", videoType.toString(), " key ", key);
            value = P2pManager.getInstance().get(videoType.getValue(), key, value);
        } else {
            PlayerLog.info(logTag, "getParams AliPlayerP2p bypass!");
        }
        return value;
    }

    @Override
    public int setParams(VideoType videoType, String params) {
        int retcode = 0;
        if (enabled) {
            PlayerLog.info(logTag, "setParams");
            retcode = P2pManager.getInstance().set(videoType.getValue(), params);
        } else {
            PlayerLog.info(logTag, "setParams AliPlayerP2p bypass!");
        }
        return retcode;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getPcdnFlowData2(String param) {
        // Unlike the other queries, this call is gated neither by the switch nor by an open
        // session.
        return P2pManager.getInstance().getPcdnFlowData(param);
    }
}
