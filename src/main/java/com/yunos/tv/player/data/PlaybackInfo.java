package com.yunos.tv.player.data;

import android.os.Bundle;
import com.alibaba.fastjson.JSONObject;
import java.util.HashMap;

public class PlaybackInfo {
    public boolean getADI() { return false; }
    public String getAToken() { return null; }
    public String getBoolean(String p0, boolean p1) { return null; }
    public int getBufferTimeout() { return 0; }
    public void getBundle() { }
    public String getCardVideoType() { return null; }
    public int getCarouseType() { return 0; }
    public long getChannelId() { return 0; }
    public String getClientId() { return null; }
    public String getDataSourceLiveDelay() { return null; }
    public String getDataSourceLiveDelayMax() { return null; }
    public int getDataSourceLiveType() { return 0; }
    public String getDefaultPreLoad() { return null; }
    public int getDefinition() { return 0; }
    public String getDisableMergeUrl() { return null; }
    public String getDrmKey() { return null; }
    public int getDrmType() { return 0; }
    public void getExtraHeader() { }
    public SequenceRBO getFiledId() { return null; }
    public String getInt(String p0, int p1) { return null; }
    public void getLanguage() { }
    public String getLiveH264Url() { return null; }
    public String getPToken() { return null; }
    public boolean getPageName() { return false; }
    public String getPlayReason() { return null; }
    public int getPosition() { return 0; }
    public boolean getPreAdInfo() { return false; }
    public String getPreloadAdDataVideo() { return null; }
    public int getPreloadAheadAdTime() { return 0; }
    public String getPreloadAheadAdWhen() { return null; }
    public int getPreloadAheadTime() { return 0; }
    public String getProgramId() { return null; }
    public String getRemoteSystemPlayerMergeLocal() { return null; }
    public int getRetryCount() { return 0; }
    public String getSPMUrl() { return null; }
    public String getSToken() { return null; }
    public JSONObject getSerializable(String p0) { return null; }
    public String getShowID() { return null; }
    public String getShowVideoSeq() { return null; }
    public int getSpecialPlayerType() { return 0; }
    public String getString(String p0, Object p1) { return null; }
    public String getString(String p0, String p1) { return null; }
    public int getSysBufferTimeout() { return 0; }
    public String getToken() { return null; }
    public int getUpsRetryCount() { return 0; }
    public String getUpsSource() { return null; }
    public String getUseBackupUrl() { return null; }
    public int getVideoFormatType() { return 0; }
    public String getVideoFrom() { return null; }
    public void getVideoName() { }
    public void getVideoOrientation() { }
    public boolean getVideoType() { return false; }
    public void getVideoUri() { }
    public String getWidevineDrmKey() { return null; }
    public String getYkid() { return null; }
    public String getYktk() { return null; }
    public boolean hasValue(String p0) { return false; }
    public boolean hasVideoType() { return false; }
    public boolean hasVideoUri() { return false; }
    public boolean isLive() { return false; }
    public boolean isNeedAd() { return false; }
    public boolean isPreLoad() { return false; }
    public boolean isPreloadSkipHead() { return false; }
    public void putBoolean(String p0, boolean p1) { }
    public void putBunlde(String p0, Bundle p1) { }
    public void putInt(String p0, Object p1) { }
    public void putInt(String p0, int p1) { }
    public void putLong(String p0, long p1) { }
    public void putSerializable(String p0, HashMap p1) { }
    public void putString(String p0, String p1) { }
    public void putString(String p0, Object p1) { }
    public void putString(String p0, Object p1) { }
}
