package com.yunos.tv.player.ut.vpm;

import com.yunos.tv.player.media.ad.AdPlayerManager;

public class ImpairmentMonitor {
    public interface ImpairmentListener {
    void onImpairment(int p0, int p1, int p2, int p3);
    }
    private AdPlayerManager impairmentListener;
    private BfAdMonitor listener;
    public void onBufferingEnd(int p0) { }
    public void onBufferingStart(int p0) { }
    public void reset() { }
    public void setImpairmentListener(AdPlayerManager p0) { this.impairmentListener = p0; }
    public void setListener(BfAdMonitor p0) { this.listener = p0; }
    public void start() { }
    public void stop() { }
}
