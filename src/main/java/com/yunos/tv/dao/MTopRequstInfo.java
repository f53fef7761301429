package com.yunos.tv.dao;

/**
 * One mtop request ready to be sent, read off its JSMTopParams.
 */
public class MTopRequstInfo {
    public final String api;
    public final String ver;
    public final String data;
    public final boolean bNeedEcode;
    public final boolean bNeedSId;
    public final boolean bUseWUA;

    public MTopRequstInfo(JSMTopParams params) {
        api = params.getApi();
        ver = params.getVersion();
        data = params.getData();
        bNeedEcode = params.isNeedEcode();
        bNeedSId = params.isNeedSession();
        bUseWUA = params.isUseWua();
    }
}
