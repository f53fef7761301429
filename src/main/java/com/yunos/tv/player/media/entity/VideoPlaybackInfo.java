/*
 * Holds the parameters of one video playback request and serves them to the player, parsed either
 * from a Gson JsonObject or from a JSON string through org.json. Both parsers read the same keys
 * and set a field only when its key is present, so absent keys keep the defaults (0, false, null,
 * and -1 for the channel id). Most getters return the stored field and log it when debugging is
 * on. Several getters ignore the parsed data and read timeouts and buffer settings from
 * CloudPlayerConfig, using a PlayerHeaders entry's config key and default value.
 * getTsBufferForwardTime and getPacketBufferEndRange combine the parsed definition level with the
 * on-demand/live decision to pick one entry from a ';'-separated config list.
 */
package com.yunos.tv.player.media.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.impl.PlayerHeaders;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * <p>
 * this class describe detail of a playing video
 * </p>
 */
public class VideoPlaybackInfo implements Serializable {
    /**
     * Instance field, read from the OTTPlayer singleton once when the object is created; it gates
     * the debug logging in the getters and is not transient, so it is serialized with the object.
     */
    private boolean DEBUG = OTTPlayer.getInstance().isDebug();

    /**
     * 播放功能的标示，用于区别播放地址
     */
    @SerializedName("play_type")
    private String mPlayType;
    /** 视频清晰度等级 */
    @SerializedName("video_definition")
    private int mVideoDefinition;
    /**
     * video pid
     */
    @SerializedName("program_id")
    private String mProgramId;

    /**
     * play uri
     */
    @SerializedName("uri")
    private String mUri;

    /**
     * Filled from the "backup_uri" key by both parsers and returned unparsed by getBackupUri,
     * unlike mUri, which getUri wraps in a Uri.
     */
    @SerializedName("backup_uri")
    private String mBackupUri;

    /**
     * seek position
     */
    @SerializedName("datasource_start_time_ms")
    private String mSeekTo;

    /** 音频模式 **/
    @SerializedName("audio_type")
    private String mAudioType;

    /** 直播类型 **/
    @SerializedName("datasource_live_type")
    private int mLiveType;

    /** 直播使用 **/
    @SerializedName("datasource_live_delay")
    private int mLiveDelay;
    /** 直播使用 **/
    @SerializedName("datasource_live_delay_max")
    private int mLiveDelayMax;
    /**
     * 视频的点播还是直播
     */
    @SerializedName("video_type")
    private String mVideoType;

    /** 头尾时长 **/
    @SerializedName("video-tail")
    private int mVideoTail;

    // player feature
    @SerializedName("player_header_params")
    private String mPlayerHeader;
    /**
     * The string parser uses optBoolean with a fallback of true, so a present value that is not a
     * boolean or "true"/"false" text turns this on; the Gson parser's getAsBoolean turns the same
     * text into false.
     */
    @SerializedName("system_player_use_ts_proxy")
    private boolean mSystemPlayerUseTsProxy;
    /**
     * Same parsing rule as mSystemPlayerUseTsProxy: true is the fallback only in the string
     * parser.
     */
    @SerializedName("system_player_use_ts_proxy_cache")
    private boolean mSystemPlayerUseTsProxyCache;
    // 强制走proxy字段
    @SerializedName("dna_player_use_ts_proxy")
    private boolean mDnaPlayerUseTsProxy;

    /** 视频ID **/
    @SerializedName("video-id")
    private String mVid;
    /** 视频名字 **/
    @SerializedName("video-name")
    private String mName;

    /** 视频清晰度等级 **/
    @SerializedName("video-quality")
    private String mVideoQuality;
    /** 视频低码率流 **/
    @SerializedName("video-low-url")
    private String mVideoLowQuality;

    /** 视频VR标识 **/
    @SerializedName("vr-mode")
    private int mVrMode;

    /** 是否是广告 **/
    @SerializedName("is_ad")
    private int mIsAd;

    /**请求source数据来源接口的标识信息**/
    @SerializedName("datasource_source_tag")
    private String mSourceTag;

    /**
     * Kept as text and only for positive values: a parsed 8000 is stored as "8000", while 0 or a
     * negative value is stored as null, so callers must treat null as "no timeout given".
     */
    @SerializedName("datasource_bufferstart_timeout_ms")
    private String mBufferStartTimeout;

    /**
     * Same positive-only rule as mBufferStartTimeout, read from its own key.
     */
    @SerializedName("datasource_sys_bufferstart_timeout_ms")
    private String mSysBufferStartTimeout;
    /**
     * Read from "used_ups_master_proto"; the string parser's optBoolean leaves it false for a
     * value that is not a boolean.
     */
    @SerializedName("used_ups_master_proto")
    private boolean mUsedUpsMaster;

    /**
     * Starts at -1 so an absent "data_channel_id" key can be told apart from a parsed 0; the
     * string parser's optLong still yields 0 for a non-numeric value.
     */
    private long mChannelId = -1;
    
    private String mH264Uri;
    private String mH264BackUpUri;
    private String mH264AutoHls;

    /**
     * vid:多媒体文件 id
     */
    public static final String TAG_VID = "video-id";
    /**
     * program id,sub video id
     */
    public static final String TAG_PROGRAM_ID = "program_id";
    /**
     * video-name:多媒体文件名称
     */
    public static final String TAG_V_NAME = "video-name";
    /** 原始的flv或mp4 url **/
    public static final String TAG_URI = "uri";
    /** 降级的备用flv或mp4 url **/
    public static final String TAG_BACKUP_URI = "backup_uri";
    /**
     * play_type:多媒体文件播放的业务含义
     */
    public static final String TAG_PLAY_TYPE = "play_type";
    /**
     * Same key text as HEADER_DATASOURCE_START_TIME_KEY; the parsers store its value in mSeekTo,
     * which getSeekToPos turns into a number.
     */
    public static final String TAG_START_TIME = "datasource_start_time_ms";
    /** 视频清晰度等级 **/
    public static final String TAG_VIDEO_QUALITY = "video-quality";
    /** 视频低码率流 **/
    public static final String TAG_VIDEO_LOW_QUALITY = "video-low-url";

    /**
     * These three keys are read by both parsers into mVrMode, mVideoTail and mAudioType.
     */
    public static final String TAG_VIDEO_VR_MODE = "vr-mode";
    public static final String TAG_VIDEO_TAIL = "video-tail";
    public static final String TAG_VIDEO_AUDIO_TYPE = "audio_type";
    /** 广告标识 **/
    public static final String TAG_IS_AD = "is_ad";
    /**
     * The source tag and both buffer-start timeout keys are read by the parsers; the two timeouts
     * are the ones filtered to positive values.
     */
    public static final String TAG_SOURCE_TAG = "datasource_source_tag";
    public static final String TAG_BUFFER_START_TIMEOUT = "datasource_bufferstart_timeout_ms";
    public static final String TAG_SYS_BUFFER_START_TIMEOUT = "datasource_sys_bufferstart_timeout_ms";
    /**
     * player header params
     */
    public static final String TAG_PLAYER_HEADER = "player_header_params";
    /**
     * play url use ts proxy
     */
    public static final String TAG_PLAY_URL_USE_TS_PROXY = "play_url_use_ts_proxy";
    /**
     * video from use ts proxy
     */
    public static final String TAG_VIDEO_FROM_USE_TS_PROXY = "video_from_use_ts_proxy";
    /**
     * use SystemPlayer, use ts proxy
     */
    public static final String TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY = "system_player_use_ts_proxy";
    /**
     * This key and the dna proxy key on the next line are read by both parsers; the keys from here
     * through TAG_DISABLE_LOADIN_CACHE that follow it are not read anywhere in this class.
     */
    public static final String TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE = "system_player_use_ts_proxy_cache";
    public static final String TAG_DNA_PLAYER_TS_USE_TS_PROXY = "dna_player_use_ts_proxy";
    public static final String TAG_HUASU_TAOTV_USE_TS_PROXY = "huasu_taotv_use_ts_proxy";
    public static final String TAG_YOUKU_CHARGE_USE_TS_PROXY = "youku_charge_use_ts_proxy";
    public static final String TAG_DISABLE_LOADIN_CACHE = "shuttle_disable_loading_cache";
    /**
     * disable software decryption
     */
    public static final String TAG_SOURCE_DRM_DECRYPTE = "shuttle_disable_drm_decrypt";
    /**
     * The drm keys contain spaces and are not read by either parser here.
     */
    public static final String TAG_SOURCE_DRM_TYPE = "source drm Type";
    public static final String TAG_SOURCE_DRM_KEY = "source drm key";
    public static final String TAG_SOURCE_DRM_LICENCE = "source drm licence";

    /**
     * Not read by either parser or any getter in this class.
     */
    public static final String TAG_ERR_PLAY_RETRY_VV = "err.play.retry.vv";

    /**
     * Not read by either parser in this class.
     */
    public static final String TAG_SOURCE_WIDEVINE_DRM_KEY = "source widevine drm key";

    /**
     * 频道ID
     */
    public static final String TAG_CHANNEL_ID = "data_channel_id";
    /**
     * Read by both parsers into mVideoDefinition, which the buffer getters decrement to index
     * their per-definition config lists; TAG_CARD_VIDEO_TYPE on the next line is not read here.
     */
    public static final String TAG_VIDEO_DEFINITION = "video_definition";
    public static final String TAG_CARD_VIDEO_TYPE = "card_video_type";

    /**
     * Each of these three keys is read only by the parsers into the matching H264 field, which its
     * getter returns as-is.
     */
    public static final String TAG_H264_URI = "uri_h264";
    public static final String TAG_H264_AUTO_HLS = "uri_h264_auto_hls";
    public static final String TAG_H264_BACKUP_URI = "backup_uri_h264";
    /**
     * 是否使用UPS master协议
     */
    public static final String TAG_USED_UPS_MASTER = "used_ups_master_proto";

    /**
     * Several HEADER_ constants repeat TAG_ key text, for example HEADER_VIDEO_QUALITY and
     * TAG_VIDEO_QUALITY are both "video-quality".
     */
    public static final String HEADER_AUDIO_TYPE_DOLBY = "dolby";
    public static final String HEADER_DATASOURCE_SEGMENT_DNS_RESOLVE = "datasource_segment_dns_resolve";
    public static final String HEADER_DATASOURCE_PLAYLIST_DNS_RESOLVE = "datasource_playlist_dns_resolve";
    public static final String HEADER_DATASOURCE_HLS = "datasource_m3u8_proto";
    public static final String HEADER_DATASOURCE_HLS_UPS_MASTER = "datasource_ups_master_m3u8_proto";
    public static final String HEADER_VIDEO_QUALITY = "video-quality";
    public static final String HEADER_VIDEO_LOW_QUALITY = "video-low-url";
    /**
     * Also used as the JSON key for mVideoType by both parsers.
     */
    public static final String HEADER_VIDEO_TYPE = "video_type";
    public static final String HEADER_VIDEO_TYPE_4K = "h265_4k";
    public static final String HEADER_BACKUP_PLAY_URL = "datasource_url_second";
    public static final String HEADER_DATASOURCE_VIDEO_ID = "video-id";
    public static final String HEADER_DATASOURCE_VIDEO_NAME = "video-name";
    public static final String HEADER_DATASOURCE_START_TIME_KEY = "datasource_start_time_ms";
    /**
     * The three live keys that start here are used directly as JSON keys by the parsers for
     * mLiveDelay, mLiveType and mLiveDelayMax.
     */
    public static final String HEADER_DATASOURCE_LIVE_DELAY = "datasource_live_delay";
    public static final String HEADER_DATASOURCE_LIVE_TYPE = "datasource_live_type";
    public static final String HEADER_DATASOURCE_LIVE_DELAY_MAX = "datasource_live_delay_max";
    /**
     * Both this and HEADER_BUFFER_START_TIMEOUT hold the same text as TAG_BUFFER_START_TIMEOUT.
     */
    public static final String HEADER_DATASOURCE_BUFFER_START_TIMEOUT_KEY = "datasource_bufferstart_timeout_ms";
    public static final String HEADER_BUFFER_START_TIMEOUT = "datasource_bufferstart_timeout_ms";
    public static final String HEADER_SYS_BUFFER_START_TIMEOUT = "datasource_sys_bufferstart_timeout_ms";
    public static final String HEADER_DECODER_OMX_SET_MAX_VALUE = "decoder_omx_set_max_value";

    /**
     * Not used by any method in this class.
     */
    public static final String HEADER_SPECIAL_PLAYER_TYPE = "header_special_player_type";
    public static final String HEADER_DATASOURCE_VIDEO_PSID = "video_psid";

    /**
     * 构造函数，解析json
     * @param videoJson
     */
    public VideoPlaybackInfo(JsonObject videoJson) throws Exception {
        // Parsing runs inside the constructor, so any exception thrown while reading a value
        // leaves construction and no object is returned.
        parseFromJson(videoJson);
    }

    /**
     * Parses JSON text with org.json; empty or null text gives an object with all defaults, while
     * malformed text throws a JSONException out of the constructor.
     */
    public VideoPlaybackInfo(String videoJson) throws Exception {
        parseFromJson(videoJson);

    }

    /**
     * Copies known keys into fields using Gson's getAs conversions, which are stricter than the
     * string parser: a JSON null or a nested object under a key makes the getAs call throw, and a
     * non-numeric string under an int key throws NumberFormatException.
     */
    protected void parseFromJson(JsonObject videoJson) throws Exception {
        // A null object leaves every field at its default instead of failing.
        if (videoJson != null) {
            // Each key is read only when present, so a missing key never overwrites a default or a
            // value set earlier.
            if (videoJson.has(TAG_URI)) {
                mUri = videoJson.get(TAG_URI).getAsString();
            }
            if (videoJson.has(TAG_BACKUP_URI)) {
                mBackupUri = videoJson.get(TAG_BACKUP_URI).getAsString();
            }
            if (videoJson.has(TAG_PLAY_TYPE)) {
                mPlayType = videoJson.get(TAG_PLAY_TYPE).getAsString();
            }
            if (videoJson.has(TAG_START_TIME)) {
                mSeekTo = videoJson.get(TAG_START_TIME).getAsString();
            }
            if (videoJson.has(TAG_VID)) {
                mVid = videoJson.get(TAG_VID).getAsString();
            }
            if (videoJson.has(TAG_PROGRAM_ID)) {
                mProgramId = videoJson.get(TAG_PROGRAM_ID).getAsString();
            }
            if (videoJson.has(TAG_V_NAME)) {
                mName = videoJson.get(TAG_V_NAME).getAsString();
            }
            if (videoJson.has(TAG_VIDEO_QUALITY)) {
                mVideoQuality = videoJson.get(TAG_VIDEO_QUALITY).getAsString();
            }
            if (videoJson.has(TAG_VIDEO_LOW_QUALITY)) {
                mVideoLowQuality = videoJson.get(TAG_VIDEO_LOW_QUALITY).getAsString();
            }
            if (videoJson.has(TAG_VIDEO_VR_MODE)) {
                // getAsInt accepts a number or numeric text such as "1"; other text throws instead
                // of falling back to 0.
                mVrMode = videoJson.get(TAG_VIDEO_VR_MODE).getAsInt();
            }
            if (videoJson.has(TAG_VIDEO_AUDIO_TYPE)) {
                mAudioType = videoJson.get(TAG_VIDEO_AUDIO_TYPE).getAsString();
            }
            if (videoJson.has(TAG_IS_AD)) {
                mIsAd = videoJson.get(TAG_IS_AD).getAsInt();
            }
            if (videoJson.has(TAG_SOURCE_TAG)) {
                mSourceTag = videoJson.get(TAG_SOURCE_TAG).getAsString();
            }
            if (videoJson.has(TAG_BUFFER_START_TIMEOUT)) {
                // Zero or negative timeouts are stored as null so getBufferStartTimeout reports no
                // timeout; for example 0 gives null and 12000 gives "12000".
                int bufferStartTimeout = videoJson.get(TAG_BUFFER_START_TIMEOUT).getAsInt();
                if (bufferStartTimeout > 0) {
                    mBufferStartTimeout = String.valueOf(bufferStartTimeout);
                } else {
                    mBufferStartTimeout = null;
                }
            }
            if (videoJson.has(TAG_SYS_BUFFER_START_TIMEOUT)) {
                int sysBufferStart = videoJson.get(TAG_SYS_BUFFER_START_TIMEOUT).getAsInt();
                if (sysBufferStart > 0) {
                    mSysBufferStartTimeout = String.valueOf(sysBufferStart);
                } else {
                    mSysBufferStartTimeout = null;
                }
            }

            // player feature
            if (videoJson.has(TAG_PLAYER_HEADER)) {
                // Kept as raw JSON text; getPlayerHeader parses it into a map on each call.
                mPlayerHeader = videoJson.get(TAG_PLAYER_HEADER).getAsString();
            }
            if (videoJson.has(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY)) {
                // getAsBoolean on a text value uses Boolean.parseBoolean, so "TRUE" is true and
                // any other text is false.
                mSystemPlayerUseTsProxy = videoJson.get(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY).getAsBoolean();
            }
            if (videoJson.has(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE)) {
                mSystemPlayerUseTsProxyCache = videoJson.get(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE).getAsBoolean();
            }

            // Uses a HEADER_ constant as the JSON key, matching the string parser.
            if (videoJson.has(HEADER_VIDEO_TYPE)) {
                mVideoType = videoJson.get(HEADER_VIDEO_TYPE).getAsString();
            }
            if (videoJson.has(HEADER_DATASOURCE_LIVE_TYPE)) {
                mLiveType = videoJson.get(HEADER_DATASOURCE_LIVE_TYPE).getAsInt();
            }
            if (videoJson.has(HEADER_DATASOURCE_LIVE_DELAY)) {
                mLiveDelay = videoJson.get(HEADER_DATASOURCE_LIVE_DELAY).getAsInt();
            }
            if (videoJson.has(HEADER_DATASOURCE_LIVE_DELAY_MAX)) {
                mLiveDelayMax = videoJson.get(HEADER_DATASOURCE_LIVE_DELAY_MAX).getAsInt();
            }
            if (videoJson.has(TAG_VIDEO_TAIL)) {
                mVideoTail = videoJson.get(TAG_VIDEO_TAIL).getAsInt();
            }
            if (videoJson.has(TAG_DNA_PLAYER_TS_USE_TS_PROXY)) {
                mDnaPlayerUseTsProxy = videoJson.get(TAG_DNA_PLAYER_TS_USE_TS_PROXY).getAsBoolean();
            }

            if (videoJson.has(TAG_VIDEO_DEFINITION)) {
                mVideoDefinition = videoJson.get(TAG_VIDEO_DEFINITION).getAsInt();
            }

            if (videoJson.has(TAG_CHANNEL_ID)) {
                // getAsLong replaces the -1 default only when the key is present.
                mChannelId = videoJson.get(TAG_CHANNEL_ID).getAsLong();
            }
            if (videoJson.has(TAG_H264_URI)) {
                mH264Uri = videoJson.get(TAG_H264_URI).getAsString();
            }
            if (videoJson.has(TAG_H264_BACKUP_URI)) {
                mH264BackUpUri = videoJson.get(TAG_H264_BACKUP_URI).getAsString();
            }
            if (videoJson.has(TAG_H264_AUTO_HLS)) {
                mH264AutoHls = videoJson.get(TAG_H264_AUTO_HLS).getAsString();
            }

            if (videoJson.has(TAG_USED_UPS_MASTER)) {
                mUsedUpsMaster = videoJson.get(TAG_USED_UPS_MASTER).getAsBoolean();
            }
        }
    }

    /**
     * Parses with org.json using opt accessors, so a value of the wrong type usually becomes a
     * fallback instead of an exception.
     */
    protected void parseFromJson(String videoJson) throws Exception {
        // Empty or null text leaves every field at its default.
        if (TextUtils.isEmpty(videoJson)) {
            return;
        }
        // Malformed JSON throws JSONException here, before any field is touched.
        JSONObject json = new JSONObject(videoJson);
        if (json.has(TAG_URI)) {
            mUri = json.optString(TAG_URI);
        }
        if (json.has(TAG_BACKUP_URI)) {
            mBackupUri = json.optString(TAG_BACKUP_URI);
        }
        if (json.has(TAG_PLAY_TYPE)) {
            // play_type is read as a number and turned back into text, so a value of 2 or "2"
            // gives "2", while non-numeric text gives "0", which isPlayVod then treats as
            // on-demand.
            mPlayType = String.valueOf(json.optInt(TAG_PLAY_TYPE));
        }
        if (json.has(TAG_START_TIME)) {
            mSeekTo = json.optString(TAG_START_TIME);
        }
        if (json.has(TAG_VID)) {
            mVid = json.optString(TAG_VID);
        }
        if (json.has(TAG_PROGRAM_ID)) {
            mProgramId = json.optString(TAG_PROGRAM_ID);
        }
        if (json.has(TAG_V_NAME)) {
            mName = json.optString(TAG_V_NAME);
        }
        if (json.has(TAG_VIDEO_QUALITY)) {
            mVideoQuality = json.optString(TAG_VIDEO_QUALITY);
        }
        if (json.has(TAG_VIDEO_LOW_QUALITY)) {
            mVideoLowQuality = json.optString(TAG_VIDEO_LOW_QUALITY);
        }
        if (json.has(TAG_VIDEO_VR_MODE)) {
            mVrMode = json.optInt(TAG_VIDEO_VR_MODE, 0);
        }
        if (json.has(TAG_VIDEO_AUDIO_TYPE)) {
            mAudioType = json.optString(TAG_VIDEO_AUDIO_TYPE);
        }
        if (json.has(TAG_IS_AD)) {
            mIsAd = json.optInt(TAG_IS_AD, 0);
        }
        if (json.has(TAG_SOURCE_TAG)) {
            mSourceTag = json.optString(TAG_SOURCE_TAG);
        }
        if (json.has(TAG_BUFFER_START_TIMEOUT)) {
            // optInt without a fallback yields 0 for non-numeric values, which the following check
            // turns into null.
            int bufferStartTimeout = json.optInt(TAG_BUFFER_START_TIMEOUT);
            if (bufferStartTimeout > 0) {
                mBufferStartTimeout = String.valueOf(bufferStartTimeout);
            } else {
                mBufferStartTimeout = null;
            }
        }
        if (json.has(TAG_SYS_BUFFER_START_TIMEOUT)) {
            int sysBufferStart = json.optInt(TAG_SYS_BUFFER_START_TIMEOUT);
            if (sysBufferStart > 0) {
                mSysBufferStartTimeout = String.valueOf(sysBufferStart);
            } else {
                mSysBufferStartTimeout = null;
            }
        }

        // player feature
        if (json.has(TAG_PLAYER_HEADER)) {
            mPlayerHeader = json.optString(TAG_PLAYER_HEADER);
        }
        if (json.has(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY)) {
            // Fallback true: a value that is not a boolean or "true"/"false" text enables the
            // proxy, whereas the same value through the Gson parser disables it.
            mSystemPlayerUseTsProxy = json.optBoolean(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY, true);
        }
        if (json.has(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE)) {
            mSystemPlayerUseTsProxyCache = json.optBoolean(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE, true);
        }

        if (json.has(HEADER_VIDEO_TYPE)) {
            // The fallback "" is used when the value cannot be read as text.
            mVideoType = json.optString(HEADER_VIDEO_TYPE, "");
        }
        if (json.has(HEADER_DATASOURCE_LIVE_TYPE)) {
            mLiveType = json.optInt(HEADER_DATASOURCE_LIVE_TYPE, 0);
        }
        if (json.has(HEADER_DATASOURCE_LIVE_DELAY)) {
            mLiveDelay = json.optInt(HEADER_DATASOURCE_LIVE_DELAY, 0);
        }
        if (json.has(HEADER_DATASOURCE_LIVE_DELAY_MAX)) {
            mLiveDelayMax = json.optInt(HEADER_DATASOURCE_LIVE_DELAY_MAX, 0);
        }
        if (json.has(TAG_VIDEO_TAIL)) {
            mVideoTail = json.optInt(TAG_VIDEO_TAIL, 0);
        }
        if (json.has(TAG_DNA_PLAYER_TS_USE_TS_PROXY)) {
            // Unlike the two system-player flags, this one falls back to false.
            mDnaPlayerUseTsProxy = json.optBoolean(TAG_DNA_PLAYER_TS_USE_TS_PROXY, false);
        }

        if (json.has(TAG_VIDEO_DEFINITION)) {
            mVideoDefinition = json.optInt(TAG_VIDEO_DEFINITION, 0);
        }

        if (json.has(TAG_CHANNEL_ID)) {
            // optLong without a fallback gives 0 for a non-numeric value, so the -1 default is
            // replaced even then.
            mChannelId = json.optLong(TAG_CHANNEL_ID);
        }
        if (json.has(TAG_H264_URI)) {
            mH264Uri = json.optString(TAG_H264_URI);
        }
        if (json.has(TAG_H264_BACKUP_URI)) {
            mH264BackUpUri = json.optString(TAG_H264_BACKUP_URI);
        }
        if(json.has(TAG_H264_AUTO_HLS)){
            mH264AutoHls = json.optString(TAG_H264_AUTO_HLS);
        }
        if (json.has(TAG_USED_UPS_MASTER)) {
            // optBoolean without a fallback leaves the flag false for any value that is not a
            // boolean or "true"/"false" text.
            mUsedUpsMaster = json.optBoolean(TAG_USED_UPS_MASTER);
        }
    }

    public long getChannelId() {
        return mChannelId;
    }

    public String getH264Uri() {
        return mH264Uri;
    }

    public String getH264AutoHls() {
        return mH264AutoHls;
    }

    public String getH264BackUpUri() {
        return mH264BackUpUri;
    }

    /**
     * 获取播放URI
     *
     * @return
     */
    public Uri getUri() {
        // Returns null for a missing or empty uri instead of a Uri for an empty string; Uri.parse
        // itself does not validate the text.
        if (TextUtils.isEmpty(mUri)) {
            return null;
        }
        Uri uri = Uri.parse(mUri);
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "DnaVideo getUri() return " + uri);
        }
        return uri;
    }

    /**
     * 方法含义,视频文件的播放类型和业务类型
     * 
     * @return
     */
    public String getPlayType() {
        return mPlayType;
    }

    public int getPlayTypeInt() {
        // Falls back to 1 when mPlayType is null or not an integer, since the parse exception is
        // swallowed; for example "2" gives 2, and null or "abc" gives 1.
        int type = 1;
        try {
            type = Integer.parseInt(mPlayType);
        } catch (Throwable t) {
        }
        return type;
    }

    /**
     * 是否是点播
     * @return
     */
    public boolean isPlayVod() {
        // Delegates to the static check so the instance and a raw play-type string are classified
        // the same way.
        return isPlayVod(mPlayType);
    }

    /**
     * 是否是直播
     * @return
     */
    public boolean isPlayLive() {
        // Only the exact text "2" counts as live; the string parser's optInt path produces "2" for
        // both 2 and "2".
        return "2".equals(mPlayType);
    }

    public boolean isPlayUrl() {
        // Only the exact text "3" counts as a URL play.
        return "3".equals(mPlayType);
    }

    public static boolean isPlayVod(String playType) {
        // Any value other than "2" or "3", including null and "0", counts as on-demand.
        return (!"2".equals(playType) && !"3".equals(playType));
    }

    public String getOriginUri() {
        return mUri;
    }

    public String getBackupUri() {
        return mBackupUri;
    }

    /**
     * 方法含义,获取点播历史记录播放起始位置(seek位置)
     * 
     * @return
     */
    public int getSeekToPos() {
        // Returns 0 unless mSeekTo is all digits and fits in an int: "15000" gives 15000, "-5"
        // fails isDigitsOnly and gives 0, and "99999999999" passes the digit check but overflows,
        // so the exception is logged and 0 is returned.
        int res = 0;
        if (!TextUtils.isEmpty(mSeekTo)) {
            if (TextUtils.isDigitsOnly(mSeekTo)) {
                try {
                    res = Integer.valueOf(mSeekTo);
                } catch (Exception e) {
                    if (SLog.isEnable()) {
                        SLog.w("VideoPlaybackInfo", SLog.getStackTraceString(e));
                    }
                }
            }
        }
        return res;
    }

    /**
     * @return
     */
    public String getProgramId() {
        // Logging is skipped unless both the per-instance DEBUG flag and SLog are enabled.
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getProgramId() return " + mProgramId);
        }
        return mProgramId;
    }

    public String getVideoId() {
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getVideoId() return " + mVid);
        }
        return mVid;
    }

    public String getVideoName() {
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getVideoName() return " + mName);
        }
        return mName;
    }

    public String getVideoQuality() {
        if (DEBUG && SLog.isEnable()) {

            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getVideoQuality() return " + mVideoQuality);
        }
        return mVideoQuality;
    }

    public String getVideoLowQuality() {
        if (DEBUG && SLog.isEnable()) {

            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getVideoQuality() return " + mVideoLowQuality);
        }
        return mVideoLowQuality;
    }

    public String getSourceTag(){
        if (DEBUG && SLog.isEnable()) {

            // Returns mSourceTag, which holds the raw "datasource_source_tag" text or null.
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getVideoQuality() return " + mVideoLowQuality);
        }
        return mSourceTag;
    }

    public int getVrMode() {
        return mVrMode;
    }

    public String getAudioType() {
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getAudioType() return " + mAudioType);
        }
        return mAudioType;
    }

    @Deprecated
    public String getM3u8Timeout() {
        // Returns the larger of the header's default and the configured value, so config can raise
        // this timeout but never lower it below the default; the default value must be an Integer
        // for the cast to succeed.
        PlayerHeaders header = PlayerHeaders.datasource_playlist_timeout_ms;
        int m3u8Timeout = (Integer)header.getDefaultValue();
        int time = CloudPlayerConfig.getInstance().getConfigIntValue(header.getOrangeKey(), m3u8Timeout);
        m3u8Timeout = time > m3u8Timeout ? time : m3u8Timeout;

        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getM3u8Timeout() return " + m3u8Timeout);
        }
        return String.valueOf(m3u8Timeout);
    }

    @Deprecated
    public String getCdnTimeout() {
        // Same rule as getM3u8Timeout: the configured value only takes effect when it exceeds the
        // default.
        PlayerHeaders header = PlayerHeaders.datasource_segment_timeout_ms;
        int cdnTimeout = (Integer)header.getDefaultValue();
        int time = CloudPlayerConfig.getInstance().getConfigIntValue(header.getOrangeKey(), cdnTimeout);
        cdnTimeout = time > cdnTimeout ? time : cdnTimeout;

        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getCdnTimeout() return " + cdnTimeout);
        }
        return String.valueOf(cdnTimeout);
    }

    /**
     * Null means the parsed timeout was absent, zero or negative.
     */
    public String getBufferStartTimeout() {
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getBufferStartTimeout() return " + mBufferStartTimeout);

        }
        return mBufferStartTimeout;
    }

    public String getSysBufferStartTimeout() {
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getSysBufferStartTimeout() return " + mSysBufferStartTimeout);

        }
        return mSysBufferStartTimeout;
    }

    @Deprecated
    public String getTsConnectTimeoutArray() {

        // Returns the configured text or the header's default as-is, mapped to "" if both are
        // null; no format check is made.
        PlayerHeaders header = PlayerHeaders.datasource_segment_connect_timeout_array_ms;
        String timeArray = CloudPlayerConfig.getInstance().getConfigValue(header.getOrangeKey(),
                        (String)header.getDefaultValue());

        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getTsConnectTimeoutArray() return " + timeArray);
        }
        return (timeArray == null ? "" : String.valueOf(timeArray));
    }

    @Deprecated
    public String getTsReadTimeoutArray() {

        // Same lookup as getTsConnectTimeoutArray with the segment read-timeout header.
        PlayerHeaders header = PlayerHeaders.datasource_segment_read_timeout_array_ms;
        String timeArray = CloudPlayerConfig.getInstance().getConfigValue(header.getOrangeKey(),
                        (String)header.getDefaultValue());

        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getTsReadTimeoutArray() return " + timeArray);
        }
        return (timeArray == null ? "" : String.valueOf(timeArray));
    }

    @Deprecated
    public String getM3u8ReadTimeoutArray() {

        // Same lookup pattern with the playlist read-timeout header.
        PlayerHeaders header = PlayerHeaders.datasource_playlist_read_timeout_array_ms;
        String timeArray = CloudPlayerConfig.getInstance().getConfigValue(header.getOrangeKey(),
                        (String)header.getDefaultValue());

        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getM3u8ReadTimeoutArray() return " + timeArray);
        }
        return (timeArray == null ? "" : String.valueOf(timeArray));
    }

    @Deprecated
    public String getM3u8ConnectTimeoutArray() {

        // Same lookup pattern with the playlist connect-timeout header.
        PlayerHeaders header = PlayerHeaders.datasource_playlist_connect_timeout_array_ms;
        String timeArray = CloudPlayerConfig.getInstance().getConfigValue(header.getOrangeKey(),
                        (String)header.getDefaultValue());

        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getM3u8ConnectTimeoutArray() return " + timeArray);
        }
        return (timeArray == null ? "" : String.valueOf(timeArray));
    }

    @Deprecated
    public String getM3u8TotalTimeout() {

        // Returns the configured text or the header's default unchanged, with null mapped to "".
        PlayerHeaders header = PlayerHeaders.datasource_playlist_load_timeout_ms;
        String totalTime = CloudPlayerConfig.getInstance().getConfigValue(header.getOrangeKey(),
                        (String)header.getDefaultValue());
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getM3u8TotalTimeout() return " + totalTime);
        }
        return (totalTime == null ? "" : String.valueOf(totalTime));
    }

    @Deprecated
    public String getPlayDomainToIp() {

        // Reads a fixed config key with "1" as the fallback and returns the text without
        // validating it.
        String ipFlag = CloudPlayerConfig.getInstance().getConfigValue("yingshi_play_domain_convert_to_ip", "1");
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getPlayDomainToIp() return " + ipFlag);
        }
        return ipFlag;
    }

    @Deprecated
    public String getTsNetworkDetectTimeout() {

        // Any configured value of zero or more replaces the default, so unlike getM3u8Timeout
        // config can lower this one; only a negative value keeps the default.
        PlayerHeaders header = PlayerHeaders.datasource_network_detect_timeout_ms;
        int networkDetectTimeout = (Integer)header.getDefaultValue();
        int timeout = CloudPlayerConfig.getInstance().getConfigIntValue(header.getOrangeKey(), networkDetectTimeout);
        networkDetectTimeout = timeout >= 0 ? timeout : networkDetectTimeout;

        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getTsNetworkDetectTimeout() return " + networkDetectTimeout);
        }
        return String.valueOf(networkDetectTimeout);
    }

    public String getTsBufferForwardTime() {

        // config holds one value per definition, separated by ';'
        PlayerHeaders header = PlayerHeaders.datasource_buffer_high_ms;
        // The general configured value, used when no valid per-definition entry is found.
        int defaultValue = (Integer)header.getDefaultValue();
        int bufferForwardTime = CloudPlayerConfig.getInstance().getConfigIntValue(header.getOrangeKey(), defaultValue);
        String bufferForwardTimeForLive = null;

        // Definition levels start at 1, so level 3 selects index 2 and level 0 or below skips the
        // per-definition lookup entirely.
        int def = getVideoDefinition() - 1;
        if (def >= 0) {
            // The list key is the header's config key plus "_vod" or "_live", chosen from the play
            // type.
            String extHighKey = header.getOrangeKey() + (isPlayVod() ? "_vod" : "_live");
            String bufferHighForLiveTemp = CloudPlayerConfig.getInstance().getConfigValue(extHighKey, "");
            if (!TextUtils.isEmpty(bufferHighForLiveTemp)) {
                String[] bufferHighForLiveArr = bufferHighForLiveTemp.split(";");
                if (bufferHighForLiveArr != null && def < bufferHighForLiveArr.length) {
                    // For example, with level 2 and a list "800;1500;3000" this picks "1500"; a
                    // level beyond the list length leaves the value null.
                    bufferForwardTimeForLive = bufferHighForLiveArr[def];
                }
            }
        }

        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getTsBufferForwardTime dnaVideo.isPlayVod=" + isPlayVod() + "; def="
                            + def + "; bufferForwardTimeForLive=" + bufferForwardTimeForLive);
        }

        // A missing, empty or non-numeric per-definition entry falls back to the general value, or
        // to the header default when that value is negative.
        if (TextUtils.isEmpty(bufferForwardTimeForLive) || !TextUtils.isDigitsOnly(bufferForwardTimeForLive)) {
            bufferForwardTimeForLive = bufferForwardTime >= 0 ? String.valueOf(bufferForwardTime) : String.valueOf(defaultValue);

            if (DEBUG && SLog.isEnable()) {
                SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getTsBufferForwardTime() return " + bufferForwardTimeForLive);
            }
        }
        return bufferForwardTimeForLive;
    }

    @Deprecated
    public String getPacketBufferEndRange() {
        // Returns a "time0,time1,time2" range, trying a per-definition entry first, then the
        // general config value, then the header default.
        PlayerHeaders header = PlayerHeaders.datasource_bufferend_range_ms;

        // Level 0 or below skips the per-definition list, as in getTsBufferForwardTime.
        int def = getVideoDefinition() - 1;
        String packetBufferEndRange = null;
        String bufferRange = null;

        if (def >= 0) {

            String bufferEndRangeExtKey =header.getOrangeKey() + (isPlayVod() ? "_vod" : "_live");
            // The header default is also the fallback for the list lookup, so an unset list key
            // makes the default itself be split by ';'.
            bufferRange =(String)header.getDefaultValue();

            String bufferRangeTemp = CloudPlayerConfig.getInstance().getConfigValue(bufferEndRangeExtKey,  bufferRange);
            if (!TextUtils.isEmpty(bufferRangeTemp)) {
                String[] bufferRanges = bufferRangeTemp.split(";");
                if (bufferRanges != null && def < bufferRanges.length) {
                    // bufferRange is overwritten even when the entry turns out invalid; the check
                    // below decides whether it is kept.
                    bufferRange = bufferRanges[def];
                    String[] bufferRangeArr = bufferRange != null ? bufferRange.split(",") : null;

                    // a legal range has three values: time0, time1, time2
                    if (bufferRangeArr != null && bufferRangeArr.length == 3) {
                        // For example, at level 2 the list "a,b,c;d,e,f" yields "d,e,f", which is
                        // returned because it has three parts.
                        packetBufferEndRange = bufferRange;
                    }
                }
            }
        }

        // Reached when no per-definition entry had exactly three comma-separated parts; the
        // bufferRange left from the list step is replaced here.
        if (TextUtils.isEmpty(packetBufferEndRange)) {
            bufferRange = CloudPlayerConfig.getInstance().getConfigValue(header.getOrangeKey(), (String)header.getDefaultValue());

            // check is legal
            if (!TextUtils.isEmpty(bufferRange)) {
                try {
                    String[] bufferRanges = bufferRange.split(",");
                    if (bufferRanges != null && bufferRanges.length == 3) {
                        // The general value is returned only when it splits into exactly three
                        // parts.
                        return bufferRange;
                    }
                } catch (Throwable t) {
                }
            }
            // Final fallback: the header default is returned without the three-part check.
            bufferRange = (String)header.getDefaultValue();
        }

        return bufferRange;
    }

    /**
     * Holds the parsed flag, or false when the key was absent.
     */
    public boolean getSystemPlayerUseTsProxy() {
        if (DEBUG && SLog.isEnable()) {

            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getSystemPlayerUseTsProxy() return " + mSystemPlayerUseTsProxy);
        }
        return mSystemPlayerUseTsProxy;
    }

    public boolean getSystemPlayerUseTsProxyCache() {
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "AdoVideo getSystemPlayerUseTsProxyCache() return " + mSystemPlayerUseTsProxyCache);
        }
        return mSystemPlayerUseTsProxyCache;
    }

    public boolean getDnaPlayerUseTsProxy() {
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "VideoPlaybackInfo getDnaPlayerUseTsProxy() return " + mDnaPlayerUseTsProxy);
        }
        return mDnaPlayerUseTsProxy;
    }

    /**
     * 自定义Header
     *
     * @return
     */
    public HashMap getPlayerHeader() {
        // Builds a new map on each call from the raw header JSON; values are stored as text, so
        // {"a":1} maps "a" to "1", and an empty, absent or malformed string yields an empty map
        // since the exception is only printed.
        HashMap hashMap = new HashMap();
        if (!TextUtils.isEmpty(mPlayerHeader)) {
            try {
                JSONObject jsonObject = new JSONObject(mPlayerHeader);

                Iterator sIterator = jsonObject.keys();
                while (sIterator.hasNext()) {
                    String key = (String)sIterator.next();
                    hashMap.put(key, String.valueOf(jsonObject.get(key)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Get video type
     * @return
     */
    public String getVideoType() {
        // Holds the "video_type" text, or null when absent; the string parser stores "" when the
        // value cannot be read as text.
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "DnaVideo getVideoType() return " + mVideoType);
        }
        return mVideoType;
    }

    public int getLiveType() {

        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "DnaVideo getLiveType() return " + mLiveType);
        }
        return mLiveType;
    }

    /** 直播延迟 **/
    public int getLiveDelay() {

        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "DnaVideo getLiveDelay() return " + mLiveDelay);
        }
        return mLiveDelay;
    }

    /** 直播最大延迟 **/
    public int getLiveDelayMax() {

        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "DnaVideo getLiveDelayMax() return " + mLiveDelayMax);
        }
        return mLiveDelayMax;
    }

    /** 获取头尾时长 */
    public int getVideoTail() {
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "DnaVideo getVideoTail() return " + mVideoTail);
        }
        return mVideoTail;
    }

    /**
     * The parsed definition level, or 0 when absent; the buffer getters subtract 1 from it to
     * index their config lists.
     */
    public int getVideoDefinition() {
        if (DEBUG && SLog.isEnable()) {
            SLog.d("VideoPlaybackInfo", "DnaVideo getVideoDefinition() return " + mVideoDefinition);
        }
        return mVideoDefinition;
    }

    public boolean isAd() {
        // Only positive values count as an ad, so 0 and negative values give false.
        return mIsAd > 0;
    }

    public int getAdIntValue() {
        return mIsAd;
    }

    public boolean getUsedUpsMaster() {
        // Unlike the other getters, this logs whenever DEBUG is set, without also checking
        // SLog.isEnable.
        if (DEBUG) {
            SLog.d("VideoPlaybackInfo", "DnaVideo getUsedUpsMaster() return " + mUsedUpsMaster);
        }
        return mUsedUpsMaster;
    }
}
