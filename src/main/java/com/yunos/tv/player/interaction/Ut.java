/*
 * Holds three optional UtInfo entries parsed from the keys "exposure", "diss" and "click" of one
 * JSON object. It also keeps that whole object, which convertToJSObject returns unchanged and
 * which serves as the emptiness test.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

public class Ut extends MTopInfoBase {
    /**
     * 曝光
     */
    public static final String EXPOSURE = "exposure";
    public static final String DISS = "diss";
    /**
     * 点击
     */
    public static final String CLICK = "click";

    // 曝光打点
    private UtInfo exposure;

    private UtInfo diss;

    // 点击打点
    private UtInfo click;

    private JSONObject mUtValue;
    
    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if(jsonObject != null){
            try {
                // Stored before any entry is parsed, so it stays set even if parsing an entry
                // throws.
                mUtValue = jsonObject;
                // A missing key leaves that entry null. A parsing error is only printed, and the
                // entries parsed before it are kept.
                if(jsonObject.has(EXPOSURE)){
                    exposure = new UtInfo();
                    exposure.parseFromJson(jsonObject.optJSONObject(EXPOSURE));
                }

                if(jsonObject.has(DISS)){
                    diss = new UtInfo();
                    diss.parseFromJson(jsonObject.optJSONObject(DISS));
                }

                if(jsonObject.has(CLICK)){
                    click = new UtInfo();
                    click.parseFromJson(jsonObject.optJSONObject(CLICK));
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isDataEmpty() {
        // True only until parseFromJson receives a non-null object.
        return mUtValue == null ? true : false;
    }

    @Override
    public Ut getDataResult() {
        return this;
    }

    @Override
    public JSONObject convertToJSObject()
    {
        return mUtValue;
    }

    public UtInfo getExposure() {
        return exposure;
    }
}
