package com.yunos.tv.player.ad.paused;


public interface IPauseCallback {

}
