package com.yunos.tv.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A program as the user's history and favourites keep it: the program's id and name, where the
 * user stopped (file, position, time stamps) and how it is shown in the lists. Two programs are
 * equal when their ids are.
 */
public class Program implements Serializable {
    public String id;
    public String name;
    public String picUrl;
    public int price;
    public int rateType;
    public int playType;
    public boolean isPrevue;
    public String mark;
    public String viewPoint;
    public int showType;
    public String score;
    public int from;
    public String belong;
    public String tag;
    public String source;

    public String fileId;
    public String lastFileId;
    public String lastplayFileName;
    public int lastplayPosition;
    public long lastSequence;
    public int fileCount;
    public int huazhiIndex;
    public long duration;
    public String languageCode;
    public String languageVid;
    public String lastTsInfo;
    public long dbDate;
    public long playStartTime;
    public long playEndTime;
    public String strJson;

    public String user;
    public boolean isShow;
    public boolean isUpdate;
    public String mHaveUpdate;

    /**
     * A program from its JSON object: each field from the key of its name (missing keys leave ""
     * or 0); null for a null object.
     */
    public static Program parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Program p = new Program();
        p.id = json.optString("id");
        p.name = json.optString("name");
        p.picUrl = json.optString("picUrl");
        p.price = json.optInt("price");
        p.rateType = json.optInt("rateType");
        p.playType = json.optInt("playType");
        p.isPrevue = json.optBoolean("isPrevue");
        p.mark = json.optString("mark");
        p.viewPoint = json.optString("viewPoint");
        p.showType = json.optInt("showType");
        p.score = json.optString("score");
        p.from = json.optInt("from");
        p.belong = json.optString("belong");
        p.tag = json.optString("tag");
        p.source = json.optString("source");
        p.fileId = json.optString("fileId");
        p.lastFileId = json.optString("lastFileId");
        p.lastplayFileName = json.optString("lastplayFileName");
        p.lastplayPosition = json.optInt("lastplayPosition");
        p.lastSequence = json.optLong("lastSequence");
        p.fileCount = json.optInt("fileCount");
        p.duration = json.optLong("duration");
        p.languageCode = json.optString("languageCode");
        p.languageVid = json.optString("languageVid");
        p.lastTsInfo = json.optString("lastTsInfo");
        p.dbDate = json.optLong("dbDate");
        p.strJson = json.toString();
        return p;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Program)) {
            return false;
        }
        return id != null && id.equals(((Program) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
