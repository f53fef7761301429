package com.youku.ups.model;

/**
 * The fields of an ATC (play checking) log of one UPS answer.
 */
public class UpsAtcBean {

    public String vid;
    public String playId;
    public String ckey;
    public boolean ckeyError;
    public String ckeyErrorMsg;
    public String utdid;
    public String psid;
    public String clientNetIp;
    public int logType;
    public String ccode;
    public String uid;
    public int vip;
}
