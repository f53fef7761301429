/*
 * A heartbeat record whose public fields are filled from the OTTPlayer singleton, SystemProUtils,
 * Build and AccsParams. newBasicInstance sets the per-device and per-app values plus a first
 * snapshot of user and video state. updateUpsInfo refreshes the playback values and the timestamp.
 * sign reads userid, deviceid, vid, showid, viptype and hbid, so it must run after they are set.
 */
package com.yunos.tv.player.accs;

import android.os.Build;

import com.ut.device.UTDevice;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.OttUtManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpsAccsBeatHeart {

    private static final String TAG = "UpsAccsBeatHeart";

    public String scm;
    public String spm;
    public String network;
    public String userid;
    public String islogin;
    public String deviceid;
    public String vid;
    public String showid;
    public String viptype;
    /**
     * hbid is never assigned in this class, so it stays 0 unless a caller sets it, and it is still
     * part of the signed string.
     */
    public int hbid;
    public String sig;
    public String version;
    public String pid;
    public String deviceType;
    public String chipSet;
    public String areacode;
    public String client_ts;
    public String ip;
    public String playState;
    public String isvip;
    public String osVer;
    public String psid;
    public String vidIsVip;
    public String type;
    public String ccode;
    public String appkey;
    public String ext;
    public String appState;
    public String feedtype;
    public String streamtypelist;
    public String streamtype;
    public String playAbility;
    public String claritylevel;

    /**
     * The signed string fields start as empty strings instead of null, and feedtype starts at 0.
     */
    public UpsAccsBeatHeart() {
        deviceid = "";
        userid = "";
        vid = "";
        showid = "";
        viptype = "";
        feedtype = "0";
    }

    /**
     * Builds a heartbeat from device, app and system values plus the current AccsParams state.
     * streamtype, psid, scm, spm, network and ip stay null until updateUpsInfo runs.
     */
    public static UpsAccsBeatHeart newBasicInstance() {
        UpsAccsBeatHeart heart = new UpsAccsBeatHeart();
        heart.appkey = OTTPlayer.getInstance().getAccsAppKey();
        heart.ccode = OTTPlayer.getInstance().getCode();
        heart.deviceid = UTDevice.getUtdid(OTTPlayer.getInstance().getAppContext());

        // When no app info is available, version stays null.
        if (OTTPlayer.getInstance().getAppInfo() != null) {
            heart.version = OTTPlayer.getInstance().getAppInfo().versionName;
        }

        heart.pid = OTTPlayer.getInstance().getPid();

        heart.deviceType = SystemProUtils.getDeviceModel();
        heart.osVer = Build.VERSION.RELEASE;
        // The chip set is read from the ro.hardware system property.
        heart.chipSet = SystemProUtils.getSystemProperties("ro.hardware");
        heart.areacode = AccsParams.getAreaCode();
        heart.vid = AccsParams.getVid();
        heart.userid = AccsParams.getUid();
        // Booleans are stored as the strings 1 and -1, so a logged-out user gives islogin -1, not
        // 0.
        heart.islogin = AccsParams.getIsLogin() ? "1" : "-1";
        heart.isvip = AccsParams.getIsVip() ? "1" : "-1";
        Date date = new Date();
        // Gives local time to the second in the pattern yyyy-MM-dd HH:mm:ss, using the default
        // time zone.
        heart.client_ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

        heart.vid = AccsParams.getVid();

        try {
            heart.ext = "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return heart;
    }

    /**
     * Refreshes the values that change during playback and stamps a new client time. It leaves
     * deviceid, appkey, ccode, version and pid as newBasicInstance set them. network, feedtype,
     * playAbility and viptype get fixed literals, so after this call the viptype in the signature
     * is empty.
     */
    public void updateUpsInfo() {
        Date date = new Date();
        this.client_ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        this.areacode = AccsParams.getAreaCode();
        this.userid = AccsParams.getUid();
        this.islogin = AccsParams.getIsLogin() ? "1" : "-1";
        this.isvip = AccsParams.getIsVip() ? "1" : "-1";
        this.vid = AccsParams.getVid();
        this.streamtype = AccsParams.getStreamtype();
        this.claritylevel = String.valueOf(AccsParams.getClaritylevel());
        this.streamtypelist = AccsParams.getStreamTypeList();
        this.vidIsVip = AccsParams.vidIsVip();
        this.playAbility = "";
        this.showid = AccsParams.getShowId();
        this.network = "1000";
        this.ip = AccsParams.getClientIP();
        this.viptype = "";
        this.psid = AccsParams.getPsid();
        this.scm = OttUtManager.getInstance().scmInfo;
        this.spm = OttUtManager.getInstance().spmUrl;
        this.feedtype = "0";
    }

    /**
     * sign heart beat message
     */
    public void sign() {
        // Without a business callback no signature is made, and sig keeps its earlier value, which
        // is null on a new instance.
        if (OTTPlayer.getInstance().getBizCallback() != null) {
            KeyBuilder builder = KeyBuilder.create();
            // The input keeps this key order, for example
            // userid=u&deviceid=d&vid=v&showid=s&viptype=&hbid=0. Changing a key or the order
            // changes the string that gets signed.
            builder.append("userid=").append(userid).append("&deviceid=").append(deviceid).append("&vid=").append(vid)
                    .append("&showid=").append(showid).append("&viptype=").append(viptype).append("&hbid=").append(hbid);

            sig = OTTPlayer.getInstance().getBizCallback().signPcsHeartBeat(builder.toString());
        }
    }

}
