package com.yunos.tv.player.videoclip;

import java.util.Map;

public class HttpNetTool {
    public static class CacheConfig {

    }
    public static class Companion {

    }
    public static class FileUtils {

    }
    public static class IoUtils {

    }
    public static class KeyGenerator {

    }
    public static class Request {

    }
    public static void closeRequest(Request p0) { }
    public static InputStream getInputStream(Request p0) { return null; }
    public static boolean isSuccessful(Request p0) { return false; }
    public static void openRequest(String p0, Map<String,String> p1) { }
}
