package com.yunos.tv.player.entity;

import com.youku.ups.data.UrlInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The streams of one audio language: per definition code, its H.264 and H.265 stream of the play
 * service's answer, and the definitions built from them (in order, the auto one last).
 */
public class LanguageInfo {

    /** The H.264 and H.265 streams of one definition. */
    public static class LanguageStreamInfo {
        public UrlInfo mH264StreamInfo;
        public UrlInfo mH265StreamInfo;
    }

    public HashMap<Integer, LanguageStreamInfo> definitionUrlMap = new HashMap<>();
    public List<Definition> definitions = new ArrayList<>();
}
