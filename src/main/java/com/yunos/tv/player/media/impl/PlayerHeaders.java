/*
 * Lists tunable player parameters, each pairing a remote-config (orange) key with a player header
 * key and a default value. Defaults are stored as Object: Integer for some entries and String for
 * others, so whoever reads getDefaultValue has to handle both. get finds an entry by its orange
 * key.
 */
package com.yunos.tv.player.media.impl;

/**
 * HTTP请求头key
 */
public enum PlayerHeaders{

    /**
     * Integer defaults; going by the ms suffix, 10000 is ten seconds.
     */
    datasource_playlist_timeout_ms("yingshi_m3u8_timeout", "datasource_playlist_timeout_ms", 10000),
    datasource_segment_timeout_ms("yingshi_cdn_timeout", "datasource_segment_timeout_ms", 10000),

    /**
     * An empty-string default means these arrays have no built-in value.
     */
    datasource_playlist_connect_timeout_array_ms("yingshi_m3u8_connect_timeout_array", "datasource_playlist_connect_timeout_array_ms", ""),
    datasource_playlist_read_timeout_array_ms("yingshi_m3u8_read_timeout_array", "datasource_playlist_read_timeout_array_ms", ""),

    datasource_segment_connect_timeout_array_ms("yingshi_ts_connect_timeout_array", "datasource_segment_connect_timeout_array_ms", ""),
    datasource_segment_read_timeout_array_ms("yingshi_ts_read_timeout_array", "datasource_segment_read_timeout_array_ms", ""),

    /**
     * 注册网络探测定时器时间，超过此时间则会触发探测网络速度
     */
    datasource_network_detect_timeout_ms("yingshi_ts_network_detect_timeout","datasource_network_detect_timeout_ms",30000),
    /**
     * 开始下载TS文件的缓冲档位
     */
    datasource_buffer_high_ms("yingshi_ts_buffer_forward_time", "datasource_buffer_high_ms", 10000),

    /**
     * 设置无广告播放和点播播放缓冲档位
     */
    datasource_buffer_high_bytes("yingshi_datasource_buffer_high_bytes", "datasource_buffer_high_bytes", 1024*1024*10),
    /**
     * 设置直播起播无广告播放缓冲档位
     */
    datasource_start_buffer_high_ms("datasource_start_buffer_high_ms", "datasource_start_buffer_high_ms", 1800),
    /**
     * 设置直播起播有广告播放缓冲档位
     */
    datasource_start_ad_buffer_high_ms("datasource_start_ad_buffer_high_ms", "datasource_start_buffer_high_ms", 1800),
    /**
     * 设置seek缓冲播放缓冲档位
     */
    datasource_seek_buffer_high_ms("datasource_seek_buffer_high_ms", "datasource_seek_buffer_high_ms", 1000 * 10),

    /**
     * 设置播放buffer数据后是否停止下载分片参数,
     *（第一个参数为起始buffer, 第二个参数为结束buffer, 第三个参数为ts缓冲结束时间）
     */
    datasource_bufferend_range_ms("yingshi_packet_buffer_end_range", "datasource_bufferend_range_ms", "8000,20000,4000"),

    /**
     * The default is the String "30000", not an Integer like the timeouts above.
     */
    datasource_playlist_load_timeout_ms("yingshi_m3u8_total_timeout_array", "datasource_playlist_load_timeout_ms","30000"),


    /**
     * 关闭HTTPDNS
     */

    datasource_playlist_dns_resolve("datasource_playlist_dns_resolve", "datasource_playlist_dns_resolve", ""),
    /**
     * Its orange key repeats the playlist entry's, so get with that key always returns
     * datasource_playlist_dns_resolve, which is declared first; this entry is reachable only by
     * name.
     */
    datasource_segment_dns_resolve("datasource_playlist_dns_resolve", "datasource_segment_dns_resolve", ""),

    /**
     * 配置直播类型
     */
    datasource_live_type("datasource_live_type", "datasource_live_type", ""),



    /**
     * 配置直播延时
     */
    datasource_live_delay("datasource_live_delay", "datasource_live_delay", ""),
    datasource_live_delay_max("datasource_live_delay_max", "datasource_live_delay_max", ""),

    /**
     * 低端机优化配置
     */
    datasource_low_type_machine_config("datasource_low_type_machine_config", "datasource_low_type_machine_config", "65535"),
    /**
     * Comma-separated defaults are kept as single strings; splitting them is up to whoever reads
     * them.
     */
    chiengmai_config("chiengmai_config", "chiengmai_config", "0,5000,2,10,10,30"),

    /**
     * Neighbouring entries mix Integer defaults such as 1 and 0 with String ones such as "256" and
     * "0".
     */
    datasource_low_type_buffer_config("datasource_low_type_buffer_config", "datasource_low_type_buffer_config", 1),
    source_audio_capacity("source_audio_capacity", "source_audio_capacity", "256"),
    decoder_omx_set_max_value("decoder_omx_set_max_value", "decoder_omx_set_max_value", 0),
    decoder_drop_frame_config("decoder_drop_frame_config", "decoder_drop_frame_config", "0"),
    aliplayer_config("aliplayer_config", "aliplayer_config", "0"),
    datasource_quick_avformat_find("datasource_quick_avformat_find", "datasource_quick_avformat_find", "1"),
    omx_quick_init("omx_quick_init", "omx_quick_init", "0"),

    pcdn_source_type("datasource_src_type", "datasource_src_type", "");




    private String mOrangeKey;
    private String mPlayerHeaderKey;
    /**
     * Integer or String; for datasource_buffer_high_bytes it is 1024*1024*10 = 10485760.
     */
    private Object mDefaultValue;

    /**
     * Enum constructor; the fields are assigned once here and only read through the getters.
     */
    PlayerHeaders(String orangeKey, String playerHeaderKey, Object defaultValue) {
        mOrangeKey = orangeKey;
        mPlayerHeaderKey = playerHeaderKey;
        mDefaultValue = defaultValue;
    }

    public String getOrangeKey() {
        return mOrangeKey;
    }

    public String getPlayerHeaderKey() {
        return mPlayerHeaderKey;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }


    /**
     * Scans values() in declaration order and returns the first entry whose orange key equals key.
     * Returns null when none does, including for a null key, since equals(null) is false.
     */
    public static PlayerHeaders get(String key){
        PlayerHeaders type = null;
        PlayerHeaders[] types = values();
        for (PlayerHeaders header : types){
            if(header.getOrangeKey().equals(key)){
                type = header;
                break;
            }
        }
        return type;
    }
}
