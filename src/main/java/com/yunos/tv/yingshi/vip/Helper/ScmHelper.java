/*
 * Collects key/value pairs for a tracking event and sends them through UtManager. A Builder is
 * created with the page name, page id, scm id and optional TBSInfo, and callers chain setters and
 * append methods, each of which writes into one shared HashMap. send passes the map, page and
 * TBSInfo to UtManager. A later put with the same key replaces the earlier value.
 */
package com.yunos.tv.yingshi.vip.Helper;

import com.youku.passport.PassportManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.vip.util.LogUtil;

import java.util.HashMap;

public class ScmHelper {
    public final static String KEY_SPM_CNT = "spm-cnt";
    public final static String KEY_SCM_ID = "scm_id";
    public final static String KEY_VIDEO_ID = "video_id";
    public final static String KEY_SHOW_ID = "show_id";
    public final static String KEY_IS_LOGIN = "is_login";
    public final static String KEY_YT_ID = "yt_id";
    public final static String KEY_DEVICE_MODEL = "device_model";
    public final static String KEY_UUID = "uuid";
    public final static String KEY_PID = "pid";
    public static final String KEY_SPM_URL = "spm-url";

    /**
     * The params map is initialized when the Builder is created, before the constructor body runs,
     * so the constructor can already write to it.
     */
    public static class Builder {
        public String pageName;
        public String pageId;
        public String scmId;
        public HashMap<String, String> params = new HashMap<>();
        public TBSInfo tbsInfo;

        /**
         * Puts the scm id first and then merges the TBSInfo spm parameters, so an spm parameter
         * with the key "scm_id" would replace the id given here.
         */
        public Builder(String pageName, String pageId, String sccmid, TBSInfo tbsInfo) {
            this.pageName = pageName;
            this.pageId = pageId;
            this.scmId = sccmid;
            params.put(KEY_SCM_ID, sccmid);
            appendTbsInfo(tbsInfo);
        }

        /**
         * Writes the same value under both "spm-cnt" and "spm".
         */
        public Builder setSpmCnt(String spmc) {
            params.put(KEY_SPM_CNT, spmc);
            params.put("spm", spmc);
            return this;
        }

        public Builder setVideoId(String videoId) {
            params.put(KEY_VIDEO_ID, videoId);
            return this;
        }

        public Builder setShowId(String showId) {
            params.put(KEY_SHOW_ID, showId);
            return this;
        }

        /**
         * If the passport call throws, it logs the failure and leaves "is_login" absent rather
         * than writing false.
         */
        public Builder appendLoginState() {
            try {
                boolean isLogin = PassportManager.getInstance().isLogin();
                params.put(KEY_IS_LOGIN, String.valueOf(isLogin));
            } catch (Exception e) {
                Logger2.e("ScmHelper", "passort call fail");
            }
            return this;
        }

        /**
         * When the user info is null, the field access throws; the exception is caught and logged,
         * so "yt_id" is simply not added.
         */
        public Builder appendYtId() {
            try {
                String ytid = PassportManager.getInstance().getUserInfo().ytid;
                params.put(KEY_YT_ID, ytid);
            } catch (Exception e) {
                Logger2.e("ScmHelper", "passort call fail");
            }
            return this;
        }

        public Builder appendDeviceModel() {
            params.put(KEY_DEVICE_MODEL, DeviceInfo.getDeviceModel());
            return this;
        }

        public Builder appendUuid() {
            params.put(KEY_UUID, DeviceInfo.getUUID());
            return this;
        }

        public Builder appendPid() {
            params.put(KEY_PID, BusinessConfig.getYkPid());
            return this;
        }

        /**
         * Stores the TBSInfo for send even when it is null; spm parameters are merged only when
         * its spmNode is present.
         */
        public Builder appendTbsInfo(TBSInfo tbsInfo) {
            try {
                this.tbsInfo = tbsInfo;
                if (tbsInfo != null && tbsInfo.spmNode != null) {
                    params.putAll(tbsInfo.spmNode.getSpmParams());
                }
            } catch (Exception e) {
                LogUtil.e("error in scmhelper in append TbsInfo");
            }
            return this;
        }

        public Builder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Adds device model, login state, pid, uuid and ytid in turn. The passport-based steps
         * catch their own failures, so the chain always returns this builder.
         */
        public Builder appendAll() {
            return appendDeviceModel()
                    .appendLoginState()
                    .appendPid()
                    .appendUuid()
                    .appendYtId();
        }

        /**
         * Can be called more than once; the builder is not reset, so each call sends the same
         * accumulated map again.
         */
        public void send() {
            UtManager.getInstance().sendTbsEventFull(pageName, pageId, params, tbsInfo);
        }

    }
}
