/*
 * Redirects left and right focus moves between the play list's catalog, video and channel areas,
 * and falls back to the parent layout's own search for every other case. On each horizontal move
 * it looks up the three area layouts by id and tests the focused view against a fixed order of
 * rules, and the first rule that matches chooses the target. A target is used only when it exists
 * and is visible. Returning null keeps focus where it is; up and down moves are never redirected.
 */
package com.youku.tv.playlist.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.youku.tv.detail.widget.sequence.AnimatableTextView;
import com.youku.uikit.item.impl.ItemShortVideo;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.R;

public class FocusSearchLinearLayout extends PlayListLinearLayout {

	private static final String TAG = "FocusSearchLinearLayout";
	
	public FocusSearchLinearLayout(Context context) {
		super(context);
	}

	public FocusSearchLinearLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusSearchLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public View focusSearch(View focused, int direction) {
		View nextFocus = null;
		if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
			boolean isJumpToCatalog, isJumpToChannel;
			View viewCatalogsLayout = findViewById(R.id.play_list_catalogs_layout);
			View viewVideosLayout = findViewById(R.id.play_list_videos_layout);
			View viewChannelsLayout = findViewById(R.id.play_list_channels_layout);
			
			// Moving right from the videos layout or from any AnimatableTextView goes to the
			// catalogs layout. Moving left from a play_list_channel view also goes there; both
			// need the catalogs layout to be visible.
			isJumpToCatalog = direction == View.FOCUS_RIGHT && (focused.getId() == R.id.play_list_videos_layout || focused instanceof AnimatableTextView)
					&& viewCatalogsLayout != null && viewCatalogsLayout.getVisibility() == VISIBLE;
			isJumpToChannel = direction == View.FOCUS_LEFT && focused.getId() == R.id.play_list_channel
					&& viewCatalogsLayout != null && viewCatalogsLayout.getVisibility() == VISIBLE;
			if (isJumpToCatalog || isJumpToChannel) {
				nextFocus = viewCatalogsLayout;
			} else {
				// 从目录跳到选集
				boolean isJumpToVideo = direction == View.FOCUS_LEFT && focused.getId() == R.id.play_list_catalog
						&& viewVideosLayout != null && viewVideosLayout.getVisibility() == VISIBLE;
				if (isJumpToVideo) {
					nextFocus = viewVideosLayout;
				} else {
					// 从频道跳到频道列表
					isJumpToChannel = direction == View.FOCUS_RIGHT && focused.getId() == R.id.play_list_channel
							&& viewChannelsLayout != null && viewChannelsLayout.getVisibility() == VISIBLE;
					if (isJumpToChannel) {
						nextFocus = viewChannelsLayout;
					} else {
						// 频道列表和目录都不可见时，短视频向右不移动焦点
						boolean isJumpToPython = direction == View.FOCUS_RIGHT && focused instanceof ItemShortVideo
								&& viewChannelsLayout != null && viewChannelsLayout.getVisibility() != VISIBLE
						&& 	findViewById(R.id.play_list_catalogs) != null && findViewById(R.id.play_list_catalogs).getVisibility() != VISIBLE;
						if (isJumpToPython) {
							if (BusinessConfig.DEBUG) {
								com.yunos.tv.common.log.Logger2.d(TAG, " ignore short video");
							}
							// A null result from focusSearch leaves focus on the short video item.
							nextFocus = null;
						} else {
							nextFocus = super.focusSearch(focused, direction);
							com.yunos.tv.common.log.Logger2.d(TAG, " focus search: " + focused + " find focus: " + nextFocus);
						}
					}
				}
			}
		} else {
			nextFocus = super.focusSearch(focused, direction);
		}
		
		return nextFocus;
	}
	
}
