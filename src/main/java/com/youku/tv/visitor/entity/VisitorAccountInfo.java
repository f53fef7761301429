package com.youku.tv.visitor.entity;

/**
 * The guest login configuration the server sends (mtop.yunos.alitvvideo.tvirs.customer.login.config).
 */
public class VisitorAccountInfo {
    public String actEname;
    public String asac;
    public String loginSucc;
    public String autoLoginPic;
    public String awardCode;
    public String awardFail;
    public String promotion;
    public String scene;
    public String awardSucc;
    /** 1 logs in without asking, 2 asks in the dialog. */
    public Integer autoLoginType;
    /** Milliseconds to wait after a failed login. */
    public Integer loginSpanTime;
    /** 1 only devices without login history, 2 only devices without a guest account; else none. */
    public Integer loginType;
}
