/*
 * Forwards each kind of ad exposure event to the SDK's expose manager. When both the ad item and
 * the video info are present, it first tags the item with the playback session id and media type.
 * The class holds no state of its own beyond a lazily created instance. Every forwarding call
 * passes false as the final argument.
 */
package com.youku.xadsdk.base.expose;

import com.alimm.xadsdk.AdSdk;
import com.alimm.xadsdk.base.expose.ExposeManager;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.AdSdkLog;
import com.zalmefen.ad.model.VideoInfo;

public class ExposeWrapper {
    /**
     * volatile makes a thread that reads a non-null value see a fully constructed object, which
     * the double-checked creation below relies on.
     */
    private static volatile ExposeWrapper instance;

    public static ExposeWrapper getInstance() {
        // Double Check Locking
        if (instance == null) {
            // Creation is rechecked while holding the ExposeManager class lock, so concurrent
            // first calls create at most one instance.
            synchronized (ExposeManager.class) {
                if (instance == null) {
                    instance = new ExposeWrapper();
                    AdSdkLog.debug("ExposeWrapper", "getInstance: new sInstance = " + instance);
                }
            }
        }
        return instance;
    }

    /**
     * Takes no video info, so the item is forwarded without session or media-type tags.
     */
    public void exposeItem(AdvItem item, boolean post) {
        AdSdk.getInstance().getExposeManager().exposeItem(item, post, false);
    }

    public void exposeStart(AdvItem item, VideoInfo videoInfo, boolean post) {
        // If either argument is null, tagging is skipped but the event is still forwarded.
        // mediaType is stored as its decimal string, so 2 becomes "2".
        if (item != null && videoInfo != null) {
            item.putExtend("session_id", videoInfo.sessionId);
            item.putExtend("media_type", String.valueOf(videoInfo.mediaType));
        }
        AdSdk.getInstance().getExposeManager().exposeStart(item, post, false);
    }

    public void exposeEnd(AdvItem item, VideoInfo videoInfo, boolean post) {
        // Same tagging rule as exposeStart: both objects must be non-null, otherwise the end event
        // goes out untagged.
        if (item != null && videoInfo != null) {
            item.putExtend("session_id", videoInfo.sessionId);
            item.putExtend("media_type", String.valueOf(videoInfo.mediaType));
        }
        AdSdk.getInstance().getExposeManager().exposeEnd(item, post, false);
    }

    public void exposeComplete(AdvItem item, VideoInfo videoInfo, boolean post) {
        // The completion event carries the same two tags when available.
        if (item != null && videoInfo != null) {
            item.putExtend("session_id", videoInfo.sessionId);
            item.putExtend("media_type", String.valueOf(videoInfo.mediaType));
        }
        AdSdk.getInstance().getExposeManager().exposeComplete(item, post, false);
    }

    public void exposeClick(AdvItem item, VideoInfo videoInfo, boolean post) {
        // The click is tagged the same way before forwarding.
        if (item != null && videoInfo != null) {
            item.putExtend("session_id", videoInfo.sessionId);
            item.putExtend("media_type", String.valueOf(videoInfo.mediaType));
        }
        AdSdk.getInstance().getExposeManager().exposeClick(item, post, false);
    }

    public void exposeAtPosition(AdvItem item, int position, VideoInfo videoInfo, boolean post) {
        if (item != null && videoInfo != null) {
            item.putExtend("session_id", videoInfo.sessionId);
            item.putExtend("media_type", String.valueOf(videoInfo.mediaType));
        }
        // position is passed through unchanged, after the usual conditional tagging.
        AdSdk.getInstance().getExposeManager().exposeAtPosition(item, position, post, false);
    }

    public void exposeSkip(AdvItem item, String trackUrl, int position, VideoInfo videoInfo, boolean post) {
        AdSdkLog.debug("ExposeWrapper", "------> disposeSkipIMP()");
        if (item != null && videoInfo != null) {
            item.putExtend("session_id", videoInfo.sessionId);
            item.putExtend("media_type", String.valueOf(videoInfo.mediaType));
        }
        // trackUrl and position are forwarded exactly as given, together with the same conditional
        // tags.
        AdSdk.getInstance().getExposeManager().exposeSkip(item, trackUrl, position, post, false);
    }
}
