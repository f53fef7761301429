package com.yunos.tv.player.entity;

import java.io.Serializable;

/** One audio language of a video: its name, its code and the video id that carries it. */
public class Audiolang implements Serializable {
    public String lang;
    public String langcode;
    public String vid;
}
