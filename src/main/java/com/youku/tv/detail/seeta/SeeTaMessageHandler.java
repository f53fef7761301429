/*
 * Keeps playback inside the chosen artist's segments by seeking past the non-matching spans of the
 * video. The manager posts three kinds of messages with a position in arg1: a play start, a
 * finished seek, and each position update; all are handled one at a time on this Handler's looper
 * thread. A play start or finished seek recomputes currentSegment, the segment playback should be
 * in, and seek progress jumps to the next matching segment once playback passes its end.
 * segmentViews is the manager's own list, so segments it rebuilds or clears are seen here.
 */
package com.youku.tv.detail.seeta;

import android.os.Handler;
import android.os.Message;

import com.youku.tv.detail.entity.SeeTaArtistData;
import com.youku.tv.detail.widget.seeta.SeeTaSegmentDrawable;
import com.yunos.tv.common.log.Logger2;

import java.util.List;

/**
 * MessageHandler for seeta mode
 */
public class SeeTaMessageHandler extends Handler {

    /**
     * Matching segment that playback is in or heading for; null when none remains ahead.
     */
    private SeeTaArtistData.SeeTaSegment currentSegment;
    private SeeTaPlayStateManager playStateManager;
    private List<SeeTaSegmentDrawable> segmentViews;

    /**
     * Distinct what codes for the three message kinds; handleMessage only needs them to differ.
     */
    private static final int SEEK_PROGRESS = -14439421;
    private static final int SEEK_FINISHED = -14439422;
    private static final int PLAY_SEGMENT = -14439423;

    public SeeTaMessageHandler(SeeTaPlayStateManager manager, List<SeeTaSegmentDrawable> segmentViews) {
        this.playStateManager = manager;
        this.segmentViews = segmentViews;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case SEEK_PROGRESS:
            handleSeekProgress(msg.arg1);
            break;
        case SEEK_FINISHED:
            handleSeekFinished(msg.arg1);
            break;
        case PLAY_SEGMENT:
            handlePlaySegment(msg.arg1);
            break;
        default:
            break;
        }
    }

    private void handlePlaySegment(int progress) {
        if (playStateManager.getMediaPlayer() != null) {
            currentSegment = findSegmentAt(progress);
            if (currentSegment != null) {
                // A start inside a gap yields the next matching segment, whose from lies past
                // progress, so playback skips forward; a start inside a matching segment plays on
                // untouched.
                if (currentSegment.from > progress) {
                    playStateManager.getMediaPlayer().seekTo(currentSegment.from);
                }
            } else {
                // No matching segment at or after the start, so playback jumps to the end of the
                // video.
                playStateManager.getMediaPlayer().seekTo(playStateManager.getMediaPlayer().getDuration());
            }
            Logger2.d("SeeTaMessageHandler", "seeta, ts, handlePlaySegment, start progress = " + progress);
        }
    }

    private void handleSeekFinished(int progress) {
        currentSegment = findSegmentAt(progress);
        Logger2.d("SeeTaMessageHandler", "seeta, ts, handleSeekFinished, start progress = " + progress);
    }

    private void handleSeekProgress(int progress) {
        // Acts once progress reaches the current segment's end while still short of the duration,
        // so a position at or past the duration triggers nothing.
        if (currentSegment != null && playStateManager.getMediaPlayer() != null && progress >= currentSegment.to
                && progress < playStateManager.getMediaPlayer().getDuration()) {
            boolean seeta = currentSegment.seeta;
            currentSegment = findNextSeetaSegment(currentSegment.index); // move on to the next seeta segment
            if (seeta && playStateManager.getMediaPlayer() != null) {
                if (currentSegment != null) {
                    playStateManager.getMediaPlayer().seekTo(currentSegment.from);
                } else {
                    playStateManager.getMediaPlayer().seekTo(playStateManager.getMediaPlayer().getDuration());
                }
            }
        }
    }

    private SeeTaArtistData.SeeTaSegment findSegmentAt(int progress) {
        SeeTaArtistData.SeeTaSegment tgtSegment = null;
        for (SeeTaSegmentDrawable item : segmentViews) {
            SeeTaArtistData.SeeTaSegment segment = item.segment;
            // from is inclusive and to exclusive; a hit on a gap is replaced by the next matching
            // segment, and a progress outside every segment returns null.
            if (progress >= segment.from && progress < segment.to) {
                tgtSegment = segment;
                if (!tgtSegment.seeta) {
                    tgtSegment = findNextSeetaSegment(tgtSegment.index);
                }
                break;
            }
        }
        return tgtSegment;
    }

    private SeeTaArtistData.SeeTaSegment findNextSeetaSegment(int index) {
        SeeTaArtistData.SeeTaSegment tgtSegment = null;
        // Scanning from index + 1 relies on each segment's index equaling its position in
        // segmentViews, as buildSegments assigns them.
        for (int i = index + 1; i < segmentViews.size(); i++) {
            SeeTaSegmentDrawable item = segmentViews.get(i);
            if (item.segment.seeta) {
                tgtSegment = item.segment;
                break;
            }
        }
        return tgtSegment;
    }

    public void sendPlaySegment(int startPos) {
        sendMessage(obtainMessage(PLAY_SEGMENT, startPos, 0));
    }

    public void sendSeekFinished(int finishedPos) {
        sendMessage(obtainMessage(SEEK_FINISHED, finishedPos, 0));
    }

    public void sendSeekProgress(int progress) {
        sendMessage(obtainMessage(SEEK_PROGRESS, progress, 0));
    }

}
