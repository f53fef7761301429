package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * The welfare list's answer: the state (e, code 0 for success) and the list as JSON text (data).
 */
public class VipMyWelfareInfoResponse implements Serializable {
    private EBean e;
    private String data;

    public EBean getE() {
        return e;
    }

    public String getData() {
        return data;
    }

    public static class EBean implements Serializable {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
