package com.youku.ups.codec;

import com.youku.ups.common.CodecType;
import com.youku.ups.data.UrlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the streams whose codec is enabled in the codec list. A stream without a known codec is
 * taken as H264.
 */
public class CodecSelector {

    private List<CodecInfo> codecList;

    public void setCodecList(List<CodecInfo> codecList) {
        this.codecList = codecList;
    }

    public List<UrlInfo> filterUrls(List<UrlInfo> urls) {
        List<UrlInfo> result = new ArrayList<UrlInfo>();
        if (urls == null) {
            return result;
        }
        for (UrlInfo url : urls) {
            CodecType type = CodecType.of(url.codec);
            for (CodecInfo codec : codecList) {
                if (codec.enabled && codec.codecType == type) {
                    result.add(url);
                    break;
                }
            }
        }
        return result;
    }
}
