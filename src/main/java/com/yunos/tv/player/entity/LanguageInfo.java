package com.yunos.tv.player.entity;


public class LanguageInfo {
    public static class LanguageStreamInfo {

    }
    public String definitionUrlMap;
    public String definitions;
}
