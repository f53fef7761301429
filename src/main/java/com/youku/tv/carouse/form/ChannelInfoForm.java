/*
 * Fills the overlay's text and progress bar from a channel and runs its own hide timer. Each
 * attach restarts a 10-second countdown on the main looper; when it fires, or when detach is
 * called, the view is removed and the listener hears state 7 once per removal.
 */
package com.youku.tv.carouse.form;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.BaseModel;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The full-screen overlay of the playing channel: its number, name, the video it plays and how far
 * that video is. It goes away by itself after 10 seconds; its listener hears the removal (type 7).
 */
public class ChannelInfoForm extends BaseCarouselForm {
    private static final int HIDE_DELAY_MILLIS = 10 * 1000;

    private final TextView channelNoView;
    private final TextView channelNameView;
    private final TextView videoNameView;
    private final ProgressBar progressBar;
    private BaseModel.OnStateChangedListener stateListener;
    /**
     * Main looper, so hideTask runs on the UI thread even when attach was called from another
     * thread's code path.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            detach();
        }
    };

    public ChannelInfoForm(RaptorContext context, ViewGroup viewGroup) {
        super(context, viewGroup);
        rootView = inflater.inflate(R.layout.form_carousel_channel_info_layout, null);
        channelNoView = (TextView) rootView.findViewById(R.id.channel_no);
        channelNameView = (TextView) rootView.findViewById(R.id.channel_name);
        videoNameView = (TextView) rootView.findViewById(R.id.video_name);
        progressBar = (ProgressBar) rootView.findViewById(R.id.channel_info_progress);
    }

    public void setStateListener(BaseModel.OnStateChangedListener listener) {
        stateListener = listener;
    }

    public void bindChannel(ECarouselChannel channel) {
        channelNoView.setText(channel.getSerialNumText());
        channelNameView.setText(channel.name);
        videoNameView.setText(channel.isLiveChannel() ? channel.name : channel.getCurrentVideoName());
        long start = channel.getCurrentVideoStartTime();
        long end = channel.getCurrentVideoEndTime();
        // A live channel, or a video without its slot, shows a full bar.
        int progress = 100;
        if (!channel.isLiveChannel() && end > start) {
            // Elapsed share of the slot: a slot from 0 to 600000 ms with now at 150000 gives
            // 150000*100/600000 = 25; a clock before the start or past the end is clamped to 0 or
            // 100.
            progress = (int) Math.max(0, Math.min(100, (System.currentTimeMillis() - start) * 100 / (end - start)));
        }
        progressBar.setProgress(progress);
    }

    @Override
    public void attach(WindowManager manager) {
        super.attach(manager);
        // Clearing first means every attach, even one the base class ignores because the view is
        // already attached, restarts the full 10 seconds.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, HIDE_DELAY_MILLIS);
    }

    @Override
    public void detach() {
        handler.removeCallbacks(hideTask);
        // Read before super.detach clears the manager, so the listener hears 7 only when a view
        // was really removed; a second detach, or the timer firing after a manual detach, stays
        // silent.
        boolean attached = isAttached();
        super.detach();
        if (attached && stateListener != null) {
            stateListener.onStateChanged(null, 7, 0);
        }
    }
}
