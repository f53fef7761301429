package com.yunos.tv.player.ut.vpm;


public class PlayAbnormalDetail {
    public String values;
}
