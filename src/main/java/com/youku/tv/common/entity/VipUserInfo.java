/*
 * Plain serializable holder for a user's profile and membership fields, filled through setters and
 * read through getters with no checks or derived values. The string `vip` and the boolean `isVip`
 * are stored separately, so setting one never changes the other.
 */
package com.youku.tv.common.entity;

import java.io.Serializable;

public class VipUserInfo implements Serializable {
    private String level;
    private String loginMobile;
    private String memberIdentity;
    private String memberIdentitySummary;
    private String nick;
    private String userIcon;
    private String userSource;
    private String userSourceIcon;
    /**
     * Raw membership text, read back through getVipStr rather than a getter named after the field.
     */
    private String vip;
    /**
     * Starts false and changes only through setIsVip; it is not derived from the `vip` string.
     */
    private boolean isVip = false;

    public VipUserInfo() {
    }

    public String getLevel() {
        return this.level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLoginMobile() {
        return this.loginMobile;
    }

    public void setLoginMobile(String loginMobile) {
        this.loginMobile = loginMobile;
    }

    public String getMemberIdentitySummary() {
        return this.memberIdentitySummary;
    }

    public void setMemberIdentitySummary(String memberIdentitySummary) {
        this.memberIdentitySummary = memberIdentitySummary;
    }

    public String getNick() {
        return this.nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserIcon() {
        return this.userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserSource() {
        return this.userSource;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    public String getUserSourceIcon() {
        return this.userSourceIcon;
    }

    public void setUserSourceIcon(String userSourceIcon) {
        this.userSourceIcon = userSourceIcon;
    }

    /**
     * Returns the string `vip` field; use isVip for the boolean flag.
     */
    public String getVipStr() {
        return this.vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getMemberIdentity() {
        return memberIdentity;
    }

    public void setMemberIdentity(String memberIdentity) {
        this.memberIdentity = memberIdentity;
    }

    /**
     * Sets only the boolean flag, so it can disagree with the string returned by getVipStr.
     */
    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }
    public boolean isVip() {
        return this.isVip;
    }

}
