/*
 * Builds a home-page card with an optional corner tip from a JSON object. It copies the plain
 * string fields, then turns the "extra" and "tipExtra" sub-objects into typed recommendation
 * objects chosen by bizType and tipBizType. Those two type strings are read before the sub-objects
 * because parseExtra and parseTipExtra dispatch on them. parseExtra also sets isYingshiDetail and
 * programId when the main target is a program or a detail-page URI, so both fields reflect the
 * last parseExtra call.
 */
package com.yunos.tv.yingshi.vip.cashier.entity;

import android.net.Uri;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.entity.extra.RecommendApp;
import com.yunos.tv.entity.extra.RecommendCatalog;
import com.yunos.tv.entity.extra.RecommendProgram;
import com.yunos.tv.entity.extra.RecommendTopic;
import com.yunos.tv.entity.extra.RecommendUri;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class YingshiHomeTipCardInfo implements Serializable {

    private static final String TAG = "YingshiHomeTipCardInfo";
    public static final String tip = "TIP";
    public String id;
    public String itemType;
    public String title; // main标题
    public String engTitle; // 对应电影英文名称
    public String programId;  //节目id
    /**
     * Stays -1 until some caller assigns it; neither constructor sets it, and the same holds for
     * position.
     */
    public int groupIndex = -1;

    public int position = -1;
    public int tipType;// 角标类型

    /**
     * Holds a RecommendApp, RecommendProgram, RecommendUri, RecommendCatalog, RecommendTopic or
     * RecommendGroup, chosen by bizType. It stays null when the JSON has no extra or its type
     * matches none of these.
     */
    public Object extra;

    public String bizType; // extra type "PROGRAM" | "APP" | "CATALOG.."
    public String bgUrl; // 背景
    public String sceneUrl;

    public String tipTitle; // tip标题
    public String tipBizType; // tipExtra type "PROGRAM" | "APP" | "CATALOG.."
    public String description;
    /**
     * True only for the no-argument constructor; the JSON constructor replaces it with the parsed
     * tipShow value.
     */
    public boolean tipShow = true; // 是否显示Tip角标

    public String CornerURL;
    public String img;
    public String bgImg; // 背景

    public int type;

    /**
     * Filled by parseTipExtra from tipBizType with the same object kinds as extra except
     * RecommendGroup; null when absent or of unknown type.
     */
    public Object tipExtra; //角标信息
    public String clickType = "";

    /**
     * Reset on every parseExtra call, so a later call with another type clears an earlier true.
     */
    public boolean isYingshiDetail = false; // 是否是影视详情页

    public YingshiHomeTipCardInfo() {

    }

    public YingshiHomeTipCardInfo(JSONObject json) {
        this.id = json.optString("id");
        this.itemType = json.optString("itemType");
        // main标题
        this.title = json.optString("title");
        // 对应电影英文名称
        this.engTitle = json.optString("engTitle");
        // extra type "PROGRAM" | "APP" | "CATALOG.."
        this.bizType = json.optString("bizType");
        // 背景
        this.bgUrl = json.optString("bgUrl");
        this.sceneUrl = json.optString("sceneUrl");
        this.tipTitle = json.optString("tipTitle");
        // tipExtra type "PROGRAM" | "APP" | "CATALOG.."
        this.tipBizType = json.optString("tipBizType");
        // 描述
        this.description = json.optString("description");
        // 是否显示TIP 角标
        this.tipShow = "1".equals(json.optString("tipShow"));
        // 角标icon
        this.CornerURL = json.optString("CornerURL");

        String jsonExtra = "extra";
        // opt returns null for an absent key, which leaves extra null and only logs.
        Object extraJson = json.opt(jsonExtra);
        Logger2.d(TAG, "parseExtra json==" + id);
        if (extraJson != null) {
            if (extraJson instanceof JSONObject) {
                parseExtra((JSONObject) extraJson, bizType);
            } else {
                // A non-object extra is accepted only when bizType is GROUP, where it is handed to
                // RecommendGroup as an array; for any other type it is just logged.
                if ("GROUP".equals(bizType)) {
                    extra = new RecommendGroup((JSONArray) extraJson);
                } else {
                    Logger2.d(TAG, "parseExtra error! ext:" + extraJson.toString());
                }
            }
        } else {
            Logger2.d(TAG, "parseExtra error! ext is null");
        }

        jsonExtra = "tipExtra";
        Object extraTipJson = json.opt(jsonExtra);
        // The tip sub-object must be a JSON object; any other form is logged and tipExtra stays
        // null.
        if (extraTipJson != null) {
            if (extraTipJson instanceof JSONObject) {
                parseTipExtra((JSONObject) extraTipJson, tipBizType);
            } else {
                Logger2.d(TAG, "parseTipExtra error! extTip:" + extraTipJson.toString());
            }
        } else {
            Logger2.d(TAG, "parseTipExtra error! extTip is null");
        }
        this.img = json.optString("img");
        this.bgImg = json.optString("bgImg");
        this.type = json.optInt("type");
        this.tipType = json.optInt("tipType");

    }

    /**
     * Dispatches on extInfoType to build extra, and for PROGRAM or detail URIs also fills
     * programId so callers can open the detail page directly.
     */
    public void parseExtra(JSONObject extraJson, String extInfoType) {
        isYingshiDetail = false;
        if ("APP".equals(extInfoType)) {
            extra = new RecommendApp(extraJson);
        } else if ("PROGRAM".equals(extInfoType)) {
            RecommendProgram pro = new RecommendProgram(extraJson);
            extra = pro;
            isYingshiDetail = true;
            programId = pro.programId;
        } else if ("URI".equals(extInfoType)) {
            RecommendUri recommendUri = new RecommendUri(extraJson);
            // 解析优酷影视详情专用
            if (recommendUri != null) {
                extra = recommendUri;
                String str = recommendUri.uri;
                if (str != null) {
                    try {
                        // Example: a uri containing "yingshi_detail" with query "id=42" sets
                        // isYingshiDetail to true and programId to "42". Without an id parameter,
                        // programId becomes null.
                        if (str.length() > 0 && (str.contains("yingshi_detail")
                                || str.contains("yingshi_youku_detail"))) {
                            isYingshiDetail = true;
                            Uri uri = Uri.parse(str);
                            programId = uri.getQueryParameter("id");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else if ("CATALOG".equals(extInfoType)) {
            extra = new RecommendCatalog(extraJson);
        } else if ("TOPIC".equals(extInfoType)) {
            extra = new RecommendTopic(extraJson);
        } else if ("TOPICS".equals(extInfoType)) {
            extra = new RecommendTopic(extraJson);
        } else {
            Logger2.d(TAG, "YingshiHomeTipCardInfo extraInfo JSONObject parse error " +
                    "invalid type:" + extInfoType);
        }
    }

    /**
     * Same dispatch as parseExtra but writes tipExtra only, leaves isYingshiDetail and programId
     * untouched and has no GROUP case.
     */
    private void parseTipExtra(JSONObject extraJson, String extInfoType) {
        if ("APP".equals(extInfoType)) {
            tipExtra = new RecommendApp(extraJson);
        } else if ("PROGRAM".equals(extInfoType)) {
            tipExtra = new RecommendProgram(extraJson);
        } else if ("URI".equals(extInfoType)) {
            tipExtra = new RecommendUri(extraJson);
        } else if ("CATALOG".equals(extInfoType)) {
            tipExtra = new RecommendCatalog(extraJson);
        } else if ("TOPIC".equals(extInfoType)) {
            tipExtra = new RecommendTopic(extraJson);
        } else if ("TOPICS".equals(extInfoType)) {
            tipExtra = new RecommendTopic(extraJson);
        } else {
            Logger2.d(TAG, "YingshiHomeTipCardInfo parseTipExtra JSONObject parse error" +
                    " invalid type:" + extInfoType);
        }
    }

}
