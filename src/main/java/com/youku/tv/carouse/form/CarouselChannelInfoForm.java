/*
 * Shows a channel information overlay for carousel playback: channel number and name, current
 * video name, elapsed and total time and a progress bar. The constructor takes the root view from
 * the registry's cache or inflates it. show attaches it to the parent and arms a ten-second
 * auto-hide. bind fills the views from a channel and, for non-live channels, starts a
 * once-per-second progress refresh on the main-looper handler. hide drops every pending handler
 * message, detaches the view and notifies the listener.
 */
package com.youku.tv.carouse.form;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youku.raptor.framework.model.BaseModel;
import com.youku.tv.carouse.preload.CarouselTypeRegistry;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.uikit.widget.MarqueeTextView;
import com.yunos.tv.util.ResUtil;

import java.util.Formatter;
import java.util.Locale;
import com.yunos.tv.yingshi.boutique.R;

public class CarouselChannelInfoForm {
	private MarqueeTextView videoNameView;
	private TextView channelNameView;
	private ProgressBar progressBar;
	private TextView durationStartView;
	private TextView durationEndView;
	private TextView channelNoView;
	/**
	 * Last channel passed to bind, read by updateProgress on every tick; clearChannel nulls it so
	 * later ticks show zero times.
	 */
	private ECarouselChannel channel;
	
	/**
	 * What-code of the repeating progress refresh, which handleMessage re-sends every
	 * progressIntervalMillis until it is removed.
	 */
	private final int progressMessageWhat = 4097;
	private final int hideDelayMillis = 10 * 1000;
	private final int progressIntervalMillis = 1000;
	private ImageView fourKIconView = null;
	private Context context = null;
	private ViewGroup parentView = null;
	
	private boolean showing = false;
	/**
	 * Bound to the main looper, so message handling and the view updates it makes run on the UI
	 * thread, whichever thread sends.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case progressMessageWhat:
				updateProgress();
				// Rescheduling here keeps the refresh going once per second; only removeMessages
				// or hide stops it.
				handler.sendEmptyMessageDelayed(progressMessageWhat, progressIntervalMillis);
				break;
			// 17: auto-hide after the form has been shown
			case 17:
				hide();
				break;
			}
		}
	};
	
	private BaseModel.OnStateChangedListener listener = null;
	
	public CarouselChannelInfoForm(Context context, ViewGroup parentView) {
		this.context = context;
		this.parentView = parentView;
		initViews();
	}
	
	private View rootView = null;
	private void initViews() {
		// Reuses a view cached under key 24 when there is one; otherwise inflates the layout
		// without a parent, so it is attached only in show.
		Object cachedView = CarouselTypeRegistry.getInstance().adapter.getCachedView(24);
		if(cachedView != null && cachedView instanceof View) {
			Logger2.d("CarouselChannelInfoForm", "use cache view");
			rootView = (View) cachedView;
		}else {
			rootView = LayoutInflater.from(context).inflate(R.layout.form_carousel_channel_info_layout, null);
		}
		channelNoView = (TextView) rootView.findViewById(R.id.channel_no);
		videoNameView = (MarqueeTextView) rootView.findViewById(R.id.video_name);
		progressBar = (ProgressBar) rootView.findViewById(R.id.channel_info_progress);
		channelNameView = (TextView) rootView.findViewById(R.id.channel_name);
		durationStartView = (TextView) rootView.findViewById(R.id.video_duration_start);
		durationEndView = (TextView) rootView.findViewById(R.id.video_duration_end);
		
		fourKIconView = (ImageView) rootView.findViewById(R.id.carouse_4K_icon);
	}
	
	public boolean show(WindowManager mWindowManager) {
		boolean result = false;
		// Adds the view only when it is not already a child, so a second call returns false and
		// does not restart the auto-hide timer.
		if (parentView.indexOfChild(rootView) < 0) {
			parentView.addView(rootView);
			result = true;
			showing = true;
			
			// Clearing first leaves a single pending auto-hide message.
			handler.removeMessages(17);
			handler.sendEmptyMessageDelayed(17, hideDelayMillis);
		}
		return result;
	}
	
	public void bind(ECarouselChannel channel) {
		// A null channel changes nothing, including any running refresh.
		if (channel != null) {
			this.channel = channel;
			channelNoView.setText(channel.getSerialNumText());
			channelNameView.setText(channel.name);
			
			// Live channels have no timeline: the bar is shown full, the end time is blanked and
			// the refresh loop is stopped.
			if (channel.isLiveChannel()) {
				if (fourKIconView.getVisibility() == View.VISIBLE) {
					fourKIconView.setVisibility(View.GONE);
				}
				videoNameView.setText(channel.name);
				durationStartView.setText(ResUtil.getString(R.string.carousel_video_name_live_channel));
				durationEndView.setText("");
				progressBar.setProgress(100);
				
				handler.removeMessages(progressMessageWhat);
			}else {
				if (this.channel.type == 2) {
					fourKIconView.setVisibility(View.VISIBLE);
					fourKIconView.setImageResource(R.drawable.carouse_4k_big_icon);
				}else {
					fourKIconView.setVisibility(View.GONE);
				}
				
				// Without a current video the previous name stays, unless the view is empty, in
				// which case the channel name fills it.
				if (this.channel.getCurrentVideo() != null) {
					videoNameView.setText(channel.getCurrentVideoName());
				}else {
					if (TextUtils.isEmpty(videoNameView.getText())) {
						videoNameView.setText(channel.name);
					}
				}
				
				// Posting the first update fills the time fields at once instead of after a full
				// interval.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						updateProgress();
					}
				});
				
				// Removing before sending keeps one refresh chain even when bind is called
				// repeatedly.
				handler.removeMessages(progressMessageWhat);
				handler.sendEmptyMessageDelayed(progressMessageWhat, progressIntervalMillis);
			}
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					videoNameView.startMarquee();
				}
			});
		}
		
	}
	
	private void updateProgress() {
		if (channel == null || channel.getCurrentVideo() == null) {
			durationStartView.setText("00:00:00");
			durationEndView.setText("00:00:00");
			progressBar.setProgress(0);
		}else {
			// Any exception from the channel calls is printed, and the views keep their previous
			// values.
			try {
				String durationStartTxt = "";
				String durationEndTxt = "";
				int process = 0;
				// Channels with a video list use wall-clock times: with begin 0, end 60000 and now
				// 15000, the fields show 00:00:15 and 00:01:00, and progress is 15000 / 60000 *
				// 100 = 25.
				if(channel.hasVideoList()) {
					channel.updateTimeLine(false);
					long beginTime = channel.getCurrentVideoStartTime();
					long endTime = channel.getCurrentVideoEndTime();
					long curTime = System.currentTimeMillis();
					// Outside the window, or when begin is not before end, both texts are set
					// empty, progress is set to 0 and the times are only logged.
					if(beginTime < endTime &&curTime >= beginTime && curTime <= endTime){
						durationStartTxt = formatTime(curTime - beginTime);
						durationEndTxt = formatTime(endTime - beginTime);
						process = (int) ((1.0f * (curTime - beginTime)) / (endTime - beginTime) * 100);
					}else {
						Logger2.verbose("CarouselChannelInfoForm", "updateProgress: time wrong: beginTime = "+beginTime 
								+ ", endTime = " + endTime + ", curTime = " + curTime);
					}
					
				}else {
					// Otherwise the playback point is clamped into 0..duration * 1000; a point of
					// 90000 in a 60-unit duration becomes 60000, showing 00:01:00 and progress
					// 100.
					long curTime = channel.getCurrentVideoPoint();
					long endTime = channel.getCurrentVideo().duration * 1000;
					if (curTime < 0) {
						curTime = 0;
					}
					if (curTime > endTime) {
						curTime = endTime;
					}
					durationStartTxt = formatTime(curTime);
					durationEndTxt = formatTime(endTime);
					process = (int) ((1.0f * curTime) / endTime * 100);
				}
				
				durationStartView.setText(durationStartTxt);
				durationEndView.setText(durationEndTxt);
				progressBar.setProgress(process);
				Logger2.verbose("CarouselChannelInfoForm", "updateProgress: durationStartTxt = "+durationStartTxt 
						+ ", durationEndTxt = " + durationEndTxt + ", process = " + process);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does not stop the refresh loop; later ticks take the zero-time branch of updateProgress.
	 */
	public void clearChannel() {
		channel = null;
	}
	
	/**
	 * Splits milliseconds into parts: 3725000 ms gives 3725 s, then 1 h, 2 min and 5 s, formatted
	 * as 01:02:05. Hours do not wrap, so 100 hours prints as 100.
	 */
	private String formatTime(long millis) {
		int totalSeconds =  (int)(millis / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;

		int hours = totalSeconds / 3600;
		
		StringBuilder formatBuilder = new StringBuilder();
		Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
		// Negative input gives negative parts (-5000 ms makes seconds -5), so all are reset and
		// the result is 00:00:00.
		if (hours < 0 || minutes< 0 || seconds < 0) {
			hours = 0;
			minutes = 0;
			seconds = 0;
		}
		return formatter.format("%02d:%02d:%02d",hours ,minutes ,seconds).toString();
	}
	
	public void hide() {
		if (handler != null) {
			// Removing all messages and posted runnables stops both the progress loop and the
			// pending auto-hide.
			handler.removeCallbacksAndMessages(null);
		}
		
		// The listener fires only when the view was attached, so repeated hide calls notify once.
		if (parentView.indexOfChild(rootView) >= 0) {
			parentView.removeView(rootView);
			showing = false;
			
			if(listener != null){
	        	listener.onStateChanged(null, 7, 4);
	        }
		}
	}
	
	public void setListener(BaseModel.OnStateChangedListener listener){
		this.listener = listener;
	}
	
	public boolean isShowing() {
		return showing;
	}
}
