package com.yunos.tv.dao;

/**
 * The parameters of one mtop request as a caller gives them: API name, version, the data as JSON
 * text and the request options.
 */
public class JSMTopParams {
    private String api;
    private String version;
    private String data;
    private boolean needEcode;
    private boolean needSession;
    private boolean useWua;

    public void setApi(String api) {
        this.api = api;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public void setUseWua(boolean useWua) {
        this.useWua = useWua;
    }

    public String getApi() {
        return api;
    }

    public String getVersion() {
        return version;
    }

    public String getData() {
        return data;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public boolean isUseWua() {
        return useWua;
    }
}
