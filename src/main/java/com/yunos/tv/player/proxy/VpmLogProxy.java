package com.yunos.tv.player.proxy;

import com.yunos.tv.player.ut.vpm.VpmLogManager;
import java.util.Map;

public class VpmLogProxy {
    private VpmLogManager vpmLogProxy;
    public void commonApi(int p0, Object p1) { }
    public void commonApi(int p0, Map<String,String> p1) { }
    public void commonApi(int p0, String p1) { }
    public void commonApi(int p0, int p1) { }
    public static VpmLogProxy getInstance() { return null; }
    public void setVpmLogProxy(VpmLogManager p0) { this.vpmLogProxy = p0; }
}
