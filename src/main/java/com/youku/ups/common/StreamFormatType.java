/*
 * Each constant carries the lower-case type name used in UPS answers. getTypeByName maps a name
 * back with a linear scan over values(), and isH265 and isH264 sort a type by the prefix of that
 * name.
 */
package com.youku.ups.common;

/**
 * The stream types a UPS answer names (a stream's streamType): codec family (4 H.264, 5 H.265),
 * container and definition.
 */
public enum StreamFormatType {
    F3GP("3gp"),
    FLV("flv"),
    FLV_HD("flvhd"),
    MP4("mp4hd"),
    HD2("mp4hd2"),
    HD3("mp4hd3"),
    MP4HD3V2_SDR_ATMOS("mp4hd3v2_sdr_atmos"),
    MP4HD3V2_SDR_DOLBY("mp4hd3v2_sdr_dolby"),
    MP4HD3V3_SDR_ATMOS("mp4hd3v3_sdr_atmos"),
    MP4HD3V3_SDR_DOLBY("mp4hd3v3_sdr_dolby"),
    MP5SD("mp5sd"),
    MP5HD("mp5hd"),
    MP5HD2("mp5hd2"),
    MP5HD3("mp5hd3"),
    MP5HD4("mp5hd4"),
    MP5HD4V3("mp5hd4v3"),
    MP5HD3V2_HDR_ATMOS("mp5hd3v2_hdr_atmos"),
    MP5HD3V2_HDR_DOLBY("mp5hd3v2_hdr_dolby"),
    MP5HD3V3_HDR_ATMOS("mp5hd3v3_hdr_atmos"),
    MP5HD3V3_HDR_DOLBY("mp5hd3v3_hdr_dolby"),
    MP5HD3V3_VISION_ATMOS("mp5hd3v3_vision_atmos"),
    MP5HD3V3_VISION_DOLBY("mp5hd3v3_vision_dolby"),
    CMAF4SD("cmaf4sd"),
    CMAF4HD("cmaf4hd"),
    CMAF4HD2("cmaf4hd2"),
    CMAF4HD3("cmaf4hd3"),
    CMAF4HD4("cmaf4hd4"),
    CMAF5SD("cmaf5sd"),
    CMAF5HD("cmaf5hd"),
    CMAF5HD2("cmaf5hd2"),
    CMAF5HD3("cmaf5hd3"),
    CMAF5HD4("cmaf5hd4"),
    HLS4HD3_SDR("hls4hd3_sdr"),
    HLS4HD3_SDR_HFR("hls4hd3_sdr_hfr"),
    HLS5HD3_SDR("hls5hd3_sdr"),
    HLS5HD3_SDR_HFR("hls5hd3_sdr_hfr"),
    HLS5HD4_SDR("hls5hd4_sdr"),
    HLS5HD4_SDR_HFR("hls5hd4_sdr_hfr");

    private final String typeName;

    StreamFormatType(String typeName) {
        this.typeName = typeName;
    }

    /**
     * The type of a stream type name, ignoring case; null for an unknown name.
     */
    public static StreamFormatType getTypeByName(String name) {
        for (StreamFormatType type : values()) {
            // equalsIgnoreCase returns false for a null name, so null gives null just as an
            // unknown name does, while "MP5HD" finds MP5HD.
            if (type.typeName.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    public static boolean isH265(StreamFormatType type) {
        // Only names that begin with mp5, cmaf5 or hls5 count as H.265. MP5HD4V3 does, while
        // MP4HD3V2_SDR_DOLBY, whose name starts with mp4, does not.
        return type != null && (type.typeName.startsWith("mp5") || type.typeName.startsWith("cmaf5") || type.typeName.startsWith("hls5"));
    }

    public static boolean isH264(StreamFormatType type) {
        // Every known type that is not H.265 counts as H.264, 3gp and flv included, and null is
        // neither.
        return type != null && !isH265(type);
    }
}
