/*
 * A static facade for ad behavior that forwards each call to the InavAdListener in adManager
 * whenever one is set. While forwarding, it also records the attached context and fullscreen flag,
 * the lifecycle object, the resumed context and the paused state, holding the objects in weak
 * references. Detach and stop events clear those references only when the same context that set
 * them is passed. The query methods return false or null when adManager is null.
 */
package com.yunos.tv.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.AppExitAdInfo;

import java.lang.ref.WeakReference;

public class InavAdManagerProxy {
	private static final String TAG = "InavAdManagerProxy";
	
	/**
	 * Every forwarding method here checks this for null first, so calls before it is set only
	 * update the local fields or return defaults.
	 */
	private static InavAdListener adManager;
	private static boolean adPaused;
	/**
	 * The fullscreen value from the last onAttach call.
	 */
	private static boolean attachFlag;
	private static WeakReference<Context> attachedContext;
	private static WeakReference<Object> lifecycleObject;
	private static WeakReference<Context> resumedContext;
	
	public static String DIALOG_STOP = "wx_dialog_stop";
	public static String DIALOG_DESTORY = "wx_dialog_destory";
	public static String DIALOG_REQUEST = "wx_dialog_request";
	/**
	 * Call when the activity is attached to a window.
	 * @param context context
	 * @param fullscreen whether in the window is in fullscreen state.
	 */
	public static void onAttach(Context context, boolean fullscreen) {
		if (adManager != null) {
			adManager.onAttach(context, fullscreen);
		}
		
		// Recorded whether or not adManager is set, and replaces any earlier attached context.
		attachedContext = new WeakReference<Context>(context);
		attachFlag = fullscreen;
	}
	
	public static void onDetach(Context context) {
		if (adManager != null) {
			adManager.onDetach(context);
		}
		
		// Only the context that attached last can clear the attach state; detaching any other
		// context leaves it alone. The lifecycle object is cleared along with it.
		if (attachedContext != null) {
			if (attachedContext.get() == context) {
				attachedContext.clear();
				if (lifecycleObject != null)
					lifecycleObject.clear();
			}
		}
	}
	
	public static void setLifecycleObject(Object object) {
		if (adManager != null) {
			adManager.setLifecycleObject(object);
		}
		
		lifecycleObject = new WeakReference<Object>(object);
	}

	public static void onLifecycleEvent(Context context, String event) {
		if (adManager != null) {
			adManager.onLifecycleEvent(context, event);
		}
        
		// Only the events "resume" and "stop" change resumedContext, and a stop clears it only for
		// the context that resumed last.
		if ("resume".equals(event)) {
			resumedContext = new WeakReference<Context>(context);
		} else if ("stop".equals(event)) {
			if (resumedContext != null && resumedContext.get() == context) {
				resumedContext.clear();
			}
		}
	}

	/**
	 * 传入false的时候，会把之前设置的暂停状态清空。
	 * @param active 是否激活
	 */
	public static void setAdActive(boolean active) {
		if (adManager != null) adManager.setAdActive(active);
		
		// Deactivating resets adPaused, so a later activation starts unpaused. Activating leaves
		// adPaused unchanged.
		if (!active) adPaused = false;
	}
	
	/**
	 * 传入true暂停，传入false继续
	 * @param paused 是否暂停
	 */
	public static void setAdPaused(boolean paused) {
		if (adManager != null) adManager.setAdPaused(paused);
		
		adPaused = paused;
	}

	public static boolean isAdShowing() {
		// With no adManager, the ad is always reported as not showing.
		if (adManager != null) return adManager.isAdShowing();
		return false;
	}

	public static void setAdHidden(boolean hidden) {
		if (adManager != null) adManager.setAdHidden(hidden);
	}
	
	public static boolean isAdLoaded() {
		if (adManager != null) return adManager.isAdLoaded();
		else return false;
	}
	
	public static AppExitAdInfo getExitAdInfo() {
		if (adManager != null) return adManager.getExitAdInfo();
		else return null;
	}
	
	public static boolean showExitAd(Context context, Bitmap bitmap) {
		if (adManager != null) return adManager.showExitAd(context, bitmap);
		else return false;
	}
	public static void setThirdAppEnter(String pkg){
    	if(BusinessConfig.DEBUG == true){
    		Log.d(TAG, "setThirdAppEnter:" + pkg);
    	}
    	if(adManager != null){
    		adManager.setThirdAppEnter(pkg);
    	}
    }
    
    public static void sendTopStep(Context context, String step){
    	if(BusinessConfig.DEBUG == true){
    		Log.d(TAG, "sendTopStep:" + step);
    	}
    	if(adManager != null){
    		adManager.sendTopStep(context, step);
    	}
    }
    
    public static void sendWxVideoDataChange(String videoId) {
    	if(BusinessConfig.DEBUG == true){
    		Log.d(TAG, "sendWXVideoDataChange:" + videoId);
    	}
    	if(adManager != null){
    		adManager.sendWxVideoDataChange(videoId);
    	}
    }
    
	
	/**
	 * Callback set that the facade forwards to, with one method for each forwarding method above.
	 */
	public static interface InavAdListener {
		
		void onAttach(Context context, boolean fullscreen);
		void onDetach(Context context);
		void setLifecycleObject(Object object);
		
		void onLifecycleEvent(Context context, String event);
		void setAdHidden(boolean hidden);
		void setAdActive(boolean active);
		void setAdPaused(boolean paused);
		boolean isAdShowing();
		void sendWxVideoDataChange(String videoId);
		void sendTopStep(Context context, String step);
		void setThirdAppEnter(String pkg);
		boolean isAdLoaded();
		AppExitAdInfo getExitAdInfo();
		boolean showExitAd(Context context, Bitmap bitmap); 
		
	}

}
