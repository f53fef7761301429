/*
 * Extra-data holder backed by an unknown-field JSON object, with constant key names for its
 * properties. A helper parses a JSON array of strings into a list.
 */
package com.youku.uikit.model.entity;

import android.text.TextUtils;

import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;
import com.youku.raptor.foundation.xjson.impl.XJsonArray;
import com.youku.raptor.framework.model.entity.EUnknown;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展
 *
 */
public class EExtra extends EUnknown {

    public static final String PROPERTY_PIC_URL = "picUrl";
    public static final String PROPERTY_NAME = "name";
    public static final String PROPERTY_FROM = "from";
    public static final String PROPERTY_URI = "uri";
    public static final String PROPERTY_VIDEO_ID = "videoId";
    public static final String PROPERTY_LIVE_ID = "liveId";
    public static final String PROPERTY_PROGRAM_ID = "programId";
    public static final String PROPERTY_SHOW_ID = "showStrId";
    public static final String PROPERTY_NATURAL_ID = "naturalId";
    public static final String PROPERTY_PACKAGE = "package";
    public static final String PROPERTY_DOUBAN_RATING = "doubanRating";
    public static final String PROPERTY_GENRE = "genre";
    public static final String PROPERTY_SHOW_TOTAL_VV = "showTotalVv";
    public static final String PROPERTY_SHOW_SUB_TITLE = "showSubTitle";
    public static final String PROPERTY_SHOW_TYPE = "showType";
    public static final String PROPERTY_DESCRIPTION = "description";
    public static final String PROPERTY_ENTRANCE = "entrance";
    public static final String PROPERTY_MARK = "mark";
    public static final String PROPERTY_FILE_ID = "fileId";
    public static final String PROPERTY_PICURL_HORIZONTAL = "picUrlHorizontal";
    public static final String PROPERTY_FILE_INDEX = "fileIndex";
    public static final String PROPERTY_ACTOR = "actor";
    public static final String PROPERTY_MARK_URL = "markUrl";
    public static final String PROPERTY_RESERVE_TIME = "time";
    public static final String PROPERTY_RESERVE_PRE = "pre";
    public static final String PROPERTY_HEAT = "heat";


    /**
     * No-argument form for entities built in code, such as the extra that toENode attaches before
     * setting its JSON object.
     */
    public EExtra() {
    }

    public EExtra(IXJsonObject json) {
        super(json);
    }

    /**
     * Returns null for null or empty input. Otherwise it parses the text as a JSON array and keeps
     * non-empty string entries in order; for example, ["a","","b"] gives [a, b]. A parse error or
     * a non-string entry stops the loop and the exception is swallowed. The entries collected so
     * far are returned, which may be an empty list.
     */
    public static List<String> toListFromString(String pics) {
        if (TextUtils.isEmpty(pics)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        try {
            XJsonArray jsonArray = new XJsonArray(pics);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String pic = (String) jsonArray.get(i);
                if (!TextUtils.isEmpty(pic)) {
                    list.add(pic);
                }
            }
            return list;
        } catch (Exception e) {

        }
        return list;
    }

}
