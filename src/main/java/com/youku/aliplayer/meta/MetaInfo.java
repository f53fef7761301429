package com.youku.aliplayer.meta;

import com.youku.ups.data.WaterMarkInfo;

import java.util.List;

/**
 * What a video shows besides its stream: the water marks.
 */
public class MetaInfo {

    private final List<WaterMarkInfo> waterMarkInfos;

    public MetaInfo(List<WaterMarkInfo> waterMarkInfos) {
        this.waterMarkInfos = waterMarkInfos;
    }

    public List<WaterMarkInfo> getWaterMarkInfos() {
        return waterMarkInfos;
    }
}
