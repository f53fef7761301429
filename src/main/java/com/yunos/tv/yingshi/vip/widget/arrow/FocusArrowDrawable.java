/*
 * Wraps another drawable, draws it unchanged, and while the state set contains state_focused adds
 * a right-pointing triangle at the middle of the right edge. The triangle is filled with the
 * wrapped drawable's paint or color. The nested constant state lets copies be built as new
 * wrappers around a fresh copy of the wrapped drawable.
 */
package com.yunos.tv.yingshi.vip.widget.arrow;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class FocusArrowDrawable extends DrawableWrapper {

    public FocusArrowDrawable(Drawable drawable) {
        super(drawable);
        if(null != drawable){
            // Left null when the wrapped drawable is null, so getConstantState then returns null.
            stateWrapper = new WrappedConstantState(drawable.getConstantState());
        }
    }
    /**
     * Paint used to fill the arrow when the wrapped drawable is a ColorDrawable.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int[] state = getState();
        for (int s:state){
            Log.i("FocusArrow","state"+s);
            switch (s){
                case android.R.attr.state_focused:{

                    Log.i("FocusArrow","indexfocused:has");
                    // Right-pointing triangle at the vertical middle of the right edge
                    Rect rec = getBounds();
                    int x = rec.right-1;
                    int top = rec.top;
                    int height = rec.height();
                    int y = top+height/2;
                    // For height 100 with the default ratio, the base is 25 and spans y-12.5 to
                    // y+12.5 about the midline. The tip is at right-1+12.5-2, about 9.5 px beyond
                    // the right bound.
                    float arrowBase = height*sizeRatio;
                    float headline =y - arrowBase/2;
                    Path path = new Path();
                    path.moveTo(x,headline);
                    path.lineTo(x+arrowBase/2 -2,y);
                    path.lineTo(x,y+arrowBase/2);
                    path.lineTo(x,headline);
                    path.close();
                    Drawable mDrawable = getDrawable();
                    // Only a ShapeDrawable or ColorDrawable supplies a fill; any other wrapped
                    // drawable gets no arrow.
                    if (mDrawable instanceof ShapeDrawable) {
                        canvas.drawPath(
                                path, ((ShapeDrawable)mDrawable).getPaint());
                    } else  if (mDrawable instanceof ColorDrawable) {
                        paint.setColor(((ColorDrawable) mDrawable).getColor());
                        canvas.drawPath(
                                path,paint
                        );
                    }

                }
                break;
            }

        }
    }

    /**
     * Fraction of the bounds height used as the triangle's base length.
     */
    float sizeRatio = 0.25f;

    WrappedConstantState stateWrapper;

    @Override
    public void getOutline(@NonNull Outline outline) {
        super.getOutline(outline);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // Outline alpha is forced to full opacity after the wrapped drawable has filled the
            // outline.
            outline.setAlpha(1);
        }
    }

    @Nullable
    @Override
    public ConstantState getConstantState() {
        return stateWrapper;
    }
    public class WrappedConstantState extends ConstantState {

        ConstantState wrappedState = null;

        public WrappedConstantState(ConstantState state) {
            wrappedState = state;
        }

        @Override
        public int getChangingConfigurations() {
            // Returns 0, so no configuration change flags are reported for copies.
            return 0;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            // Without a wrapped state this falls back to the outer instance's current drawable, so
            // the copy shares that drawable rather than getting its own.
            return new FocusArrowDrawable((wrappedState==null)?getDrawable():wrappedState.newDrawable());
        }

    }

}
