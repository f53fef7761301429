package com.yunos.tv.player.helper;


public class DefinitionUtil {
    public static void getDefinitionName(int p0) { }
}
