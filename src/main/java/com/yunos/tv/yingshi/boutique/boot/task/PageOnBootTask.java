/*
 * Runs on a boot-completed broadcast: it reads a page URI from remote configuration and opens it
 * with a view intent. Other actions, null inputs and an empty configured value do nothing. execute
 * forwards the stored context and intent to handlePageUriOnBoot, which hands a non-empty URI to
 * startUri.
 */
package com.yunos.tv.yingshi.boutique.boot.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.BackgroundExecutor;
import com.yunos.tv.config.ConfigManager;

public class PageOnBootTask extends BackgroundExecutor.Task {

    private Context context;
    private Intent intent;


    public PageOnBootTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void execute() {
        handlePageUriOnBoot(this.context, this.intent);
    }

    /**
     * 处理开机自启动时跳转到的页面
     */
	public void handlePageUriOnBoot(Context context, Intent intent) {
	    if (context == null || intent == null) {
	        return;
	    }
	    String action = intent.getAction();

	    if (Logger2.isLoggable(Log.INFO)) {
	        Logger2.i("PageOnBootTask", "handlePageUriOnBoot action: " + action);
	    }

	    if (!TextUtils.isEmpty(action) && "android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(action)) {
	        // An absent key yields the empty default, which the next check turns into no launch.
	        String pageUri = ConfigManager.getInstance().getString("orange_key_page_uri_on_boot", "");

	        if (Logger2.isLoggable(Log.INFO)) {
	            Logger2.i("PageOnBootTask", "handlePageUriOnBoot pageUri: " + pageUri);
	        }

	        if (!TextUtils.isEmpty(pageUri)) {
	            startUri(context, pageUri);
	        }
	    }
	}

    public void startUri(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Logger2.isLoggable(Log.INFO)) {
                Logger2.i("PageOnBootTask", "startUri: " + uri);
            }
            intent.setData(Uri.parse(uri));
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes the activities above an already running
            // instance of the target.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(intent);
        } catch (Throwable throwable) {
            if (Logger2.isLoggable(Log.WARN)) {
                Logger2.e("PageOnBootTask", "fail to start uri ", throwable);
            }
        }
    }

}
