/* Stand-in for the phenix image loader's animated image drawable. The stand-in renders no
 * animation: it draws nothing, keeps the loop settings and tells its listener when stopped. */
package com.taobao.phenix.animate;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.taobao.pexode.animate.AnimatedImage;

public class b extends Drawable {

    private final AnimatedImage image;
    private c listener;
    private int loopTimes;
    private boolean running;

    public b(AnimatedImage image) {
        this.image = image;
    }

    public void a(c loopListener) {
        listener = loopListener;
    }

    /** Loops to play (0 = endless). */
    public void a(int times) {
        loopTimes = times;
    }

    /** Pauses. */
    public void d() {
        running = false;
    }

    /** Stops: the loop ends. */
    public void e() {
        running = false;
        if (listener != null) {
            listener.onLoopCompleted(loopTimes, loopTimes);
        }
    }

    /** Releases the frames. */
    public void g() {
        running = false;
        listener = null;
    }

    @Override
    public int getIntrinsicWidth() {
        return image == null ? -1 : image.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return image == null ? -1 : image.height;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
