package com.youku.tv.detail.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * One "watch only this star" choice of a video, as the see-ta service answers it: the artists'
 * names and the segments of the video in which they appear. duration and durationStr are filled
 * by the loader (PlayListMTopDao) from the segments.
 */
public class SeeTaArtistData {
    public List<String> names;
    public List<SeeTaSegment> segments;
    public long duration;
    public String durationStr;

    /** The artists' names joined for display, e.g. "A、B"; empty for the blank (full video) entry. */
    public String getName() {
        if (names == null || names.isEmpty()) {
            return "";
        }
        return TextUtils.join("、", names);
    }

    @Override
    public String toString() {
        return "SeeTaArtistData{names=" + names + ", segments=" + segments + ", duration=" + duration + "}";
    }

    /**
     * A span of the video in milliseconds. Filler spans between the artist's spans are made by
     * SeeTaPlayStateManager (seeta false); index is the span's position in the seek bar.
     */
    public static class SeeTaSegment implements Comparable<SeeTaSegment> {
        public int from;
        public int to;
        public int index;
        public boolean seeta;

        public SeeTaSegment() {
        }

        public SeeTaSegment(int from, int to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public int compareTo(SeeTaSegment other) {
            return from < other.from ? -1 : (from == other.from ? 0 : 1);
        }

        @Override
        public String toString() {
            return "[" + from + "," + to + ")";
        }
    }
}
