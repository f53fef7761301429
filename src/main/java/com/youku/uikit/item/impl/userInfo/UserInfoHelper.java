/*
 * Holds one user's info JSON and reads fields from it on demand. parseUserInfo stores the object,
 * computes the VIP flag at once and clears every cached field, so each getter reads the new JSON
 * on its first call and then returns the cached value. clearExtraUserInfo drops only the JSON, so
 * values already cached and the VIP flag stay until the next parseUserInfo.
 */
package com.youku.uikit.item.impl.userInfo;

import com.yunos.tv.common.log.Logger2;
import com.youku.cloudview.utils.StringUtil;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.uikit.UIKitConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserInfoHelper {
    public static final String TAG = "ItemUserInfoHelper";
    private XJsonObject extraUserInfo;

    private String nickname;
    private String avatar, memberIcon, memberIconFocus;
    private String endDate;
    private boolean vip;

    private int unusedIntH = -1, unusedIntI = -1, unusedIntJ = -1;

    public void parseUserInfo(final XJsonObject extraUserInfo) {
        this.extraUserInfo = extraUserInfo;
        if (UIKitConfig.isDebugMode()) {
            Logger2.d(TAG, "parseUserInfo: mExtraUserInfo = " + this.extraUserInfo);
        }
        // A null object, or one without a vip key, counts as not VIP.
        vip = this.extraUserInfo != null && this.extraUserInfo.optBoolean("vip", false);
        resetFields();
    }

    public boolean hasUserInfo() {
        // False for null and for an empty object.
        return extraUserInfo != null && extraUserInfo.length() != 0;
    }


    public boolean isVip() {
        return vip;
    }

    public String getNickname() {
        // Read from youkuNick once per parse; StringUtil.truncate with 10 runs on every call, so
        // the cached value keeps the full nickname.
        if (nickname == null) {
            nickname = getString("youkuNick");
        }
        return StringUtil.truncate(nickname, 10);
    }

    public String getAvatar() {
        if (avatar == null) {
            avatar = getString("avatar");
        }
        return avatar;
    }

    public String getMemberIcon() {
        if (memberIcon == null) {
            memberIcon = getString("memberIcon");
        }
        return memberIcon;
    }

    public String getMemberIconFocus() {
        if (memberIconFocus == null) {
            memberIconFocus = getString("memberIconFocus");
        }
        return memberIconFocus;
    }

    public String getEndDate() {
        if (endDate == null) {
            // Only a positive gmtEnd is formatted, as a Chinese-locale year-month-day string; with
            // no JSON or a value of 0 or less, endDate stays null and is computed again on the
            // next call.
            Long lastLong = getLong("gmtEnd");
            if (lastLong > 0) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日",
                        Locale.CHINA);
                endDate = dateFormat.format(new Date(lastLong));
            }
        }
        return endDate;
    }

    private Long getLong(String key) {
        // Without JSON these return 0 and null, which the getters treat as missing.
        return extraUserInfo != null ? extraUserInfo.optLong(key) : 0;
    }

    private String getString(String key) {
        return extraUserInfo != null ? extraUserInfo.optString(key) : null;
    }

    private void resetFields() {
        nickname = null;
        avatar = null;

        memberIcon = null;
        memberIconFocus = null;
        endDate = null;
        unusedIntH = -1;
        unusedIntI = -1;
        unusedIntJ = -1;

    }

    public void clearExtraUserInfo() {
        extraUserInfo = null;
    }
}
