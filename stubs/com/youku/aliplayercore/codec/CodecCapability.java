/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): the decoder capabilities, read from the platform's MediaCodecList. */
package com.youku.aliplayercore.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.HashMap;

public class CodecCapability {

    public static class CodecInfo {
        public String name;
        public String mime;
        public int maxWidth;
        public int maxHeight;
        public boolean adaptivePlayback;

        @Override
        public String toString() {
            return name + " " + mime + " " + maxWidth + "x" + maxHeight + " adaptive=" + adaptivePlayback;
        }
    }

    private static HashMap<String, CodecInfo> codecInfos = new HashMap<String, CodecInfo>();

    /**
     * The first decoder of the platform for the mime type, or null when it has none.
     */
    public static CodecInfo findDecoderInfo(String mime) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
                        CodecInfo codecInfo = new CodecInfo();
                        codecInfo.name = info.getName();
                        codecInfo.mime = mime;
                        if (caps.getVideoCapabilities() != null) {
                            codecInfo.maxWidth = caps.getVideoCapabilities().getSupportedWidths().getUpper();
                            codecInfo.maxHeight = caps.getVideoCapabilities().getSupportedHeights().getUpper();
                        }
                        codecInfo.adaptivePlayback = caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback);
                        synchronized (CodecCapability.class) {
                            codecInfos.put(mime, codecInfo);
                        }
                        return codecInfo;
                    }
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    /**
     * The decoder info of a mime type, probed on first use.
     */
    public static CodecInfo getDecoderInfo(String mime) {
        CodecInfo info = getCodecInfo(mime);
        return info != null ? info : findDecoderInfo(mime);
    }

    public static boolean isH265Supported() {
        return getDecoderInfo("video/hevc") != null;
    }

    public static synchronized CodecInfo getCodecInfo(String mime) {
        return codecInfos.get(mime);
    }

    public static synchronized HashMap<String, CodecInfo> getCodecInfos() {
        return new HashMap<String, CodecInfo>(codecInfos);
    }

    public static synchronized void setCodecInfos(HashMap<String, CodecInfo> infos) {
        codecInfos = infos == null ? new HashMap<String, CodecInfo>() : new HashMap<String, CodecInfo>(infos);
    }
}
