package com.yunos.tv.player.config;


public class ServerTimeCache {

}
