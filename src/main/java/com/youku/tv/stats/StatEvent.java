/*
 * Wraps a PlaybackRecord with message type 3 and fills it for reporting. create copies the given
 * values in, using empty-string defaults, and markStart or markEnd stamp the current time in whole
 * seconds.
 */
package com.youku.tv.stats;

import android.text.TextUtils;

import com.quavazo.report.PlaybackRecord;

public class StatEvent {
    private PlaybackRecord stat;

    public static StatEvent create(int provider, int type, String providerName, String progName, String send) {
        StatEvent se = new StatEvent();
        se.stat.setOrder(provider);
        PlaybackRecord playbackRecord = se.stat;
        // A non-positive type becomes "0": type -2 gives "0" and type 30 gives "30".
        playbackRecord.setDuration(String.valueOf(type > 0 ? type : 0));
        playbackRecord.setProvider(TextUtils.isEmpty(providerName) ? "" : providerName);
        playbackRecord.setProgramName(TextUtils.isEmpty(progName) ? "" : progName);
        playbackRecord.setProgramType(TextUtils.isEmpty(send) ? "" : send);
        return se;
    }

    public StatEvent() {
        this.stat = new PlaybackRecord();
        this.stat.setMessageType(3);
    }

    public void setLabel(String sendData) {
        this.stat.setPackageName(TextUtils.isEmpty(sendData) ? "" : sendData);
    }

    /**
     * markStart and markEnd each zero the other field, so a record carries a start or an end but
     * not both. Seconds since the epoch are cast to int.
     */
    public void markStart() {
        long now = System.currentTimeMillis();
        int seconds = (int) (now / 1000);
        this.stat.setDate(seconds);
        this.stat.setProgramStart(seconds);
        this.stat.setProgramEnd(0);
    }

    public void markEnd() {
        long now = System.currentTimeMillis();
        int seconds = (int) (now / 1000);
        this.stat.setDate(seconds);
        this.stat.setProgramStart(0);
        this.stat.setProgramEnd(seconds);
    }

    @Override
    public String toString() {
        return this.stat.toString();
    }
}
