package com.youku.tv.catalog.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One tab of a catalog page: a show list (type 1) or a topic list (type 2).
 */
public class ECatalog implements Serializable {
    public String id;
    public String name;
    public int type;
    public int hasProgram;
    public int isFilter;
    public String bgPic;

    public ECatalog() {
    }

    /** A tab as the catalog URI's JSON list gives it. */
    public ECatalog(JSONObject obj) {
        id = obj.optString("id");
        name = obj.optString("name");
        type = obj.optInt("type", -1);
        hasProgram = obj.optInt("hasProgram");
        isFilter = obj.optInt("isFilter");
        bgPic = obj.optString("bgPic");
    }
}
