package com.youku.uikit.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.util.ActivityStarter;

/**
 * Starts the screen of an intent with the tracking info of the page it is opened from, through the
 * app's ActivityStarter, after the handler of its URI's host (click.Router) is told: a plain view
 * intent of a URI by the URI (which also preloads a detail screen's play data), any other intent
 * as it is. ActivityStarter logs a start that fails; a start refused before it (no context or
 * intent, or no tracking info in a debug build) is false.
 */
public class IntentRouter {
    private static final String TAG = "IntentRouter";

    /** Opens a page by its name: MULTIMODE, the home shell's multi-mode page. Any other name: false. */
    public static boolean start(RaptorContext raptorContext, String page, TBSInfo tbsInfo) {
        if (!"MULTIMODE".equals(page)) {
            return false;
        }
        return startActivity(raptorContext, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("yunostv_homeshell://multi_mode")), null, tbsInfo);
    }

    public static boolean startActivity(RaptorContext raptorContext, Intent intent, ENode node, TBSInfo tbsInfo) {
        return raptorContext != null && startActivity(raptorContext.getContext(), intent, node, tbsInfo);
    }

    public static boolean startActivity(Context context, Intent intent, ENode node, TBSInfo tbsInfo) {
        if (context == null || intent == null) {
            return false;
        }
        boolean newTask = !(context instanceof Activity);
        com.youku.uikit.router.click.Router.getInstance().handleIntent(intent, node);
        try {
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                    && intent.getComponent() == null && intent.getExtras() == null && intent.getFlags() == 0) {
                ActivityStarter.startActivityByUri(context, intent.getDataString(), tbsInfo, newTask);
            } else {
                ActivityStarter.startActivityByIntent(context, intent, tbsInfo, newTask);
            }
            return true;
        } catch (Exception e) {
            Logger2.w(TAG, "startActivity failed: " + intent + ", " + e);
            return false;
        }
    }
}
