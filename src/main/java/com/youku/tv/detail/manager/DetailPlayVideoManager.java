/*
 * Passes its construction arguments to VideoManager, and otherwise answers each playback callback
 * and query with a fixed default. The void methods do nothing, object getters return null, int
 * getters return 0 and isLongPlay returns false. Only the constructor and seekTo reach the base
 * class, so these are the only calls that change player state. Callers that read position,
 * duration, indices or the URL from this class always get 0 or null, whatever is playing.
 */
package com.youku.tv.detail.manager;

import android.app.Activity;
import android.os.Message;

import com.youku.tv.detail.entity.HuazhiInfo;
import com.youku.tv.detail.entity.PlayListVideoInfo;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.ut.TBSInfo;

import java.util.List;

public class DetailPlayVideoManager extends VideoManager {

    /**
     * Hands every argument to VideoManager unchanged, including the optional varargs array, so the
     * base class alone decides how they are used.
     */
    public DetailPlayVideoManager(Activity aty, TBSInfo tbsinfo, TVBoxVideoView videoview, MediaCenterView controlView, int playType,
            Object... optional) {
        super(aty, tbsinfo, videoview, controlView, playType, optional);
    }

    public void initPlayer() {

    }

    public void setSeekType(String seekType) {

    }

    public void onError(int code, String message) {

    }

    /**
     * Always null, so callers must handle a missing video id.
     */
    public String getVideoId() {
        return null;
    }

    public void onDetailReady() {

    }

    public void pauseVideo() {

    }

    /**
     * Has an empty body, so nothing runs here when the base class initialises.
     */
    protected void onInit() {
    }

    @Override
    public void resumeVideo() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    public void stopVideo() {

    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    /**
     * The only override here that does real work: it forwards the value, named in seconds, to the
     * base implementation unchanged.
     */
    public void seekTo(int sec) {
        super.seekTo(sec);
    }

    @Override
    public BaseMediaController getMediaController() {
        return null;
    }

    @Override
    public void onVideoInfoUpdated(OttVideoInfo videoDto) {

    }

    @Override
    public void onVideoCompletion() {

    }

    @Override
    public int getDuration() {
        return 0;
    }

    public void showSubtitle() {

    }

    public PlayListVideoInfo getPlayListInfo() {
        return null;
    }

    public void setHuazhiInfoList(List<HuazhiInfo> infoList) {

    }

    public ProgramRBO getProgramInfo() {
        return null;
    }

    public int getCurrentIndex() {
        return 0;
    }

    public int getTotalCount() {
        return 0;
    }

    public void setLongPlayEnabled(boolean bool) {

    }

    public boolean isLongPlay() {
        return false;
    }
    @Override
    public void refreshProgress(int position) {
    }

    @Override
    protected void retryPlayback() {
    }

    @Override
    public void onPauseHdmi() {
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onUpdateControls() {
    }

    @Override
    public int getCurrentSequenceIndex() {
        return 0;
    }

    @Override
    public void onAdCompletion() {
    }

    @Override
    public int getSelectedIndex() {
        return 0;
    }

    @Override
    public String getUrl() {
        return null;
    }
}
