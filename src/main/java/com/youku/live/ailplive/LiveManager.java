package com.youku.live.ailplive;

import com.alibaba.fastjson.JSONObject;

/**
 * The live SDK's room entry: a room join tells its SuccessListener the room's data, its live id and
 * room key.
 */
public class LiveManager {

    public interface SuccessListener {
        void onSuccess(JSONObject data, String liveId, String roomKey);
    }
}
