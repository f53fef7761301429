/*
 * Manages a small overlay holding two text lines, a register number and a license number, which is
 * inflated once and added into the given video view at its top-right corner. Each show call sizes
 * and places the overlay for full-screen or small-window mode, sets the text, and posts a delayed
 * hide message to the video view's handler. Hide calls set the line to GONE and clear its shown
 * flag and start time. Each line keeps its own start time, so repeated show calls share one
 * display window measured from the first call rather than restarting it. Both shows are skipped
 * while the video is in float mode.
 */
package com.yunos.tv.player.media.view;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.ResUtils;
import com.yunos.tv.yingshi.boutique.R;

public class RegisterLicenseNumView {
	
	/**
	 * Wall-clock time of the first show since the last hide or reset; -1 means no window is
	 * running. The license field below works the same way.
	 */
	private long registerStartTime = -1;
	private long licenseStartTime = -1;
	private OTTVideoView videoView = null;
	/**
	 * Taken from the video view at construction; it is null if the view has no handler yet, and
	 * ensureHandler retries later.
	 */
	private Handler handler = null;
	private RelativeLayout registerNumLayout = null;
	/**
	 * Set by a show call and cleared by the matching hide; updateTextSizes only touches lines
	 * whose flag is set.
	 */
	private boolean registerNumShown = false;
	private boolean licenseNumShown = false;
	
	private TextView licenseNumText;
	private TextView registerNumText;
	
	public RegisterLicenseNumView(OTTVideoView view) {
		videoView = view;
		handler = view.getHandler();
        // Inflated without a parent, so it has no layout params until updateLayout first adds it
        // to the video view.
        registerNumLayout = (RelativeLayout) LayoutInflater.from(OTTPlayer.getInstance().getContext()).inflate(R.layout.regitster_license_num, null);
        licenseNumText = (TextView)registerNumLayout.findViewById(R.id.license_num_text);
        registerNumText = (TextView)registerNumLayout.findViewById(R.id.register_num_text);
	}
	
	public boolean isVideoFloatShowing() {
		return (videoView != null && videoView.isVideoFloat());
	}
	
	private boolean isFullScreen(){
		return (videoView != null && videoView.isFullScreen());
	}

    /**
     * Picks margins for the current mode and either adds the overlay with new params or updates
     * the params it already has. Reused params are cast to FrameLayout.LayoutParams, so the video
     * view must hand out that type. With MATCH_PARENT height, the top and bottom margins together
     * set the overlay's height inside the video view.
     */
    private void updateLayout(){
        int margin_right;
        int margin_top;
        int margin_bottom;
        if(isFullScreen()){
            margin_right = ResUtils.getDimensionPixelSize(R.dimen.license_num_mright);
            margin_top = ResUtils.getDimensionPixelSize(R.dimen.license_num_mtop);
            margin_bottom = ResUtils.getDimensionPixelSize(R.dimen.register_num_bottom);
        }else{
            margin_right = ResUtils.getDimensionPixelSize(R.dimen.small_license_num_mright);
            margin_top = ResUtils.getDimensionPixelSize(R.dimen.small_license_num_mtop);
            margin_bottom = ResUtils.getDimensionPixelSize(R.dimen.small_register_num_bottom);
        }
        FrameLayout.LayoutParams lp;
        // A negative index means the overlay is not a child yet, so it is added; otherwise only
        // its params are updated, since adding a view that already has a parent throws.
        int index = videoView.indexOfChild(registerNumLayout);
        if(index < 0){
            lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                    , LayoutParams.MATCH_PARENT);
        }else{
            lp = (FrameLayout.LayoutParams) registerNumLayout.getLayoutParams();
        }
        lp.gravity = Gravity.RIGHT|Gravity.TOP;
        lp.rightMargin = margin_right;
        lp.topMargin = margin_top;
        lp.bottomMargin = margin_bottom;
        if(index < 0) {
            videoView.addView(registerNumLayout,lp);
        }else{
            videoView.updateViewLayout(registerNumLayout,lp);
        }
    }

	/**
	 * Example with duration 10000: the first call starts the window and schedules a hide in 10000
	 * ms; a call 4000 ms later reschedules it 6000 ms out, so the hide still lands 10000 ms after
	 * the first call; a call at 12000 ms returns early and changes nothing.
	 */
	public void showRegisterNum(String text,long duration){
        updateLayout();
		if(isVideoFloatShowing()){
			if (SLog.isEnable()) {
				SLog.i("RegisterLicenseNumView", "showRegisterNum video float, ignore");
			}
			return;
		}
		if(registerStartTime == -1){
			registerStartTime = System.currentTimeMillis();
		}
		// nextTime is the time elapsed in the window, and delayTime is what is left of it.
		long nextTime = System.currentTimeMillis() - registerStartTime;
		long delayTime = duration - nextTime;
		SLog.i("RegisterLicenseNumView", " show register delay time: " + delayTime);
		if(delayTime < 0){
			return;
		}
		// Elapsed time is negative only if the system clock moved backwards after the start was
		// recorded.
		if(nextTime < 0) {
			SLog.i("RegisterLicenseNumView","showRegisterNum time out: " + nextTime);
			return;
		}
        int textSize ;
        if(isFullScreen()){
            textSize = ResUtils.getDimensionPixelSize(R.dimen.register_num_text_size);
        }else{
            textSize = ResUtils.getDimensionPixelSize(R.dimen.small_register_num_text_size);
        }
        // Null or empty text is shown as an empty string, so the line is visible but blank.
        if(TextUtils.isEmpty(text)){
            text = "";
        }
        SLog.d("RegisterLicenseNumView","showRegisterNum："  + text);
        if(registerNumText.getVisibility() != View.VISIBLE){
            registerNumText.setVisibility(View.VISIBLE);
        }
        registerNumShown = true;
        registerNumText.setTextColor(Color.WHITE);
        registerNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        registerNumText.setFocusable(false);
        registerNumText.setText(text);
        // Removing the pending hide first keeps a single hide message per line, timed from the
        // latest call. If no handler can be found, no hide is scheduled and the text stays until
        // hideRegisterNum is called.
        if(ensureHandler()){
            handler.removeMessages(OTTVideoView.MSG_HIDE_REGISTER_NUM);
            handler.sendEmptyMessageDelayed(OTTVideoView.MSG_HIDE_REGISTER_NUM, delayTime);
        }
	}

    /**
     * Brings the overlay in line with the current screen mode: it re-places the overlay if either
     * line is shown, then resizes only the lines whose shown flag is set, using the full-screen or
     * small dimensions.
     */
    public void updateTextSizes(){
        if(registerNumShown || licenseNumShown){
            updateLayout();
        }
        if(isFullScreen()){
            if(registerNumText!=null && registerNumShown){
            int registerTextSize = ResUtils.getDimensionPixelSize(R.dimen.register_num_text_size);
            registerNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX,registerTextSize);
            }
            if(licenseNumText!=null && licenseNumShown){
                int licenseTextSize = ResUtils.getDimensionPixelSize(R.dimen.license_num_text_size);
                licenseNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX,licenseTextSize);
            }
        }else{
            if(registerNumText!=null && registerNumShown){
                int registerTextSize = ResUtils.getDimensionPixelSize(R.dimen.small_register_num_text_size);
                registerNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX,registerTextSize);
            }
            if(licenseNumText!=null && licenseNumShown){
                int licenseTextSize = ResUtils.getDimensionPixelSize(R.dimen.small_license_num_text_size);
                licenseNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX,licenseTextSize);
            }
        }
    }
	
	/**
	 * Same timing rules as showRegisterNum, with its own start time and hide message; here the
	 * float check runs before updateLayout.
	 */
	public void showLicenseNum(String text,long duration) {
		if(isVideoFloatShowing()){
			if (SLog.isEnable()) {
				SLog.i("RegisterLicenseNumView", "showRegisterNum video float, ignore");
			}
			return;
		}
        updateLayout();
		if(licenseStartTime == -1){
			licenseStartTime = System.currentTimeMillis();
		}
		long nextTime = System.currentTimeMillis() - licenseStartTime;
		if(nextTime < 0){
			SLog.i("RegisterLicenseNumView", "show license Num time out: " + nextTime);
			return;
		}
		long delayTime = duration - nextTime;
		SLog.i("RegisterLicenseNumView"," show license delay time: " + delayTime);
		if(delayTime < 0){
			return;
		}
        int textSize ;
        if(isFullScreen()){
            textSize = ResUtils.getDimensionPixelSize(R.dimen.license_num_text_size);
        }else{
            textSize = ResUtils.getDimensionPixelSize(R.dimen.small_license_num_text_size);
        }
        SLog.d("RegisterLicenseNumView", "showLicenserNum");
        if(TextUtils.isEmpty(text)){
            text = "";
        }
		if(licenseNumText.getVisibility() != View.VISIBLE){
            licenseNumText.setVisibility(View.VISIBLE);
		}
		licenseNumShown = true;
        licenseNumText.setTextColor(Color.WHITE);
        licenseNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        licenseNumText.setFocusable(false);
        licenseNumText.setText(text);
		if(ensureHandler()){
			handler.removeMessages(OTTVideoView.MSG_HIDE_LICENSE_NUM);
			handler.sendEmptyMessageDelayed(OTTVideoView.MSG_HIDE_LICENSE_NUM, delayTime);
		}
	}
	
    /**
     * Cancels the pending hide, then resets the flag and start time so the next show opens a fresh
     * window.
     */
    public void hideLicenseNum(){
    	SLog.d("RegisterLicenseNumView","hideLicenseNum");
    	if(ensureHandler()){
			handler.removeMessages(OTTVideoView.MSG_HIDE_LICENSE_NUM);
    	}
    	licenseNumShown = false;
    	licenseStartTime = -1;
    	if(licenseNumText != null){
    		licenseNumText.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Cancels the scheduled hide without hiding the text or resetting the window.
     */
    public void removeLicenseMessages(){
    	if(ensureHandler()){
			handler.removeMessages(OTTVideoView.MSG_HIDE_LICENSE_NUM);
    	}
    }
    
    public void removeRegisterMessages(){
    	if(ensureHandler()){
    		handler.removeMessages(OTTVideoView.MSG_HIDE_REGISTER_NUM);
    	}
    }
    
    public boolean isLicenseNumShown(){
    	return licenseNumShown;
    }
    
    public boolean isRegisterNumShown(){
    	return registerNumShown;
    }
    
    public void hideRegisterNum(){
    	SLog.d("RegisterLicenseNumView","hideRegisterNum");
    	if(ensureHandler()){
        	handler.removeMessages(OTTVideoView.MSG_HIDE_REGISTER_NUM);
    	}
		registerStartTime = -1;
		registerNumShown = false;
    	if(registerNumText != null){
    		registerNumText.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Resets both windows without hiding anything, so the next show of either line starts timing
     * anew.
     */
    public void resetTimers(){
    	licenseStartTime = -1;
    	registerStartTime = -1;
    }
    
    /**
     * Fetches the handler lazily because the view may not have one when this object is built;
     * returns whether one is now available.
     */
    private boolean ensureHandler(){
    	if(handler == null && videoView != null){
    		handler = videoView.getHandler();
    	}
    	return handler != null;
    }

}
