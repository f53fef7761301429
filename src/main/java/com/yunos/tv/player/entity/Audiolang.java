package com.yunos.tv.player.entity;


public class Audiolang {
    public String lang;
    public String langcode;
    public String vid;
}
