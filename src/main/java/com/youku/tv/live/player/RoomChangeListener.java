package com.youku.tv.live.player;

/** Told of the room the video window switched to. */
public interface RoomChangeListener {
    void onRoomChanged(String roomId);
}
