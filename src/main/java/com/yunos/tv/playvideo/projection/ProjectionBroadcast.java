/*
 * Turns player events into Android broadcasts for a projection sender. Each notify method reads
 * the ProjectionCookies stored as the player's cookie and builds a Bundle with an int COMMAND: 1
 * from notifyPrepared, 2 completion, 3 error, 4 info, 5 quit. It then hands the Bundle to
 * sendBroadcast, which adds the cookie's play list and sends an Intent on the cookie's callback
 * action, limited to its package when one is set. The cookie's infoParams is shared state:
 * notifyPrepared rebuilds it, and the position and playing updates overwrite parts of it before
 * each info broadcast.
 */
package com.yunos.tv.playvideo.projection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;

public class ProjectionBroadcast {
	/**
	 * 视频播放器的各个状态，其中包含添加的INFO 和错误的ERROR
	 */
    public static void notifyPrepared(PlayerControl video) {
        // A null player or cookie ends the call with no broadcast. A cookie that is not a
        // ProjectionCookies fails the cast below, and that exception is not caught here.
        if (video == null || video.getCookie() == null) {
            if (Logger2.isDebug()) {
                Logger2.w("Projection-BroadcastManager", "onPrepared playerControl=null.");
            }
            return;
        }
        ProjectionCookies para = (ProjectionCookies) video.getCookie();
        // The snapshot is rebuilt first, so the copy made below carries fresh DURATION, position
        // and CAN_* values.
        updatePlayerInfo(video);
        if (para.callbackAction != null) {
            Bundle params = new Bundle();
            // Copying keeps COMMAND and the PLAY_LIST added in sendBroadcast out of the shared
            // infoParams.
            params.putAll(para.infoParams);
            params.putInt("COMMAND", 1);
            sendBroadcast(params, para);
        }
    }
	public static void notifyCompletion(PlayerControl video) {
        if (video == null || video.getCookie() == null) {
            if (Logger2.isDebug()) {
                Logger2.w("Projection-BroadcastManager", "onCompletion playerControl=null.");
            }
            return;
        }
        ProjectionCookies para = (ProjectionCookies) video.getCookie();
        // Completion carries only COMMAND 2 and the play list, not the info snapshot.
        Bundle params = new Bundle();
        params.putInt("COMMAND", 2);
        sendBroadcast(params, para);
	}
    public static void notifyQuit(PlayerControl video) {
        if (video == null || video.getCookie() == null) {
            if (Logger2.isDebug()) {
                Logger2.w("Projection-BroadcastManager", "onQuit playerControl=null.");
            }
            return;
        }
        ProjectionCookies para = (ProjectionCookies) video.getCookie();
        Bundle params = new Bundle();
        params.putInt("COMMAND", 5);
        sendBroadcast(params, para);
    }
	public static void notifyError(PlayerControl video, int what, int extra) {
        if (video == null || video.getCookie() == null) {
            if (Logger2.isDebug()) {
                Logger2.w("Projection-BroadcastManager", "onError playerControl=null.");
            }
            return;
        }
        ProjectionCookies para = (ProjectionCookies) video.getCookie();
        Bundle params = new Bundle();
        params.putInt("COMMAND", 3);
        // what and extra are passed through unchanged from the caller's error codes.
        params.putInt("WHAT", what);
        params.putInt("EXTRA", extra);
        sendBroadcast(params, para);
	}
	/**
	 * 视频播放进度的变化
	 */
    public static void notifyPositionChanged(PlayerControl video) {
        if (video == null || video.getCookie() == null) {
            if (Logger2.isDebug()) {
                Logger2.w("Projection-BroadcastManager", "onPositionChanged playerControl=null.");
            }
            return;
        }
        ProjectionCookies para = (ProjectionCookies) video.getCookie();
        // These keys are written into the shared infoParams. The info broadcast therefore also
        // repeats the DURATION and CAN_* values kept from the last notifyPrepared.
        para.infoParams.putInt("CURRENT_POSITION",video.getCurrentPosition());
        para.infoParams.putInt("BUFFER_PERCENTAGE", video.getBufferPercentage());
        para.infoParams.putBoolean("IS_PLAYING", video.isPlaying());
        notifyInfo(para.infoParams, para);
	}

	public static void notifyPlayingChanged(PlayerControl video) {
	    if (video == null || video.getCookie() == null) {
	        if (Logger2.isDebug()) {
	            Logger2.w("Projection-BroadcastManager", "onPlayingChanged playerControl=null.");
	        }
	        return;
	    }
	    ProjectionCookies para = (ProjectionCookies)video.getCookie();
	    // Same three keys as notifyPositionChanged; both end in a COMMAND 4 broadcast.
	    para.infoParams.putInt("CURRENT_POSITION", video.getCurrentPosition());
	    para.infoParams.putInt("BUFFER_PERCENTAGE", video.getBufferPercentage());
	    para.infoParams.putBoolean("IS_PLAYING", video.isPlaying());
	    notifyInfo(para.infoParams, para);
	}

	/**
	 * The caller's bundle is copied, so sendBroadcast's additions never reach it. A null info
	 * sends just COMMAND 4 plus the play list.
	 */
	public static void notifyInfo(Bundle info, ProjectionCookies para) {
        Bundle params = new Bundle();
        if (info != null) {
            params.putAll(info);
        }
        params.putInt("COMMAND", 4);
        sendBroadcast(params, para);
 	}

	private static void updatePlayerInfo(PlayerControl video) {
        if (video == null || video.getCookie() == null) {
            if (Logger2.isDebug()) {
                Logger2.w("Projection-BroadcastManager", "updatePlayerInfo playerControl=null.");
            }
            return;
        }
        ProjectionCookies para = (ProjectionCookies) video.getCookie();
        Bundle params = para.infoParams;
        // Clearing drops keys left from an earlier video before the seven values below are
        // written.
        params.clear();
        params.putInt("DURATION", video.getDuration());
        params.putInt("CURRENT_POSITION", video.getCurrentPosition());
        params.putInt("BUFFER_PERCENTAGE", video.getBufferPercentage());
        params.putBoolean("IS_PLAYING", video.isPlaying());
        params.putBoolean("CAN_PAUSE", video.canPause());
        params.putBoolean("CAN_SEEK_BACKWARD", video.canSeekBackward());
        params.putBoolean("CAN_SEEK_FORWARD", video.canSeekForward());
	}

	private static void sendBroadcast(Bundle params, ProjectionCookies para) {
        try {
            // Without a callback action there is no receiver to address, so nothing is sent.
            if (para == null || TextUtils.isEmpty(para.callbackAction)) {
                return;
            }
            Intent intent = new Intent();
            // The play list is written into params itself, so every broadcast that gets past the
            // check above carries it; a null playList is stored as a null entry.
            params.putParcelableArrayList("PLAY_LIST", para.playList);
            intent.putExtras(params);
            intent.setAction(para.callbackAction);
            // Without a package, the intent reaches every receiver registered for the action.
            if (!TextUtils.isEmpty(para.packageName)) {
                intent.setPackage(para.packageName);
            }
            if (Logger2.isDebug()) {
                Logger2.i("Projection-BroadcastManager",
                        "Send intent: " + intent + "; cmd: " + intent.getIntExtra("COMMAND", -1) + "; params:" + params);
            }
            BusinessConfig.getAppContext().sendBroadcast(intent);
        } catch (Exception e) {
            Logger2.d("Projection-BroadcastManager", "sendBroadcast failed", e);
        }
	}

}
