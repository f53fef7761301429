package com.youku.tv.common.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.youku.uikit.router.IntentRouter;
import com.yunos.tv.entity.Program;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.analytics.UtEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Leaves a page for a program's detail screen, with the tracking info of the page left; reports
 * the app's exit from a page that was opened on its own (by a URI from outside).
 */
public class ExitTracker {
    private Context context;
    private String programId;
    private String subItem;
    private boolean autoPlay;
    private TBSInfo tbsInfo;

    /** A start of the program's detail screen from the context, set up by the setters. */
    public static ExitTracker with(Context context) {
        ExitTracker tracker = new ExitTracker();
        tracker.context = context;
        return tracker;
    }

    public ExitTracker setProgramId(String programId) {
        this.programId = programId;
        return this;
    }

    public ExitTracker setSubItem(String subItem) {
        this.subItem = subItem;
        return this;
    }

    /** The detail screen plays the program full screen at once. */
    public ExitTracker setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public ExitTracker setTbsInfo(TBSInfo tbsInfo) {
        this.tbsInfo = tbsInfo;
        return this;
    }

    public boolean start() {
        Uri.Builder uri = Uri.parse(MiscUtils.getAppKey() + "://yingshi_detail").buildUpon()
                .appendQueryParameter("id", programId);
        if (subItem != null) {
            uri.appendQueryParameter("subItem", subItem);
        }
        if (autoPlay) {
            uri.appendQueryParameter("isfull", "true");
        }
        return IntentRouter.startActivity(context, new Intent(Intent.ACTION_VIEW, uri.build()), null, tbsInfo);
    }

    /** Leaves a page that was opened to go back to the app's home: the home opens. */
    public void trackExit(Activity activity, String fromPage, String toPage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MiscUtils.getAppKey() + "://yingshi_home"));
        IntentRouter.startActivity(activity, intent, null, null);
    }

    public static final String EVENT_EXIT = "exit_app";

    public void report(Context context, String pageName, String exitPage) {
        UtEvent event = new UtEvent(EVENT_EXIT);
        event.pageName = pageName;
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("exit_page", exitPage);
        event.putProperties(properties);
        UtManager.getInstance().sendAnalyticsEvent(event);
    }

    public static boolean openProgram(Context context, Program program, TBSInfo tbsInfo) {
        if (program == null || program.id == null) {
            return false;
        }
        Uri.Builder uri = Uri.parse(MiscUtils.getAppKey() + "://yingshi_detail").buildUpon()
                .appendQueryParameter("id", program.id);
        if (program.name != null) {
            uri.appendQueryParameter("title", program.name);
        }
        return IntentRouter.startActivity(context, new Intent(Intent.ACTION_VIEW, uri.build()), null, tbsInfo);
    }
}
