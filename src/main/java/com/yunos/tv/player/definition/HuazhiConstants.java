package com.yunos.tv.player.definition;

/** The names of the definitions, indexed by definition number (0 to 8). */
public class HuazhiConstants {
    public static final String[] HUAZHI_ARRAY = {"标清", "高清", "超清 720P", "蓝光 1080P", "极清 4K", "智能", "杜比影音", "1080HDR", "4KHDR"};
}
