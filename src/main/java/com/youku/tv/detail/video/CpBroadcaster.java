/*
 * Publishes playback-history and favorite changes for a program as system broadcasts to several
 * external receivers, each with its own action string and payload layout. The two public entry
 * points fan out to private senders in a fixed order. Each sender returns without sending, or
 * logs, when the program or its show is null. Every payload carries a deep link built from the app
 * key scheme and the yingshi_detail path, either as a raw URI string or as a serialized view
 * Intent pinned to this app's package. The only shared state is a static counter that throttles
 * periodic history events for one receiver.
 */
package com.youku.tv.detail.video;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.util.MiscUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CpBroadcaster {

    /**
     * Counts consecutive "interval" history events for the action-based receiver. It is static, so
     * every program and caller in the process shares it.
     */
    private static int xmIntervalCount = 0;

    /**
     * Sends history as flat Intent extras plus a serialized view Intent. With repeated interval
     * events the counter goes 1, 2 … 14, and each of those is dropped; at 15 the event is sent.
     * Any other event sets the counter to 0, so counting restarts at 1.
     */
    private static void broadcastHistoryToXiaomi(ProgramRBO p, int fileIndex, boolean isFirst, String from, String event) {
        Logger2.info("CPBroadcast", "broadcastHistoryToXiaomi event=" + event + " stXmIntervelTimes=" + xmIntervalCount);
        // Only every 15th "interval" event is forwarded; any other event resets the counter
        if ("interval".equalsIgnoreCase(event)) {
            xmIntervalCount += 1;
            if (xmIntervalCount % 15 != 0) {
                Logger2.debug("CPBroadcast", "broadcastHistoryToXiaomi filter interval");
                return;
            }
        } else {
            // A null event is not equal to "interval" under equalsIgnoreCase, so it also lands
            // here, resets the counter and is sent.
            xmIntervalCount = 0;
        }

        // The throttle runs before this check, so a null program still advances or resets the
        // counter.
        if (p != null && p.show != null) {
            Intent i = new Intent("com.xiaomi.video.action.USER_DATA_INTERACTION");
            i.putExtra("sub_action", "add_history");
            i.putExtra("media_id", p.getProgramId());
            i.putExtra("title", p.show.showName);
            // The episode number is 1-based and sent as a String: fileIndex 0 becomes "1".
            i.putExtra("episode_id", "" + (fileIndex + 1));
            i.putExtra("episode_size", p.show.episodeTotal);
            // The cast makes this extra a long, so receivers must read it with getLongExtra.
            i.putExtra("position", (long) p.lastplayPosition);
            i.putExtra("duration", p.duration);
            i.putExtra("poster_ver", p.show.showVthumbUrl);
            i.putExtra("poster_hor", p.show.showThumbUrl);
            i.putExtra("cp", "88");

            StringBuilder sb = new StringBuilder();
            // The link reopens the detail page at the saved position, with id, last_playPosition
            // and, when present, video_id and title as query parameters.
            sb.append(MiscUtils.getAppKey()).append("://yingshi_detail/?");
            sb.append("id=").append(p.getProgramId());
            sb.append("&last_playPosition=").append(p.lastplayPosition);
            if (!TextUtils.isEmpty(p.lastFileId)) {
                sb.append("&video_id=").append(p.lastFileId);
            }
            if (!TextUtils.isEmpty(p.getShow_showName())) {
                // The title is URI-encoded because a raw '&' or space in the name would split or
                // break the query string.
                sb.append("&title=").append(Uri.encode(p.getShow_showName()));
            }
            sb.append("&isBackYingHome=").append(false);
            sb.append("&fromApp=").append("xiaomi");
            sb.append("&fromPid=").append(BusinessConfig.getYkPid());

            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(sb.toString()));
            // Pinning the package makes the serialized Intent target this app rather than any app
            // that handles the scheme.
            viewIntent.setPackage(BusinessConfig.getAppContext().getPackageName());
            // toUri(0) flattens the Intent, including its data and package, into a string that a
            // receiver can turn back into an Intent with Intent.parseUri.
            String uri = viewIntent.toUri(0);
            Logger2.info("CPBroadcast", "broadcastHistoryToXiaomi duration=" + p.duration + " intent_uri=" + uri);
            i.putExtra("intent_uri", uri);

            BusinessConfig.getAppContext().sendBroadcast(i);
        }
    }

    /**
     * Sends history as a JSON string in the k1 extra. The JSON is an object with srcApp and an
     * item array holding one entry, whose startintent carries the raw deep-link string instead of
     * a serialized Intent.
     */
    private static void broadcastHistoryToChanghong(ProgramRBO p, int fileIndex, boolean isFirst, String from) {
        if (p != null && p.show != null) {
            try {
                JSONObject josnObj = new JSONObject();
                josnObj.put("srcApp", BusinessConfig.getAppContext().getPackageName());

                JSONObject json = new JSONObject();
                json.put("id", p.getProgramId());
                json.put("name", p.show.showName);
                json.put("imgurl", p.show.showVthumbUrl);
                // The episode is 1-based only for shows with a positive episode total; otherwise
                // it is -1. For fileIndex 2 and episodeTotal 10 this gives 3; for episodeTotal 0
                // it gives -1.
                json.put("curepisode", p.show.episodeTotal > 0 ? fileIndex + 1 : -1);
                json.put("playtime", p.lastplayPosition);
                json.put("totaltime", p.duration);

                StringBuilder sb = new StringBuilder();
                sb.append(MiscUtils.getAppKey()).append("://yingshi_detail/?");
                sb.append("id=").append(p.getProgramId());
                sb.append("&last_playPosition=").append(p.lastplayPosition);
                if (!TextUtils.isEmpty(p.lastFileId)) {
                    sb.append("&video_id=").append(p.lastFileId);
                }
                if (!TextUtils.isEmpty(p.show.showName)) {
                    sb.append("&title=").append(Uri.encode(p.show.showName));
                }
                sb.append("&isBackYingHome=").append(false);
                sb.append("&fromApp=").append("changhong");
                sb.append("&fromPid=").append(BusinessConfig.getYkPid());

                JSONObject startintent = new JSONObject();
                startintent.put("starttype", "startActivity");
                startintent.put("uri", sb.toString());
                startintent.put("pkgname", BusinessConfig.getAppContext().getPackageName());
                json.put("startintent", startintent);

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(json);
                josnObj.put("item", jsonArray);

                if (BusinessConfig.debugEnabled) {
                    Logger2.log("CPBroadcast", "broadcastHistoryToChanghong k1=" + josnObj.toString());
                }

                Intent i = new Intent("com.changhong.video.history");
                i.putExtra("action", 1);
                i.putExtra("k0", 1);
                i.putExtra("k1", josnObj.toString());
                BusinessConfig.getAppContext().sendBroadcast(i);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends history as flat extras, including the raw 0-based fileIndex, the last file id and the
     * caller's from value. Its deep link has no fromApp parameter.
     */
    private static void broadcastHistoryToYouku(ProgramRBO p, int fileIndex, boolean isFirst, String from) {
        if (p != null && p.show != null) {
            Intent i = new Intent("com.youku.ott.video.history");
            i.putExtra("program_id", p.getProgramId());
            i.putExtra("show_id", p.show.extShowId);
            i.putExtra("title", p.show.showName);
            i.putExtra("episode_index", fileIndex);
            i.putExtra("episode_id", p.lastFileId);
            i.putExtra("episode_size", p.show.episodeTotal);
            i.putExtra("position", p.lastplayPosition);
            i.putExtra("duration", p.duration);
            i.putExtra("poster_ver", p.show.showVthumbUrl);
            i.putExtra("poster_hor", p.show.showThumbUrl);
            i.putExtra("cp", "youku");
            i.putExtra("from", from);

            if (BusinessConfig.debugEnabled) {
                Logger2.info("CPBroadcast", "broadcastHistoryCommon show_id=" + p.show.extShowId);
            }

            StringBuilder sb = new StringBuilder();
            sb.append(MiscUtils.getAppKey()).append("://yingshi_detail/?");
            sb.append("id=").append(p.getProgramId());
            sb.append("&last_playPosition=").append(p.lastplayPosition);
            if (!TextUtils.isEmpty(p.lastFileId)) {
                sb.append("&video_id=").append(p.lastFileId);
            }
            if (!TextUtils.isEmpty(p.show.showName)) {
                sb.append("&title=").append(Uri.encode(p.show.showName));
            }
            sb.append("&isBackYingHome=").append(false);
            sb.append("&fromPid=").append(BusinessConfig.getYkPid());
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(sb.toString()));
            viewIntent.setPackage(BusinessConfig.getAppContext().getPackageName());
            i.putExtra("intent_uri", viewIntent.toUri(0));

            BusinessConfig.getAppContext().sendBroadcast(i);
        }
    }

    /**
     * Sends favorite changes in the same k1 JSON layout as the history sender, but with action 2
     * and the favourite action string.
     */
    private static void broadcastFavorateToChanghong(ProgramRBO p, boolean isFavorate, String from) {
        if (p == null || p.show == null) {
            Logger2.error("CPBroadcast", "broadcastFavorateToChanghong p=" + p);
            if (p != null) {
                Logger2.error("CPBroadcast", "broadcastFavorateToChanghong p.show=" + p.show);
            }
            return;
        }
        try {
            JSONObject josnObj = new JSONObject();
            josnObj.put("srcApp", BusinessConfig.getAppContext().getPackageName());

            Intent favor = new Intent("com.changhong.video.favourite");
            favor.putExtra("action", 2);
            JSONObject json = new JSONObject();
            json.put("id", p.getProgramId());
            // k0 is 1 for an add and 2 for a removal. A removal item holds only the id, with no
            // name, image or start link.
            if (isFavorate) {
                favor.putExtra("k0", 1);
                json.put("name", p.show.showName);
                json.put("imgurl", p.show.showVthumbUrl);

                // Favorite links carry no play position or video id, so they open the detail page
                // without resuming playback.
                StringBuilder sb = new StringBuilder();
                sb.append(MiscUtils.getAppKey()).append("://yingshi_detail/?");
                sb.append("id=").append(p.getProgramId());
                if (!TextUtils.isEmpty(p.show.showName)) {
                    sb.append("&title=").append(Uri.encode(p.show.showName));
                }
                sb.append("&isBackYingHome=").append(false);
                sb.append("&fromApp=").append("changhong");
                sb.append("&fromPid=").append(BusinessConfig.getYkPid());

                JSONObject startintent = new JSONObject();
                startintent.put("starttype", "startActivity");
                startintent.put("uri", sb.toString());
                startintent.put("pkgname", BusinessConfig.getAppContext().getPackageName());
                json.put("startintent", startintent);
            } else {
                favor.putExtra("k0", 2);
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            josnObj.put("item", jsonArray);

            if (BusinessConfig.debugEnabled) {
                Logger2.log("CPBroadcast", "broadcastFavorateToChanghong intent.action=" + favor.getAction() + " isAdd=" + isFavorate);
                Logger2.log("CPBroadcast", "broadcastFavorateToChanghong k1=" + josnObj.toString());
            }

            favor.putExtra("k1", josnObj.toString());
            BusinessConfig.getAppContext().sendBroadcast(favor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends favorite changes as flat extras. Action 1 adds, carrying title, posters and a
     * serialized view Intent; action 2 removes, carrying only the ids, from and cp.
     */
    private static void broadcastFavorateToYouku(ProgramRBO p, boolean isFavorate, String from) {
        if (p != null && p.show != null) {
            Intent i = new Intent("com.youku.ott.video.favorate");
            i.putExtra("from", from);
            i.putExtra("program_id", p.getProgramId());
            i.putExtra("show_id", p.show.extShowId);
            if (isFavorate) {
                i.putExtra("action", 1);
                i.putExtra("title", p.show.showName);
                i.putExtra("poster_ver", p.show.showVthumbUrl);
                i.putExtra("poster_hor", p.show.showThumbUrl);
                i.putExtra("cp", "youku");

                StringBuilder sb = new StringBuilder();
                sb.append(MiscUtils.getAppKey()).append("://yingshi_detail/?");
                sb.append("id=").append(p.getProgramId());
                if (!TextUtils.isEmpty(p.show.showName)) {
                    sb.append("&title=").append(Uri.encode(p.show.showName));
                }
                sb.append("&isBackYingHome=").append(false);
                sb.append("&fromPid=").append(BusinessConfig.getYkPid());
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(sb.toString()));
                viewIntent.setPackage(BusinessConfig.getAppContext().getPackageName());
                i.putExtra("intent_uri", viewIntent.toUri(0));
            } else {
                i.putExtra("action", 2);
                i.putExtra("cp", "youku");
            }
            BusinessConfig.getAppContext().sendBroadcast(i);
        }
    }

    /**
     * Fans one history update out to the three history senders in a fixed order. The event string
     * only affects the first sender's throttle; the other two send on every call, including
     * interval events that the first one drops.
     */
    public static void broadcastHistory(ProgramRBO p, int fileIndex, boolean isFirst, String from, String event) {
        Logger2.info("CPBroadcast", "broadcastHistory fileIndex=" + fileIndex + " isFirst=" + isFirst + " from=" + from);

        broadcastHistoryToXiaomi(p, fileIndex, isFirst, from, event);
        broadcastHistoryToChanghong(p, fileIndex, isFirst, from);
        broadcastHistoryToYouku(p, fileIndex, isFirst, from);
    }

    /**
     * Fans a favorite change out to the two favorite senders; isFavorate true adds and false
     * removes. Nothing here is throttled.
     */
    public static void broadcastFavorate(ProgramRBO p, boolean isFavorate, String from) {
        Logger2.info("CPBroadcast", "broadcastFavorate isAdd=" + isFavorate + " from=" + from);

        //Broadcast Favorite to ChangHong
        broadcastFavorateToChanghong(p, isFavorate, from);
        //Broadcast Favorite to Youku
        broadcastFavorateToYouku(p, isFavorate, from);
    }
}
