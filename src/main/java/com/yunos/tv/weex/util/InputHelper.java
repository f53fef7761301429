/*
 * Sets a window's soft-input mode and shows, hides or queries the on-screen keyboard through
 * InputMethodManager. The Context overloads act only when the context is an Activity and otherwise
 * do nothing, while the Window overloads skip a null window. The single-mode setters write only
 * when the current mode differs, and the combined-mode setters always write.
 */
package com.yunos.tv.weex.util;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 用于操作软键盘的工具类.
 */
public class InputHelper {

	/**
	 * 将 Activity 窗口设为 adjustPan 模式.
	 */
	public static void adjustPanSoftInput(Context activityContext) {
		// The whole softInputMode is compared, so a window with a combined mode such as adjust-pan
		// plus always-hidden counts as different and is reset to plain adjust-pan, losing its
		// state bits.
		if (activityContext instanceof Activity
				&& ((Activity) activityContext).getWindow().getAttributes().softInputMode
				!= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
			((Activity) activityContext).getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	public static void adjustPanSoftInput(Window window) {
		if (window != null
				&& window.getAttributes().softInputMode
				!= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
			window.setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	/**
	 * 永远不显示软键盘
	 */
	public static void alwaysHiddenSoftInput(Context activityContext) {
		// Writing always-hidden on its own also replaces any adjust bits the window had.
		if (activityContext instanceof Activity
				&& ((Activity) activityContext).getWindow().getAttributes().softInputMode
				!= WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) {
			((Activity) activityContext).getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}  
	}

	/**
	 * 仅仅是调整窗口大小.
	 */
	public static void adjustResizeSoftInput(Window window) {
		if (window != null
				&& window.getAttributes().softInputMode
				!= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
			window.setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} 
	}

	public static void adjustResizeSoftInput(Context activityContext) {
		if (activityContext instanceof Activity
				&& ((Activity) activityContext).getWindow().getAttributes().softInputMode
				!= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
			((Activity) activityContext).getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	/**
	 * 从软键进入到目标页面，不显示键盘，但手动弹出，又能调整窗口大小.
	 */
	public static void adjustResizeSoftInputOrAlwaysHiddenSoftInput(Window window) {
		if (window != null) {
			// Adjust bits and state bits are separate fields of the mode, so OR-ing keeps both:
			// the window resizes for the keyboard, but the keyboard is hidden whenever the window
			// takes focus.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	public static void adjustResizeSoftInputOrAlwaysHiddenSoftInput(Context activityContext) {
		if (activityContext instanceof Activity) {
			((Activity) activityContext).getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	

	public static void adjustPanSoftInputOrAlwaysHiddenSoftInput(Context activityContext) {
		if (activityContext instanceof Activity) {
			((Activity) activityContext).getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	public static int getWindowSoftInputMode(Context activityContext) {
		if (activityContext instanceof Activity) {
			return ((Activity) activityContext).getWindow().getAttributes().softInputMode;
		}
		// -1 marks a non-Activity context, null included, since instanceof is false for null.
		return -1;
	}

	public static void showOrHideInputKeyboard(Context context) {
		if (context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, showing the keyboard when it is hidden and
		// hiding it when it is shown.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 强制隐式显示软键盘.
	 */
	public static void forceShowInputKeyboardImplicit(Context context) {
		if (context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This is still a toggle, so a keyboard that is already showing gets hidden.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	/**
	 * 强制隐式隐藏软键盘.
	 */
	public static void forceHideInputKeyboardImplicit(Context context) {
		if (context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Also a toggle; HIDE_IMPLICIT_ONLY limits the hide to a keyboard that was not shown
		// explicitly.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 显示软键盘.
	 */
	public static void showInputKeyboard(EditText editText) {
		if (editText != null && editText.getContext() != null) {
			InputMethodManager imm = (InputMethodManager) editText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 在editText 中，软键盘是否存在.
	 */
	public static boolean isInputkeyboardActive(EditText editText) {
		if (editText != null && editText.getContext() != null) {
			InputMethodManager imm = (InputMethodManager) editText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// isActive tells whether editText is the view the input method is serving, which is
			// not the same as the keyboard being visible.
			return imm.isActive(editText);
		}
		return false;
	}

	/**
	 * 隐藏软键盘.
	 */
	public static void hideInputKeyboard(Context context, EditText editText) {
		if (editText != null && context != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The window token comes from editText, so the field must be attached to a window for
			// the hide to reach it.
			imm.hideSoftInputFromWindow(
					editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 强制隐藏软键盘，同时EditText 失去焦点.
	 */
	public static void forceHideInputKeyboard(Context context, EditText editText) {
		if (editText != null && context != null) {
			// Focus is cleared first so the field stops being the input target before the keyboard
			// is hidden.
			editText.clearFocus();
			hideInputKeyboard(context, editText);
		}
	}

}
