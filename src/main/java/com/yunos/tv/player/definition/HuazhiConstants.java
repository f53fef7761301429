package com.yunos.tv.player.definition;


public class HuazhiConstants {
    public static int HUAZHI_ARRAY;
}
