package com.youku.uikit.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.ut.TBSInfo;

/**
 * Starts the screen of an intent with the tracking info of the page it is opened from. A start
 * that fails (no screen answers the intent) is logged and reported as false.
 */
public class IntentRouter {
    private static final String TAG = "IntentRouter";

    public static boolean startActivity(RaptorContext raptorContext, Intent intent, ENode node, TBSInfo tbsInfo) {
        return raptorContext != null && startActivity(raptorContext.getContext(), intent, node, tbsInfo);
    }

    public static boolean startActivity(Context context, Intent intent, ENode node, TBSInfo tbsInfo) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            TBSInfo.addTbsInfo(intent, tbsInfo, null);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger2.w(TAG, "startActivity failed: " + intent + ", " + e);
            return false;
        }
    }
}
