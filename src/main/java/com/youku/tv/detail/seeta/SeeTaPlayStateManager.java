/*
 * Runs the mode that plays only the scenes of one chosen artist. It loads the artist list for a
 * page, builds colored segment drawables for the chosen artist across the video's timeline, swaps
 * the normal progress bar for a SeeTaSeekBar showing them, and lets SeeTaMessageHandler seek
 * through them. The segmentViews list is shared by reference with that handler and the seek bar,
 * so clearing or rebuilding it here changes what both see. While the mode runs, local
 * position-change broadcasts arrive in onReceive and are forwarded to the handler as seek
 * progress. It also totals the time spent in the mode between playSeeTaMode and stopSeeTaMode or
 * getTotalPlayTime.
 */
package com.youku.tv.detail.seeta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.tv.detail.entity.SeeTaArtistData;
import com.youku.tv.detail.entity.SeeTaArtistData.SeeTaSegment;
import com.youku.tv.detail.dao.PlayListMTopDao;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.video.YingshiMediaController;
import com.youku.tv.detail.widget.seeta.SeeTaColorValue;
import com.youku.tv.detail.widget.seeta.SeeTaSeekBar;
import com.youku.tv.detail.widget.seeta.SeeTaSegmentDrawable;
import com.yunos.tv.callback.AccsBindCallback;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.event.EventListener;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.media.view.SeekBar;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.proxy.PlayerDataProxy;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SeeTaPlayStateManager extends BroadcastReceiver {

    private YingshiMediaController mediaController;
    private LinearLayout container;
    private SeekBar progressBar;
    private SeeTaSeekBar seekBar;
    private TextView titleView;

    private SeeTaArtistData artistData; // current artist data;
    /**
     * Loaded list for the page in artistKey; index 0 holds a default-constructed entry ahead of
     * the loaded artists.
     */
    private List<SeeTaArtistData> artistList;
    /**
     * Page id of the last load request; a different non-empty id triggers a new load.
     */
    private String artistKey = "";
    private boolean loading = false;
    private boolean seeTaMode = false;

    /**
     * Start of the current timed run in milliseconds, or 0 when none is being timed; totalPlayTime
     * sums the finished runs.
     */
    private long playStartTime = 0L;
    private long totalPlayTime = 0L;

    private List<SeeTaSegmentDrawable> segmentViews = new ArrayList<SeeTaSegmentDrawable>();
    /**
     * Created in a field initializer, so this Handler uses the looper of the thread that
     * constructs the manager.
     */
    private SeeTaMessageHandler messageHandler = new SeeTaMessageHandler(this, segmentViews);

    public SeeTaPlayStateManager(YingshiMediaController controller) {
        this.mediaController = controller;
        initSeekBar();
    }

    private void initSeekBar() {
        seekBar = new SeeTaSeekBar(mediaController.getContext());
        seekBar.setProgressSegments(segmentViews);
    }

    /**
     * Must run before playSeeTaMode, which uses container, progressBar and titleView without null
     * checks.
     */
    public void bindViews(LinearLayout container, SeekBar progressBar, TextView titleView) {
        this.container = container;
        this.progressBar = progressBar;
        this.titleView = titleView;
    }

    public void playSeeTaMode(SeeTaArtistData targetData, int seekPos) {
        if (mediaController != null && mediaController.isSeeTaVideo() && targetData != null) {
            Logger2.d("SeeTaPlayStateManager", "seeta, playSeeTaMode!");
            artistData = targetData;
            // With no segments the mode is stopped, though artistData keeps the target.
            if (artistData.segments == null || artistData.segments.isEmpty()) {
                stopSeeTaMode();
                return;
            }
            seeTaMode = true;
            mediaController.setSeeTaMode(true);
            mediaController.show();
            // The seek bar is added to the container only once, full width and 6 dp tall; later
            // calls just toggle visibility.
            if (seekBar.getParent() == null) {
                LinearLayout.LayoutParams seekbarLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DetailHelper.dpToPx(6.0F));
                container.addView(seekBar, seekbarLP);
            }
            titleView.setText("只看" + artistData.getName());
            titleView.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Segments are built before the play-start message is posted, so the handler finds
            // them when it runs; the start position then decides the first seek.
            buildSegments(targetData.segments, mediaController.getVideoDuration());
            messageHandler.sendPlaySegment(seekPos);
            // Registering now makes position updates reach the handler as seek progress.
            registerReceivers(true);
            playStartTime = System.currentTimeMillis();
            Logger2.d("SeeTaPlayStateManager", "seeta, switchSeeTaPlayMode, switch to seeta playmode");
        }
    }

    public boolean isSeeTaMode() {
        return seeTaMode;
    }

    public SeeTaArtistData getArtistData() {
        return artistData;
    }

    public void stopSeeTaMode() {
        seeTaMode = false;
        mediaController.setSeeTaMode(false);
        ViewVisibilityUtils.setVisibility(progressBar, View.VISIBLE);
        ViewVisibilityUtils.setVisibility(seekBar, View.GONE);
        ViewVisibilityUtils.setVisibility(titleView, View.GONE);
        // Unregistering ends the position updates, and clearing the shared list leaves the handler
        // and seek bar with no segments.
        registerReceivers(false);
        clearSegments();
        // Passes nulls where buildSegments passes the segment starts and lengths.
        PlayerDataProxy.getInstance().onlySee(null, null);
        // playStartTime is 0 whenever seeta mode is not running, so stopping without a start adds
        // no time.
        if (playStartTime > 0) {
            totalPlayTime += (System.currentTimeMillis() - playStartTime);
            playStartTime = 0L;
            Logger2.d("SeeTaPlayStateManager", "seeta, ts, stopSeeTaMode! total play section time = " + totalPlayTime);
        }
    }

    /**
     * On the first play of a video, stops seeta mode when no segments are built,
     * otherwise switches back into seeta mode with the current artist data.
     */
    public void playSeeTaOnFirstPlay() {
        if (mediaController == null || !mediaController.isSeeTaVideo()) {
            return;
        }
        Logger2.d("SeeTaPlayStateManager", "seeta, playSeeTaOnFirstPlay!");
        if (segmentViews == null || segmentViews.isEmpty()) {
            Logger2.d("SeeTaPlayStateManager", "seeta, playSeeTaOnFirstPlay, segments is empty, to stop seeta mode!");
            stopSeeTaMode();
        } else if (isSeeTaMode()) {
            Logger2.d("SeeTaPlayStateManager", "seeta, playSeeTaOnFirstPlay, already in seeta mode!");
        } else {
            Logger2.d("SeeTaPlayStateManager", "seeta, playSeeTaOnFirstPlay, in play seeta mode, continue showing seeta!");
            // Rebuilds the segments from the kept artistData and resumes at the current video
            // position.
            playSeeTaMode(artistData, mediaController.getVideoPosition());
        }
    }

    /**
     * from seeta mode to non-seeta mode
     */
    public void destroySeeTaMode() {
        Logger2.d("SeeTaPlayStateManager", "seeta, destroySeeTaMode!");
        stopSeeTaMode();
        if (artistList != null) {
            artistList.clear();
        }
        clearSegments();
        artistData = null;
    }

    public void showSeeTaModeOnTopMenu(TextView menuTitle, ImageView zanImage) {
        if (mediaController != null && mediaController.isSeeTaVideo()) {
            Logger2.d("SeeTaPlayStateManager", "seeta, showSeeTaModeOnTopMenu, seeta mode = " + seeTaMode);
            // The name is colored from offset 3, the length of the fixed prefix, to 3 plus the
            // name length; a 4-character name gets the span [3, 7) in opaque color (0, 190, 255).
            if (seeTaMode && artistData != null && artistData.names != null && artistData.names.size() > 0) {
                SpannableStringBuilder sb = new SpannableStringBuilder("正在看");
                StringBuilder artistNames = new StringBuilder(artistData.getName());
                sb.append(artistNames).append("片段").append("    ").append("本集时长").append(artistData.durationStr);
                sb.setSpan(new ForegroundColorSpan(Color.argb(255, 0, 190, 255)), 3, 3 + artistNames.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (menuTitle != null) {
                    menuTitle.setText(sb);
                }
                ViewVisibilityUtils.setVisibility(zanImage, View.GONE);
            }
        }
    }

    /**
     * @param suggestObj the artist data list of the new video
     * @return - the index of the artist data matching the previously selected one, 0 if none matches;
     */
    public int fetchSeeTaModeOnNewVideo(Object suggestObj) {
        int selectedIndex = 0;
        Logger2.d("SeeTaPlayStateManager", "seeta, fetchSeeTaModeOnNewVideo on new video started!");
        // Only acts when the previous artist had segments; otherwise artistData is left as is and
        // 0 is returned.
        if (artistData != null && artistData.segments != null && !artistData.segments.isEmpty()) {
            Logger2.d("SeeTaPlayStateManager", "seeta, fetchSeeTaModeOnNewVideo, in seeta mode before!");
            if (suggestObj instanceof List) {
                boolean found = false;
                List<SeeTaArtistData> dataList = (List<SeeTaArtistData>) suggestObj;
                Iterator<SeeTaArtistData> iter = dataList.iterator();
                int count = 0;
                while (iter.hasNext()) {
                    SeeTaArtistData seeTaArtistData = iter.next();
                    // A match needs a non-empty names list of the same size with every name equal
                    // in order, so [A, B] does not match [B, A].
                    if (seeTaArtistData.names != null && seeTaArtistData.names.size() == artistData.names.size()) {
                        found = !seeTaArtistData.names.isEmpty();
                        for (int j = 0; j < seeTaArtistData.names.size(); j++) {
                            found &= seeTaArtistData.names.get(j).equals(artistData.names.get(j));
                        }
                        if (found) {
                            artistData = seeTaArtistData;
                            selectedIndex = count;
                            break;
                        }
                    }
                    // count is the entry's position in suggestObj, and it also counts entries
                    // skipped for a null or different-size names list.
                    count++;
                }
                // Without a match artistData becomes null, and playSeeTaMode does nothing when
                // given a null target.
                if (!found) {
                    artistData = null;
                    Logger2.d("SeeTaPlayStateManager", "seeta, fetchSeeTaModeOnNewVideo, not found the same seeta artist data!");
                }
            }
            Logger2.d("SeeTaPlayStateManager", "seeta, fetchSeeTaModeOnNewVideo, selected item index = " + selectedIndex);
        } else {
            Logger2.d("SeeTaPlayStateManager", "seeta, fetchSeeTaModeOnNewVideo, not in seeta mode before!");
        }
        return selectedIndex;
    }

    /**
     * Out-of-range positions, or no loaded list, return null.
     */
    public SeeTaArtistData getArtistAt(int position) {
        if (artistList != null && position >= 0 && position < artistList.size()) {
            return artistList.get(position);
        }
        return null;
    }

    public void onTrackingProgress(int progress) {
        // Position updates while dragging only move the seek bar; the segment is recomputed when
        // the seek finishes.
        if (seeTaMode) {
            setSeekProgress(progress);
            ViewVisibilityUtils.setVisibility(titleView, View.GONE);
        }
    }

    /**
     * Posts the finished position so the handler recomputes the target segment, and shows the
     * title that was hidden during dragging.
     */
    public void onSeekFinished(int progress) {
        if (seeTaMode) {
            messageHandler.sendSeekFinished(progress);
            ViewVisibilityUtils.setVisibility(titleView, View.VISIBLE);
        }
    }

    public void setSeekProgress(int seekPosition) {
        if (seeTaMode) {
            seekBar.setProgress(seekPosition);
        }
    }

    public void loadArtistData(String pageId, final EventListener listener) {
        // Parsed as (non-empty new pageId) or (no artist list yet and no load running); a repeated
        // pageId with a loaded list does not reload, and a new pageId reloads even while a load
        // runs.
        if (!TextUtils.isEmpty(pageId) && !artistKey.equals(pageId) || (artistList == null || artistList.isEmpty())
                && !loading) {
            // A new load resets the timing and drops the old list and segments before the request
            // goes out.
            playStartTime = 0l;
            totalPlayTime = 0l;
            artistKey = pageId;
            loading = true;
            artistList = null;
            clearSegments();
            PlayListMTopDao.loadSeeTaArtists(pageId, new AccsBindCallback() {
                @Override
                public void onResult(int errorCode, Object result) {
                    loading = false;
                    // A non-List result leaves artistList null, and the listener then gets null.
                    if (result instanceof List) {
                        artistList = new ArrayList<SeeTaArtistData>();
                        // The default entry goes first, so loaded artist i ends up at position i +
                        // 1.
                        artistList.add(new SeeTaArtistData());
                        artistList.addAll((List<SeeTaArtistData>) result);
                    }
                    if (listener != null) {
                        listener.onReceive(artistList);
                    }
                }
            });
        }
    }

    private void clearSegments() {
        if (segmentViews != null) {
            segmentViews.clear();
        }
    }

    public List<SeeTaArtistData> getArtistList() {
        return artistList;
    }

    public FullPlayerApi getMediaPlayer() {
        return mediaController != null ? mediaController.getMediaPlayer() : null;
    }

    /**
     * Repeats each radius for its x and y values, in the order top-left, top-right, bottom-right,
     * bottom-left.
     */
    public static float[] createCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft };
    }

    private void buildSegments(List<SeeTaArtistData.SeeTaSegment> segmentList, int videoTotalTime) {
        if (segmentList == null || segmentList.isEmpty()) {
            return;
        }
        // Sorts the passed list in place, using the ordering SeeTaSegment defines.
        Collections.sort(segmentList);
        int[] froms = new int[segmentList.size()];
        int[] lengths = new int[segmentList.size()];
        segmentViews.clear();
        if (seekBar != null) {
            seekBar.videoDuration = videoTotalTime;
        }
        // from tracks the end of the last added segment. Each gap before a matching segment, and
        // any tail up to the duration, becomes a non-matching filler segment, and index counts
        // every added segment.
        int from = 0;
        int index = 0;
        int k = 0;
        // For a 100-long video with segments [10, 20) and [40, 60): gap [0, 10) gets index 0, [10,
        // 20) index 1, gap [20, 40) index 2, [40, 60) index 3, and tail [60, 100) index 4; froms
        // is {10, 40} and lengths is {10, 20}.
        for (SeeTaSegment segment : segmentList) {
            if (from < segment.from) {
                SeeTaSegment s = new SeeTaSegment(from, segment.from);
                s.index = index++;
                addSegmentView(Color.argb(102, 255, 255, 255), Color.argb(255, 121, 139, 169), s, videoTotalTime);
            }
            segment.index = index++;
            segment.seeta = true;
            addSegmentView(Color.WHITE, Color.argb(255, 38, 146, 255), segment, videoTotalTime);
            from = segment.to;
            froms[k] = segment.from;
            lengths[k] = Math.abs(segment.to - segment.from);
            k++;
        }
        if (from < videoTotalTime) {
            SeeTaSegment s = new SeeTaSegment(from, videoTotalTime);
            s.index = index++;
            addSegmentView(Color.argb(102, 255, 255, 255), Color.argb(255, 121, 139, 169), s, videoTotalTime);
        }
        // A single segment is rounded on all corners; otherwise only the outer corners of the
        // first and last segments are rounded.
        if (segmentViews.size() == 1) {
            segmentViews
                .get(0)
                .setCornerRadii(
                        createCornerRadii(SeekBar.CIRCLE_BACKGROUND_RADIUS, SeekBar.CIRCLE_BACKGROUND_RADIUS,
                                SeekBar.CIRCLE_BACKGROUND_RADIUS, SeekBar.CIRCLE_BACKGROUND_RADIUS));
        } else if (segmentViews.size() > 1) {
            segmentViews.get(0).setCornerRadii(createCornerRadii(SeekBar.CIRCLE_BACKGROUND_RADIUS, 0, 0, SeekBar.CIRCLE_BACKGROUND_RADIUS));
            segmentViews.get(segmentViews.size() - 1).setCornerRadii(createCornerRadii(0, SeekBar.CIRCLE_BACKGROUND_RADIUS, SeekBar.CIRCLE_BACKGROUND_RADIUS, 0));
        }
        // Only the matching segments' starts and lengths reach the player proxy, not the filler
        // gaps.
        PlayerDataProxy.getInstance().onlySee(froms, lengths);
        Logger2.d("SeeTaPlayStateManager", "seeta, buildSegments, segments size is " + segmentViews.size());
    }

    private void addSegmentView(int beginColor, int endColor, SeeTaSegment segment, int videoTotalTime) {
        SeeTaSegmentDrawable view = new SeeTaSegmentDrawable(seekBar, new SeeTaColorValue(
                beginColor), new SeeTaColorValue(endColor));
        view.segment = segment;
        view.videoDuration = videoTotalTime;
        segmentViews.add(view);
    }

    private void registerReceivers(boolean registerPositionChange) {
        // Unregistering first every time keeps repeated calls from registering this receiver
        // twice.
        LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).unregisterReceiver(this);
        if (registerPositionChange) {
            LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).registerReceiver(this,
                    new IntentFilter("yingshi_media.position_changed"));
        }
    }

    public long getTotalPlayTime() {
        // Moving playStartTime to now after adding the elapsed time keeps repeated calls from
        // counting the same span twice.
        if (playStartTime > 0) {
            long now = System.currentTimeMillis();
            totalPlayTime += (now - playStartTime);
            playStartTime = now;
        }
        Logger2.d("SeeTaPlayStateManager", "seeta, ts, getTotalSectionTime! total play section time = " + totalPlayTime);
        return totalPlayTime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A missing extra reads as position 0.
            int position = intent.getIntExtra("video_position", 0);
            messageHandler.sendSeekProgress(position);
        }
    }

}
