package com.yunos.tv.player.interaction;


public class Resources {
    public static class NotFoundException {

    }
    public Resources getDataResult() { return null; }
    public String getHighVideoUrl() { return null; }
    public String getLowVideoUrl() { return null; }
}
