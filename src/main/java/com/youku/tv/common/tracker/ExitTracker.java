package com.youku.tv.common.tracker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.youku.uikit.router.IntentRouter;
import com.yunos.tv.entity.Program;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.util.MiscUtils;

/** Leaves a page for a program's detail screen, with the tracking info of the page left. */
public class ExitTracker {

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
