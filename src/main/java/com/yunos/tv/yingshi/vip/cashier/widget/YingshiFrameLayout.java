/*
 * FrameLayout that logs key and layout events when VipConfig.enableVipModule is set and otherwise
 * behaves like a plain FrameLayout. It stores a check flag for callers and a reset-focus flag that
 * the next layout pass clears.
 */
package com.yunos.tv.yingshi.vip.cashier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.yingshi.vip.config.VipConfig;

public class YingshiFrameLayout extends FrameLayout {
    public static final String TAG = "YingshiFrameLayout";
    private static final boolean DEBUG = false ;
    

    public YingshiFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context , attrs);
    }
    
    public YingshiFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context , attrs);
    }
    
    public YingshiFrameLayout(Context context) {
        super(context);
        init(context , null);
    }

    private void init(Context context , AttributeSet attrs) {
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
    
    /**
     * Caller-owned flag. This class only stores it through setCheck and returns it through
     * isCheck.
     */
    boolean check=false;
    private Paint mDbgPaint ;
    /**
     * Set through setResetFocusFlag and cleared by the next onLayout, with no other effect here.
     */
    private boolean mNeedResetFocus = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs only when VipConfig.enableVipModule is set. The result of the base handling is returned
        // unchanged.
        boolean b=super.onKeyDown(keyCode, event);
        if(VipConfig.enableVipModule){
            Logger2.debug(TAG, "onKeyDown "+event.getKeyCode()+",getFocusedChild():"+this.getFocusedChild()+",b :"+b) ;
        }
        return b;
    }
    long time = 0;
    int focusCounter = 0;
    int mFrameRate = 0;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Base layout runs first, so the logging reflects a completed pass.
        super.onLayout(changed, left, top, right, bottom);
        if(VipConfig.enableVipModule){
            Logger2.debug(TAG, "onLayout changed:"+changed) ;
        }
        
        // The flag is consumed by only one layout pass, so a caller has to set it again before
        // each pass it wants marked.
        if( mNeedResetFocus ){
            mNeedResetFocus = false ; 
        }
    }
    
    public void setResetFocusFlag(boolean needResetFocus) {
        mNeedResetFocus = needResetFocus ;
    }

    /**
     * The hover and draw overrides only delegate to the base class, so hover and drawing behave as
     * in FrameLayout.
     */
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return super.dispatchHoverEvent(event);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
