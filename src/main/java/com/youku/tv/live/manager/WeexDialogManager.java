package com.youku.tv.live.manager;

import android.app.Activity;

import com.youku.tv.live.LiveConfig;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.manager.LiveRoomDispatcher;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The live room's weex dialog side: the room (or a full screen live window elsewhere) is attached,
 * the room's information and its pay state are handed to the weex interaction module through
 * LiveRoomDispatcher.
 */
public class WeexDialogManager {
    private static final String TAG = "WeexDialogManager";
    private static final WeexDialogManager INSTANCE = new WeexDialogManager();

    /** The room shown in the dialog. */
    public static class DialogParams {
        public String roomId;
        public String groupId;
        public LiveConfig.LIVE_ROOM_TYPE roomType;
        public String matchId;
        public String sportType;
    }

    /** A room to enter. */
    public static class RoomParams {
        public LiveConfig.LIVE_ROOM_TYPE roomType;
        public String liveId;
    }

    /** Handed in by a video window that goes full screen outside the room. */
    public interface Callback {
    }

    private WeakReference<Activity> activityRef;
    private Callback callback;

    public static WeexDialogManager getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public void unregister(Activity activity) {
        if (getActivity() == activity) {
            activityRef = null;
            callback = null;
        }
    }

    public void attachActivity(Activity activity) {
        register(activity);
    }

    public void attachActivity(Activity activity, Callback callback) {
        register(activity);
        this.callback = callback;
    }

    public void detachActivity(Activity activity) {
        unregister(activity);
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /** Hands the room's information to the dialog, for the attached activity only. */
    public void showDialog(Activity activity, DialogParams params) {
        if (activity == null || activity != getActivity() || params == null) {
            Logger2.w(TAG, "showDialog: not the attached activity");
            return;
        }
        JSONObject room = new JSONObject();
        try {
            room.put("roomId", params.roomId);
            room.put("groupId", params.groupId);
            room.put("roomType", params.roomType != null ? params.roomType.name() : null);
            room.put("matchId", params.matchId);
            room.put("sportType", params.sportType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LiveRoomDispatcher.dispatchLiveRoomChanged(room);
    }

    public void updatePayState(boolean paid, boolean userPaid, Object payScenes) {
        JSONObject state = new JSONObject();
        try {
            state.put("paid", paid);
            state.put("userPaid", userPaid);
            state.put("payScenes", payScenes != null ? payScenes.toString() : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LiveRoomDispatcher.dispatchLiveAuthResult(state);
    }
}
