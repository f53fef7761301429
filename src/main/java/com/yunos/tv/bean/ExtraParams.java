package com.yunos.tv.bean;

/**
 * The pid and ttid that the start resolves, handed to BusinessConfig.init.
 */
public class ExtraParams {
    private String pid;
    private String ttid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }
}
