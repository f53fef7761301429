package com.yunos.tv.yingshi.vip.member.form.model;

import java.io.Serializable;

/**
 * The member profile's answer: the member's card (memberInfo).
 */
public class VIPMemberCardInfo implements Serializable {
    private MemberInfoBean memberInfo;

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public static class MemberInfoBean implements Serializable {
        public String nickName;
        /** The member's card: its level name and the date it ends. */
        public String cardName;
        public String expireDate;
    }
}
