/*
 * Loading starts in the constructor, so a manager asks for its group as soon as it is built. A
 * worker thread fills the volatile group field and then calls the window holder back, while the
 * getters and status updates read that field from any thread. release only sets a flag that stops
 * a pending answer from being kept; the request itself still runs.
 */
package com.youku.tv.live.controller;

import com.youku.raptor.foundation.xjson.impl.TypeReference;
import com.youku.tv.live.entity.ELiveGroup;
import com.youku.tv.live.entity.ELiveGroupItem;
import com.youku.tv.live.entity.LiveApiClient;
import com.youku.tv.live.player.LiveVideoWindowHolder;
import com.youku.uikit.model.entity.EResult;
import com.yunos.tv.common.task.TaskExecutor;

/**
 * The room group of a live window: its rooms, asked of the gateway once on a worker thread, with
 * their live status kept as the window learns it. The window hears when the group has arrived.
 */
public class RoomDataManager {
    private final LiveVideoWindowHolder holder;
    private final String groupId;
    /**
     * Null until the first answer with a room list is kept; readers copy it into a local so one
     * call works on a single group.
     */
    private volatile ELiveGroup liveGroup;
    private volatile boolean released;

    public RoomDataManager(LiveVideoWindowHolder holder, String groupId) {
        this.holder = holder;
        this.groupId = groupId;
        load();
    }

    private void load() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String answer = LiveApiClient.requestLiveGroup(groupId);
                ELiveGroup group = answer == null ? null
                        : EResult.deserializeResult(answer, new TypeReference<EResult<ELiveGroup>>() {});
                // A released manager, a failed request or an answer without a room list leaves the
                // earlier group in place and the holder is not told.
                if (released || group == null || group.liveGroup == null) {
                    return;
                }
                // Read before the field is overwritten, since afterwards it could never be null.
                boolean firstLoad = liveGroup == null;
                liveGroup = group;
                holder.onLiveGroupDataLoaded(firstLoad);
            }
        });
    }

    public ELiveGroup getLiveGroup() {
        return liveGroup;
    }

    public boolean isRoomListLoaded() {
        return liveGroup != null;
    }

    public void updateLiveStatus(String liveId, int liveStatus) {
        ELiveGroup group = liveGroup;
        if (group == null || liveId == null) {
            return;
        }
        // Every room with that live id gets the status, so duplicate entries all change; an
        // unknown id changes nothing.
        for (ELiveGroupItem item : group.liveGroup) {
            if (liveId.equals(item.liveId)) {
                item.liveStatus = liveStatus;
            }
        }
    }

    public void release() {
        released = true;
    }
}
