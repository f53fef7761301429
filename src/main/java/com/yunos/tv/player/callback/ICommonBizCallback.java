package com.yunos.tv.player.callback;

import java.util.HashMap;

public interface ICommonBizCallback {
    void commonBizCallback(int p0, Object p1);
    void commonBizCallback(int p0, HashMap<String,Object> p1);
}
