package com.yunos.tv.player.plugin;


public class PluginMetaInfo {

}
