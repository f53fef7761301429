package com.yunos.tv.playvideo.def;

/**
 * The picture qualities (definitions), each with its index in the program's video URLs and in
 * the player's HuazhiConstants.HUAZHI_ARRAY names.
 */
public enum HuaZhiType {
    HUAZHI_BIAOQING(0),
    HUAZHI_GAOQING(1),
    HUAZHI_CHAOQING(2),
    HUAZHI_1080P(3),
    HUAZHI_4K(4),
    HUAZHI_AUTO(5),
    HUAZHI_DOLBY(6),
    HUAZHI_1080HDR(7),
    HUAZHI_4KHDR(8);

    private final int mValue;

    HuaZhiType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
