package com.yunos.tv.player.entity;


public class DefinitionChangingInfo {
    public int getDefinition() { return 0; }
    public int getLastDefinition() { return lastDefinition; }
    public DefinitionChangingState getState() { return null; }
    public void getToPicture() { }
    public void setLastDefinition(int p0) { this.lastDefinition = p0; }
}
