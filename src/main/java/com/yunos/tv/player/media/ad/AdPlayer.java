/*
 * Declares what an ad player offers on top of MediaPlayerApi: setters for the ad control,
 * enablement, looping, silence, speed, activity state and options; listeners for notifications,
 * state changes, errors and ts requests; and getters for the current ad's id, duration, title,
 * url, info and raw data.
 */
package com.yunos.tv.player.media.ad;

import com.alibaba.fastjson.JSONObject;
import com.zalmefen.ad.api.ISDKAdControl;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.MediaPlayerApi;

public interface AdPlayer extends MediaPlayerApi {

    void setAdControl(ISDKAdControl adControl);

    void setAdEnabled(boolean enabled);

    void setLooping(boolean looping);

    void setSilent(boolean silent);

    @Override
    boolean canSmoothChangeDataSource();

    /**
     * Returns the underlying PlayerControl for calls such as reset3 or setDataSource with headers.
     */
    PlayerControl getPlayer();

    // 广告是否正在播放中
    public boolean isAdPlaying3();

    public String getAdId();

    public long getAdDuration();

    public String getAdTitle();

    public String getAdUrl();

    public JSONObject getAdInfo();

    /**
     * One-method callback registered through setTsRequestCallback; the report arrives as a plain
     * Object.
     */
    public interface TsRequestCallback {
        void onRequestTs(Object report);
    }

    public void setOptions(Object... obj);

    public void setTsRequestCallback(TsRequestCallback callback);

    public void setNotifyListener(INotifyListener listener);

    public void setAdStateListener(IAdStateChangeListener listener);

    public void setAdErrorListener2(IAdErrorListener listner);

    public Object getAdData();

    void setActivityState(ActivityStateEnum activityState);

    void setSpeed(float speed);

    /**
     * Told before the play's stop is committed to the play-quality log (MediaPlayerWrapper), so a
     * player that keeps its own report can close it; the views here keep none.
     */
    default void reportPlayStop() {
    }

}
