package com.youku.ups.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one UPS request. h265 and zhuantiLook are -1 when not set; ad fields beyond
 * needad are sent only with needBf 1.
 */
public class UpsParams implements Cloneable {

    public String vid;
    public int videoType;
    public String vidPrefix;
    public String ccode;
    public String playId;
    public String bip;
    public int h265 = -1;
    public boolean forceH265;
    public int retry;
    public int requestIndex;

    public String showId;
    public String showVideoSeq;
    public String playlistId;
    public String playlistVideoSeq;
    public String language;
    public String mediaType;
    public String password;
    public String clientId;
    public String ptoken;
    public String stoken;
    public String yktk;
    public String atoken;
    public int zhuantiLook = -1;
    public String xk;
    public String localVid;
    public String localTime;
    public String localPoint;
    public String mac;
    public String network;
    public String realIpv4;
    public String brand;
    public String osVer;
    public String appVer;
    public Map<String, String> extraParams;
    public Map<String, String> extraParams2 = new HashMap<String, String>();

    public int needAd;
    public int needBf;
    public int site;
    public int fu;
    public String wintype;
    public String vs;
    public String os;
    public String osv;
    public String bt;
    public String aw;
    public String adext;
    public String ev;
    public String rst;
    public String adD;
    public String partnerId;
    public String atm;
    public String emb;
    public String dq;
    public String adP;
    public String bd;
    public String guid;
    public String ouid;
    public String net;
    public String pid;
    public String mdl;
    public String dvw;
    public String dvh;
    public String dprm;
    public String lot;
    public String lat;
    public String box;
    public String im;
    public String aid;
    public String ss;
    public String aaid;
    public String isvert;
    public String lid;

    /** The player's parameters of the play: channel, HDR, DRM, definition and master playlist. */
    public String channelId;
    public int vodToLive;
    public int hdr;
    public int hdr4k;
    public int hdr1080p50;
    public int hdr4k50;
    public int bfDiffResolution;
    public int drmEmbeddedVideo;
    public int playType;
    public int drmLevel;
    public String hdcp;
    public String dolbyType;
    public int drmType;
    public int upsMaster = -1;
    public String masterTag;
    public String deviceName;
    /** A debug play-service url to ask instead of the configured one. */
    public String upsUrl;

    /**
     * A copy whose extra maps are copies too, so editing the copy leaves this one as it is.
     */
    @Override
    public Object clone() {
        try {
            UpsParams copy = (UpsParams) super.clone();
            copy.extraParams = extraParams == null ? null : new HashMap<String, String>(extraParams);
            copy.extraParams2 = extraParams2 == null ? null : new HashMap<String, String>(extraParams2);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
