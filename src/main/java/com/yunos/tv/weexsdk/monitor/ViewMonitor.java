/*
 * A translucent overlay that measures how often it redraws itself and draws the result as "N fps",
 * centred at the top. While the window is visible, each onDraw counts a frame and calls
 * invalidate, so drawing repeats nonstop; onWindowVisibilityChanged starts and stops this loop.
 * The rate is frames divided by milliseconds since the window start, and the window restarts after
 * more than a second. Text size comes from a 1920x1080 design size, scaled by the smaller of the
 * width and height ratios.
 */
package com.yunos.tv.weexsdk.monitor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.yunos.tv.weexsdk.FPSUtils;

public class ViewMonitor extends View {
	/**
	 * These are shared statics: changing them changes the scale factor used by every scale call.
	 */
	public static int uiWidth=1920;
	public static int uiHeight=1080;

	private int mFps;
	private int mCounter;
	private long mStartTime = -1;
	private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	FPSUtils fpsUtils = new FPSUtils(this);

	private boolean mRunning = false;

	private final Paint mPaint = new Paint();

	public ViewMonitor(Context context) {
		this(context, null);
	}

	public ViewMonitor(Context context, AttributeSet attrs) {
		super(context);

		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setTextSize(16);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		fpsUtils.fps();

		// Alpha 80 of 255 gives a dim black wash under the text.
		int color = Color.argb(80, 0, 0, 0);
		canvas.drawColor(color);
		if (mStartTime == -1) {
			//初始绘制，计数开始
			mStartTime = SystemClock.elapsedRealtime();
			mCounter = 0;
		}

		long now = SystemClock.elapsedRealtime();
		long diff = now - mStartTime;
		// This guard skips the division when two draws fall in the same millisecond.
		if (diff != 0) {
			// Example: 30 frames counted over 500 ms gives 1000*30/500 = 60.
			mFps = (int) (1000 * mCounter / diff);
		}

		String text = mFps + " fps";

		mTextPaint.setTypeface(Typeface.DEFAULT);
		// The text is measured with mTextPaint but drawn with mPaint, so both get the same size to
		// keep the centring right.
		setTextSize(getContext(), mTextPaint, 30);
		setTextSize(getContext(), mPaint, 30);

		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		int height = (int) Math.ceil(fm.descent - fm.ascent) + 2;
		int tw = (int) mTextPaint.measureText(text);
		int x = (getWidth() - tw)/2;
		int y = height;
		canvas.drawText(text, x,
				y, mPaint);

		// After a window longer than one second, the count and start time are reset.
		if (diff > 1000) {
			//每隔1s统计一次
			mStartTime = now;
			mFps = mCounter;
			mCounter = 0;
		}

		mCounter++;

		super.onDraw(canvas);

		// invalidate schedules the next onDraw, which keeps the frame loop going only while
		// mRunning is set.
		if (mRunning) {
			invalidate();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		android.util.Log.d(ViewMonitor.class.getSimpleName(), "onWindowVisibilityChanged=" + visibility);
		if (visibility == View.VISIBLE) {
			mRunning = true;
			invalidate();
		} else {
			mRunning = false;
		}
	}

	public static void setTextSize(Context context, TextPaint textPaint, float sizeInHRes) {
		float scaledTextSize = scale(context, sizeInHRes);
		textPaint.setTextSize(scaledTextSize);
	}

	public static void setTextSize(Context context, Paint paint, float sizeInHRes) {
		float scaledTextSize = scale(context, sizeInHRes);
		paint.setTextSize(scaledTextSize);
	}

	public static int scale(Context context, float sizeInHRes) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		return scale(dm.widthPixels, dm.heightPixels, sizeInHRes);
	}

	/**
	 * Example: on a 1280x720 screen the scale is 0.667, so 30 becomes round(20.0 + 0.5) = 21; at
	 * 1920x1080 a size of 30 becomes 31.
	 */
	public static int scale(int deviceWidth, int deviceHeight, float sizeInHRes) {
		float scale = 1.f;
		try {
			float widthScale = deviceWidth / (float)uiWidth;///ui标注图的宽高
			float heightScale = deviceHeight / (float)uiHeight;
			//选择较小的scale提供统一的缩放比例
			scale = Math.min(widthScale, heightScale);
		} catch (Exception e) {
		}
		return Math.round(sizeInHRes*scale + 0.5f);
	}
}
