/*
 * Holds an alarm record of eleven string fields, each exposed only through a getter. Values are
 * written by the nested Builder, whose setters write straight into a single AlarmInfo and return
 * the builder for chaining. Any field that is never set stays null.
 */
package com.yunos.tv.yingshi.alarm;

/**
 * One alarm of the app (business type, error, page and service details), built by its Builder.
 */
public class AlarmInfo {
    /**
     * AlarmInfo has no setters. Only the nested Builder can write these private fields.
     */
    private String bizType;
    private String errorCode;
    private String errorMsg;
    private String pageName;
    private String pageSpm;
    private String clickSpm;
    private String reqData;
    private String respData;
    private String serviceCode;
    private String serviceMsg;
    private String bizData;

    public String getBizType() {
        return bizType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageSpm() {
        return pageSpm;
    }

    public String getClickSpm() {
        return clickSpm;
    }

    public String getReqData() {
        return reqData;
    }

    public String getRespData() {
        return respData;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceMsg() {
        return serviceMsg;
    }

    public String getBizData() {
        return bizData;
    }

    public static class Builder {
        /**
         * The builder holds one instance from the start. Setters called after build still change
         * an AlarmInfo that was already returned, and two builds return the same object.
         */
        private final AlarmInfo info = new AlarmInfo();

        /**
         * Accepts null. Each setter returns the builder so calls can be chained.
         */
        public Builder setBizType(String bizType) {
            info.bizType = bizType;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            info.errorCode = errorCode;
            return this;
        }

        public Builder setErrorMsg(String errorMsg) {
            info.errorMsg = errorMsg;
            return this;
        }

        public Builder setPageName(String pageName) {
            info.pageName = pageName;
            return this;
        }

        public Builder setPageSpm(String pageSpm) {
            info.pageSpm = pageSpm;
            return this;
        }

        public Builder setClickSpm(String clickSpm) {
            info.clickSpm = clickSpm;
            return this;
        }

        public Builder setReqData(String reqData) {
            info.reqData = reqData;
            return this;
        }

        public Builder setRespData(String respData) {
            info.respData = respData;
            return this;
        }

        public Builder setServiceCode(String serviceCode) {
            info.serviceCode = serviceCode;
            return this;
        }

        public Builder setServiceMsg(String serviceMsg) {
            info.serviceMsg = serviceMsg;
            return this;
        }

        public Builder setBizData(String bizData) {
            info.bizData = bizData;
            return this;
        }

        /**
         * No field is checked or required, and the instance is returned as it is, not copied.
         */
        public AlarmInfo build() {
            return info;
        }
    }
}
