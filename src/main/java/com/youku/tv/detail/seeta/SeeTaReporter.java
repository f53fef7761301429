/*
 * Sends analytics events for the artist menu through PlayerMenuDialog.reportMapEvent: one exposure
 * event per listed artist, posted to a background executor, and one click event per selection,
 * sent on the calling thread. Entries with a non-empty segment list use the seeta keys and all
 * others use the full keys, and each event carries the entry's duration as a string.
 */
package com.youku.tv.detail.seeta;

import com.youku.tv.detail.entity.SeeTaArtistData;
import com.youku.tv.detail.menu.PlayerMenuDialog;
import com.yunos.tv.common.task.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SeeTaReporter {

    public static void reportArtistExposure(final List<SeeTaArtistData> artistList, final PlayerMenuDialog menu) {
        if (menu == null || artistList == null) {
            return;
        }
        BackgroundExecutor.getInstance().post(new BackgroundExecutor.Task() {
            @Override
            public void execute() {
                // The list is copied when the task runs, and the loop walks that copy.
                List<SeeTaArtistData> dataList = new ArrayList<SeeTaArtistData>(artistList);
                for (SeeTaArtistData item : dataList) {
                    String key = "exp_key_seeta_item_full";
                    if (item.segments != null && !item.segments.isEmpty()) {
                        key = "exp_key_seeta_item_seeta";
                    }
                    ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
                    params.put("seeta_duration", "" + item.duration);
                    menu.reportMapEvent(key, params);
                }
            }
        });
    }

    public static void reportArtistClick(SeeTaArtistData item, final PlayerMenuDialog menu) {
        // A null item or menu sends nothing.
        if (item != null && menu != null) {
            String key = "click_key_seeta_item_full";
            if (item.segments != null && !item.segments.isEmpty()) {
                key = "click_key_seeta_item_seeta";
            }
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
            params.put("seeta_duration", "" + item.duration);
            menu.reportMapEvent(key, params);
        }
    }

}
