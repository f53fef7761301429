/*
 * Shows the media_clock_reminder layout as a separate panel window pinned to the top right corner.
 * The base class takes the layout in the constructor and uses the window parameters that
 * initFloatingWindowLayoutParams builds. The message and view hooks do nothing here.
 */
package com.yunos.tv.playvideo.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;

import com.yunos.tv.media.view.AbsWindowFrameLayout;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The clock shown at the top right over a full-screen play.
 */
public class ClockReminder extends AbsWindowFrameLayout {

    public ClockReminder(Context context) {
        super(context, R.layout.media_clock_reminder);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void initFloatingWindowLayoutParams() {
        wmLayoutParams = new WindowManager.LayoutParams();
        // With this gravity, x and y are offsets measured in from the right and top edges of the
        // screen.
        wmLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        wmLayoutParams.x = ResUtil.getDimensionPixelSize(R.dimen.media_clock_marginRight);
        wmLayoutParams.y = ResUtil.getDimensionPixelSize(R.dimen.media_clock_marginTop);
        wmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmLayoutParams.format = PixelFormat.TRANSLUCENT;
        wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // The clock neither takes focus nor receives touches, so remote keys and touches go to the
        // window beneath it.
        wmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // A panel window must hang on a parent window, and this token is read from the view at the
        // moment the parameters are built.
        wmLayoutParams.token = getWindowToken();
    }

    @Override
    public void initLayoutViews() {
    }
}
