package com.yunos.tv.player.helper;

import com.yunos.tv.player.data.AdRepositoryData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.data.UpsRepositoryData;
import com.yunos.tv.player.interaction.InteractionVideoData;
import com.yunos.tv.player.interaction.ScriptsRequest;

public class ParamCheck {
    public static void check(AdResult p0) { }
    public static void check(String p0) { }
    public static boolean checkNotNull(AdRepositoryData p0, String p1) { return false; }
    public static boolean checkNotNull(AdView p0, String p1) { return false; }
    public static boolean checkNotNull(String p0) { return false; }
    public static boolean checkNotNull(UpsRepositoryData p0, String p1) { return false; }
    public static boolean checkNotNull(UpsView p0, String p1) { return false; }
    public static boolean checkNotNull(VideoResult p0) { return false; }
    public static void requireNonNull(IVideoDataParams<ScriptsRequest> p0, String p1) { }
    public static void requireNonNull(InteractionVideoData p0, String p1) { }
    public static void requireNonNull(InteractionView p0, String p1) { }
}
