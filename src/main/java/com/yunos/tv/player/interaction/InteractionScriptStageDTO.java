package com.yunos.tv.player.interaction;


public class InteractionScriptStageDTO {
    public int delayShowTime(int p0) { return 0; }
    public Resources getDataResult() { return null; }
    public void getExtend() { }
    public String getStageId() { return null; }
    public String getTitle() { return null; }
}
