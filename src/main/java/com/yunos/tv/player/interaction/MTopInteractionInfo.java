package com.yunos.tv.player.interaction;


public class MTopInteractionInfo {
    public String getScriptStageDTO() { return null; }
}
