package com.yunos.tv.player.media;


public class AdPlayerApi {
    public interface AdRemainTimeListener {
    void onAdRemainTime(int p0);
    }

}
