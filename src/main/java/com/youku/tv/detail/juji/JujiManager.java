package com.youku.tv.detail.juji;

/**
 * The episode list's click callback: the index of the episode chosen.
 */
public class JujiManager {
    public interface OnJujiClickListener {
        void onJujiClick(int index);
    }
}
