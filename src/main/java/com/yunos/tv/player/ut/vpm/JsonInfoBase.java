package com.yunos.tv.player.ut.vpm;


public class JsonInfoBase {

}
