/*
 * Turns a clicked recommendation card into a URI and starts the activity for that URI. It uses the
 * context, fallback tracking info and click name fixed at construction. handleClick is the only
 * entry point: it ignores a null card, logs every other click, and starts something only when a
 * URI was found.
 */
package com.yunos.tv.yingshi.vip.cashier.entity;

import android.content.Context;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.entity.extra.RecommendProgram;
import com.yunos.tv.entity.extra.RecommendUri;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.ut.TBSInfo;

/**
 * Opens what a recommended card points at: its URI, or the detail page of its program. Other
 * cards open nothing.
 */
public class YingshiHomeRecommendHandler {
    private static final String TAG = "RecommendHandler";
    private final Context context;
    private final TBSInfo tbsInfo;
    private final String clickName;

    public YingshiHomeRecommendHandler(Context context, TBSInfo tbsInfo, String clickName) {
        this.context = context;
        this.tbsInfo = tbsInfo;
        this.clickName = clickName;
    }

    public void handleClick(YingshiHomeTipCardInfo info, TBSInfo tbsInfo) {
        if (info == null) {
            return;
        }
        String uri = null;
        if (info.extra instanceof RecommendUri) {
            uri = ((RecommendUri) info.extra).uri;
        } else if (info.extra instanceof RecommendProgram) {
            uri = MiscUtils.getAppKey() + "://yingshi_detail?id=" + ((RecommendProgram) info.extra).programId;
        }
        // This runs even when no URI was found, so clicks on cards that open nothing are still
        // logged.
        Logger2.d(TAG, clickName + " " + info.bizType + " " + uri);
        if (uri != null) {
            // The tbsInfo passed to this call takes priority, and the one given at construction is
            // used only when it is null.
            ActivityStarter.startActivityByUri(context, uri, tbsInfo != null ? tbsInfo : this.tbsInfo, false);
        }
    }
}
