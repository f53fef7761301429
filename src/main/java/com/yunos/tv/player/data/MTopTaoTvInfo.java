package com.yunos.tv.player.data;


public class MTopTaoTvInfo {
    public static class SourceInfo {

    }
    public static class TaoTvInfo {

    }
    public MTopTaoTvInfo.TaoTvInfo getDataResult() { return null; }
    public String getErrorInfo() { return null; }
    public MTopTaoTvInfo.SourceInfo getSouceInfo() { return null; }
    public String getVrExtInfo() { return null; }
    public boolean isDataEmpty() { return false; }
    public boolean isTrial() { return false; }
}
