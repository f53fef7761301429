package com.youku.tv.carouse.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A carousel (TV) channel: its number, category and type (2 a 4K channel), a live channel's
 * stream (shoppingChannelUrl), else its schedule of videos (videoList) and the video playing now
 * with the point reached in it (currentVideo). The playing video follows the wall clock through
 * the schedule's slots; updateTimeStamp is when the channel was loaded (uptime).
 */
public class ECarouselChannel extends ECarouselBase {

    /** How long a loaded channel is kept before it may be loaded again, in milliseconds. */
    public static final long UPDATE_INTERVAL = 5 * 60 * 1000;

    /** The video playing on the channel and the point reached in it, in seconds. */
    public static class CurrentVideo implements Serializable {
        public ECarouselVideo video;
        public int point;
    }

    public int serialNum;
    public int type;
    public String belongCategoryId;
    public String description;
    public String shoppingChannelUrl;
    public String lastPlayDate;
    public List<ECarouselVideo> videoList;
    public CurrentVideo currentVideo;
    public long updateTimeStamp;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && (isLiveChannel() || getCurrentVideo() != null);
    }

    public boolean isLiveChannel() {
        return !TextUtils.isEmpty(shoppingChannelUrl);
    }

    public boolean hasVideoList() {
        return videoList != null && !videoList.isEmpty();
    }

    public boolean isSameChannel(ECarouselChannel other) {
        return other != null && TextUtils.equals(id, other.id);
    }

    public ECarouselVideo getCurrentVideo() {
        return currentVideo == null ? null : currentVideo.video;
    }

    public String getCurrentVideoName() {
        ECarouselVideo video = getCurrentVideo();
        return video == null ? "" : video.name;
    }

    /** The point reached in the playing video, in milliseconds. */
    public long getCurrentVideoPoint() {
        return currentVideo == null ? 0 : currentVideo.point * 1000L;
    }

    public long getCurrentVideoStartTime() {
        ECarouselVideo video = getCurrentVideo();
        return video == null ? 0 : video.startTime;
    }

    public long getCurrentVideoEndTime() {
        ECarouselVideo video = getCurrentVideo();
        return video == null ? 0 : video.endTime;
    }

    public String getSerialNumText() {
        return serialNum > 0 ? String.valueOf(serialNum) : "";
    }

    public String getLastPlayDate() {
        return lastPlayDate;
    }

    /** True once the channel was loaded longer than UPDATE_INTERVAL before uptime now. */
    public boolean canUpdateChannel(long now) {
        return now - updateTimeStamp >= UPDATE_INTERVAL;
    }

    /** The player reached the schedule's video at index, point seconds into it. */
    public void updateCurrentVideoByPoint(int index, int point) {
        if (videoList != null && index >= 0 && index < videoList.size()) {
            if (currentVideo == null) {
                currentVideo = new CurrentVideo();
            }
            currentVideo.video = videoList.get(index);
            currentVideo.point = Math.max(point, 0);
        }
    }

    /**
     * Moves the schedule so that the playing video began point seconds before now: the slots
     * follow what the player plays.
     */
    public void updateVideoStartTime() {
        ECarouselVideo video = getCurrentVideo();
        if (video == null || !hasVideoList()) {
            return;
        }
        long shift = System.currentTimeMillis() - currentVideo.point * 1000L - video.startTime;
        for (ECarouselVideo v : videoList) {
            v.startTime += shift;
            v.endTime += shift;
        }
    }

    /**
     * Sets the playing video and its point from the wall clock: the video whose slot holds now.
     * Unless forced, a playing video whose slot still holds now only has its point moved. Before
     * the first slot or after the last nothing changes.
     */
    public void updateTimeLine(boolean force) {
        if (!hasVideoList()) {
            return;
        }
        long now = System.currentTimeMillis();
        ECarouselVideo playing = getCurrentVideo();
        if (force || playing == null || now < playing.startTime || now >= playing.endTime) {
            playing = null;
            for (ECarouselVideo v : videoList) {
                if (now >= v.startTime && now < v.endTime) {
                    playing = v;
                    break;
                }
            }
            if (playing == null) {
                return;
            }
        }
        if (currentVideo == null) {
            currentVideo = new CurrentVideo();
        }
        currentVideo.video = playing;
        currentVideo.point = (int) ((now - playing.startTime) / 1000);
    }

    /** Takes the playing video and its point from another load of this channel. */
    public void assignCurrentVideoData(ECarouselChannel other) {
        if (other != null && other.currentVideo != null) {
            currentVideo = new CurrentVideo();
            currentVideo.video = other.currentVideo.video;
            currentVideo.point = other.currentVideo.point;
        }
    }

    /** Takes the schedule of another load of this channel. */
    public void assignVideoData(ECarouselChannel other) {
        if (other != null && other.hasVideoList()) {
            videoList = other.videoList;
        }
    }
}
