/*
 * Shows and hides views with a fade animation. A fade runs only when the view's shown state would
 * change, which avoids restarting an animation on a view already in the target state. Null views
 * are ignored.
 */
package com.yunos.tv.yingshi.vip.Helper;

import android.view.View;

import com.yunos.tv.util.FadeAnimationUtils;

public class ViewVisibility {
	public final static void hide(View v) {
		// isShown also needs every ancestor to be visible, so a visible view inside a hidden
		// parent is not faded out.
		if (v != null && v.isShown()) {
			FadeAnimationUtils.fadeOut(v);
		}
	}
	public final static void show(View v) {
		// A view whose parent is hidden counts as not shown, so it gets faded in even if its own
		// visibility is already visible.
		if (v != null && !v.isShown()) {
			FadeAnimationUtils.fadeIn(v);
		}
	}
	/**
	 * Looks the child up by id under anchor; when no view has that id, the null result passes to
	 * show or hide, which then do nothing.
	 */
	public final static void setChildVisible(View anchor, int viewid, boolean visible) {
		if (anchor == null) {
			return;
		}
		View v = anchor.findViewById(viewid);
		if (visible) {
			show(v);
		} else {
			hide(v);
		}
	}
}
