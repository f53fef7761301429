/*
 * Shows a loading layout only on certain device models, then hands launch handling to a
 * LaunchIntentChecker, both when created and on each new intent. The activity finishes itself as
 * soon as it is stopped.
 */
package com.evvidor.tv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.yunos.tv.common.log.Logger2;
import com.youku.tv.home.LaunchIntentChecker;
import com.yunos.tv.common.utils.HostAddressUtils;
import com.yunos.tv.yingshi.boutique.R;

public class WelcomeActivity extends Activity {
	private LaunchIntentChecker homeController = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        final String CUR_DEVELOP_NAME = HostAddressUtils.getProperty("ro.product.model");
        // Only a non-empty model string that contains the brand substring, in any case, gets the
        // loading layout; other devices get no content view set.
        if(!TextUtils.isEmpty(CUR_DEVELOP_NAME) && CUR_DEVELOP_NAME.toLowerCase().contains("hisense")) {    
        	setContentView(R.layout.welcome_loading);
        }
		this.homeController = new LaunchIntentChecker(this);
		this.homeController.launch();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing here means the activity is not kept once it is hidden.
		this.finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
    	if (Logger2.isLoggable(Log.INFO)) {
    		Logger2.info("WelcomeActivity", "onNewIntent: " + intent);
    	}
	    // Reuses the checker built in onCreate and builds one only if the field is still null.
	    if (this.homeController == null) {
			this.homeController = new LaunchIntentChecker(this);
		}
		this.homeController.launch();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // The result starts as true, so an event whose dispatch threw ActivityNotFoundException is
        // reported as handled.
        boolean result = true;
        try {
			result = super.dispatchKeyEvent(event);
        } catch (ActivityNotFoundException ex) {
    		if (Logger2.isLoggable(Log.WARN)) {
        		Logger2.warn("WelcomeActivity", "dispatchKeyEvent ", ex);
        	}
        }
        return result;
	}
}
