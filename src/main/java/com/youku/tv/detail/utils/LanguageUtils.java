/*
 * Reads a video manager's audio-language list, and finds a language in such a list by delegating
 * to VideoManager.indexOfLanguage.
 */
package com.youku.tv.detail.utils;

import com.yunos.tv.player.entity.Audiolang;
import com.yunos.tv.playvideo.VideoManager;

import java.util.ArrayList;
import java.util.List;

public class LanguageUtils {

    public static final String TAG = "LanguageUtils";
    /**
     * Never returns null: a null manager, or a null list from getAudioLangs, gives a new empty
     * list.
     */
    public static List<Audiolang> getAudioLangList(VideoManager videoManager) {
        List<Audiolang> audioLangList;
        if(videoManager!=null){
            audioLangList = videoManager.getAudioLangs();
            if(audioLangList != null){
                return audioLangList;
            }
        }
        return new ArrayList<Audiolang>();
    }

    public static int findAudioLangIndex(String lang, List<Audiolang> list) {
        return VideoManager.indexOfLanguage(lang, list);
    }

}
