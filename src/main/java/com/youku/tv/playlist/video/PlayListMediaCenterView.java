/*
 * Tracks whether the media center view is playing and reports each state change to an optional
 * PlayingListener. Every updateState call first runs the base logic, then sets mPlaying and calls
 * the listener. isPlaying gives later readers the last state without needing the listener.
 */
package com.youku.tv.playlist.video;

import android.content.Context;
import android.util.AttributeSet;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.media.view.MediaCenterView;

public class PlayListMediaCenterView extends MediaCenterView {
    private final String TAG = "PlayListMediaCenterView";

    PlayingListener mPlayingListener;

    public PlayListMediaCenterView(Context context) {
        super(context);
    }

    public PlayListMediaCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayListMediaCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean mPlaying = false;


    public void setOnPlayingListener(PlayingListener listener) {
        mPlayingListener = listener;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    protected void updateState(int state) {
        // The base class is updated before the flag and the listener. Value 3 sets mPlaying and
        // fires onPlaying. Any other value clears the flag and fires onStopped, even when playback
        // had already stopped, so listeners may see onStopped several times in a row.
        super.updateState(state);
        Logger2.debug(TAG, "updateState state = " + state);
        switch (state) {
            // playing
            case 3:
                mPlaying = true;
                if (mPlayingListener != null) {
                    mPlayingListener.onPlaying();
                }

                break;

            default:
                mPlaying = false;
                if (mPlayingListener != null) {
                    mPlayingListener.onStopped();
                }
                break;
        }
    }

    public interface PlayingListener {
        /**
         * 视频播放
         */
        void onPlaying();

        /**
         * 视频不再播放
         */
        void onStopped();
    }
}
