/*
 * Holds one account's login session and profile, and converts it between forms. fastjson maps the
 * public fields, while parse and toJSONObject convert by hand using the same keys. merge folds a
 * newer LoginData into this one, and clear resets it to a logged-out snapshot. isLogin and
 * getUserInfo are read-only views over the fields, and their JSONField flags keep fastjson from
 * treating these getters as properties. The fields are public and unsynchronized, so the order of
 * merge, clear and persistence is up to the callers.
 */
package com.youku.passport.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.youku.passport.UserInfo;
import com.youku.passport.utils.SysUtil;

public class LoginData {

    //region 访问相关

    public String ytid;                     // 用户标识
    public String ptoken;                   // 会员服务凭证
    /**
     * Replaced only together with ptoken in merge, and reset to 0 by clear.
     */
    public long ptokenExpireTime;           // 过期时间
    public String yktk;                     // 账号服务凭证

    //endregion

    //region 网聚用户相关

    public String loginAppId;               // 登录APPID
    public String nickname;
    public String avatarUrl;
    public String email;
    public String mobile;
    public String mobileRegion;
    public boolean isLoginMobile;
    public String tuid;
    public String tlsite;                   // 第三方渠道
    public String thirdpartyNickname;
    public String thirdpartyAvatarUrl;

    //endregion

    //region 其它信息

    public boolean isOttVip;
    public boolean isUpgrade;               // 用户账号是否升级过
    public boolean isLogout;                // 是否已注销
    public String updateAppId;              // 最后一次更新的APPID
    /**
     * Excluded from fastjson output and from toJSONObject, yet parse reads it, so a round trip
     * through toJSONObject and parse always yields false here; clear leaves it unchanged.
     */
    @JSONField(serialize = false)
    public boolean needRefreshPToken;       // 是否需要刷新PTOKEN

    //endregion

    @JSONField(deserialize = false, serialize = false)
    public boolean isLogin() {
        // Counts as logged in only when both ptoken and loginAppId are non-empty; clear nulls
        // both, so this reads false afterwards.
        return !TextUtils.isEmpty(ptoken) && !TextUtils.isEmpty(loginAppId);
    }

    /**
     * Builds a fresh UserInfo from a subset of the fields, leaving out ptoken, yktk and the
     * third-party nickname and avatar; mobileRegion is copied into the region field.
     */
    @JSONField(deserialize = false, serialize = false)
    public UserInfo getUserInfo() {
        UserInfo user = new UserInfo();

        user.ytid = this.ytid;
        user.nickname = this.nickname;
        user.mobile = this.mobile;
        user.isLoginMobile = this.isLoginMobile;
        user.email = this.email;
        user.region = this.mobileRegion;
        user.avatarUrl = this.avatarUrl;
        user.isOttVip = this.isOttVip;
        user.tlsite = this.tlsite;
        user.tuid = this.tuid;
        user.isUpgrade = this.isUpgrade;

        return user;
    }

    /**
     * Overwrites a field only when target's value is non-empty, so a partial response never blanks
     * stored data, and a null target changes nothing. Related fields move as a group keyed on one
     * of them: the expire time with ptoken, region and isLoginMobile with mobile, and tlsite and
     * the third-party nickname and avatar with tuid. For example, a target whose mobile is set but
     * whose mobileRegion is null replaces the mobile and also clears the stored region.
     */
    public void merge(LoginData target) {
        if (target == null) {
            return;
        }

        if (!TextUtils.isEmpty(target.ytid)) {
            this.ytid = target.ytid;
        }

        if (!TextUtils.isEmpty(target.ptoken)) {
            this.ptoken = target.ptoken;
            this.ptokenExpireTime = target.ptokenExpireTime;
        }

        if (!TextUtils.isEmpty(target.yktk)) {
            this.yktk = target.yktk;
        }

        if (!TextUtils.isEmpty(target.loginAppId)) {
            this.loginAppId = target.loginAppId;
        }

        if (!TextUtils.isEmpty(target.avatarUrl)) {
            this.avatarUrl = target.avatarUrl;
        }

        if (!TextUtils.isEmpty(target.mobile)) {
            this.mobile = target.mobile;
            this.mobileRegion = target.mobileRegion;
            this.isLoginMobile = target.isLoginMobile;
        }

        if (!TextUtils.isEmpty(target.email)) {
            this.email = target.email;
        }

        if (!TextUtils.isEmpty(target.nickname)) {
            this.nickname = target.nickname;
        }

        if (!TextUtils.isEmpty(target.tuid)) {
            this.tuid = target.tuid;
            this.tlsite = target.tlsite;
            this.thirdpartyNickname = target.thirdpartyNickname;
            this.thirdpartyAvatarUrl = target.thirdpartyAvatarUrl;
        }

        // Upgrade is sticky: once either side is true it stays true. isOttVip, isLogout,
        // updateAppId and needRefreshPToken are not merged at all.
        this.isUpgrade = this.isUpgrade || target.isUpgrade;
    }

    /**
     * Resets to a logged-out snapshot rather than a blank object: isLogout becomes true and
     * updateAppId records the current app id from SysUtil, so the stored state shows which app
     * performed the reset.
     */
    public void clear() {
        ytid = null;
        ptoken = null;
        yktk = null;

        nickname = null;
        email = null;
        mobile = null;
        mobileRegion = null;
        isLoginMobile = false;
        avatarUrl = null;

        tuid = null;
        tlsite = null;
        thirdpartyAvatarUrl = null;
        thirdpartyNickname = null;

        ptokenExpireTime = 0;
        loginAppId = null;

        updateAppId = SysUtil.getAppId();
        isLogout = true;
        isOttVip = false;
        isUpgrade = false;
    }

    @JSONField(deserialize = false, serialize = false)
    public JSONObject toJSONObject() {
        // Writes every field except needRefreshPToken under the keys parse reads, with null
        // strings stored as null values. The boolean and long entries mean the result is never
        // empty, so parse never returns null for it.
        JSONObject loginDataJson = new JSONObject();

        loginDataJson.put("ytid", ytid);
        loginDataJson.put("ptoken", ptoken);
        loginDataJson.put("ptokenExpireTime", ptokenExpireTime);
        loginDataJson.put("yktk", yktk);

        loginDataJson.put("nickname", nickname);
        loginDataJson.put("email", email);
        loginDataJson.put("mobile", mobile);
        loginDataJson.put("isLoginMobile", isLoginMobile);
        loginDataJson.put("mobileRegion", mobileRegion);
        loginDataJson.put("avatarUrl", avatarUrl);

        loginDataJson.put("tuid", tuid);
        loginDataJson.put("tlsite", tlsite);
        loginDataJson.put("thirdpartyAvatarUrl", thirdpartyAvatarUrl);
        loginDataJson.put("thirdpartyNickname", thirdpartyNickname);

        loginDataJson.put("isLogout", isLogout);
        loginDataJson.put("loginAppId", loginAppId);
        loginDataJson.put("updateAppId", updateAppId);

        loginDataJson.put("isOttVip", isOttVip);
        loginDataJson.put("isUpgrade", isUpgrade);

        return loginDataJson;
    }

    public static LoginData parse(JSONObject obj) {
        LoginData loginData = null;

        // Returns null for a null or empty object; absent keys become null strings, 0 longs and
        // false booleans through fastjson's getters.
        if (obj != null && obj.size() > 0) {
            loginData = new LoginData();

            loginData.ytid = obj.getString("ytid");
            loginData.ptoken = obj.getString("ptoken");
            loginData.ptokenExpireTime = obj.getLongValue("ptokenExpireTime");
            loginData.needRefreshPToken = obj.getBooleanValue("needRefreshPToken");
            loginData.yktk = obj.getString("yktk");

            loginData.nickname = obj.getString("nickname");
            loginData.email = obj.getString("email");
            loginData.mobile = obj.getString("mobile");
            loginData.isLoginMobile =  obj.getBooleanValue("isLoginMobile");
            loginData.mobileRegion = obj.getString("mobileRegion");
            loginData.avatarUrl = obj.getString("avatarUrl");

            loginData.tuid = obj.getString("tuid");
            loginData.tlsite = obj.getString("tlsite");
            loginData.thirdpartyAvatarUrl = obj.getString("thirdpartyAvatarUrl");
            loginData.thirdpartyNickname = obj.getString("thirdpartyNickname");

            loginData.isLogout = obj.getBooleanValue("isLogout");
            loginData.loginAppId = obj.getString("loginAppId");
            loginData.updateAppId = obj.getString("updateAppId");

            loginData.isOttVip = obj.getBooleanValue("isOttVip");
            loginData.isUpgrade = obj.getBooleanValue("isUpgrade");
        }

        return loginData;
    }

}
