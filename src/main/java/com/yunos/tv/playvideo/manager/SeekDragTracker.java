/*
 * The seek bar listener opens a drag at its first position change, noting the play position and
 * uptime, and closes it at the commit, adding its time and a "from-to" entry; reset clears all
 * three between plays.
 */
package com.yunos.tv.playvideo.manager;

import android.os.SystemClock;

import com.yunos.tv.media.view.MediaController;
import com.yunos.tv.media.view.SeekBar;
import com.yunos.tv.media.view.TVBoxVideoView;

/**
 * Tracks the user's seek-bar drags of a play: how long they dragged in all, and each drag as
 * "from-to" positions (ms), for the play's end report.
 */
public class SeekDragTracker {

    private final TVBoxVideoView videoView;
    private long dragStartMillis;
    private long dragTimeLength;
    /**
     * -1 means no drag is open; a value of 0 or more is the position where the open drag began.
     */
    private int dragFrom = -1;
    private final StringBuilder dragDetail = new StringBuilder();

    public final MediaController.SeekBarChangeListener seekBarListener = new MediaController.SeekBarChangeListener() {
        @Override
        public void onSeekPositionChange(SeekBar seekbar, int position) {
            // Only the first change of a drag records its start; later changes of the same drag
            // leave it as it is.
            if (dragFrom < 0) {
                dragFrom = videoView == null ? 0 : videoView.getCurrentPosition();
                dragStartMillis = SystemClock.uptimeMillis();
            }
        }

        @Override
        public void onSeekPositionCommit(SeekBar seekbar, int position) {
            // A commit with no open drag adds nothing; drags 5000 to 20000 and then 30000 to 10000
            // give "5000-20000,30000-10000".
            if (dragFrom >= 0) {
                dragTimeLength += SystemClock.uptimeMillis() - dragStartMillis;
                if (dragDetail.length() > 0) {
                    dragDetail.append(',');
                }
                dragDetail.append(dragFrom).append('-').append(position);
                dragFrom = -1;
            }
        }
    };

    public SeekDragTracker(TVBoxVideoView videoView) {
        this.videoView = videoView;
    }

    public void reset() {
        dragTimeLength = 0;
        dragFrom = -1;
        dragDetail.setLength(0);
    }

    public long getDragTimeLength() {
        return dragTimeLength;
    }

    public String getDragDetail() {
        return dragDetail.toString();
    }
}
