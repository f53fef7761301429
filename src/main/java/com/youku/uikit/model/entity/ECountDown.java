/*
 * Countdown entity that carries an activity code, a remaining time given as text, and a target
 * uri. toENode turns it into a classic item node the same way the button entity does. isValid
 * decides whether the countdown can be used and caches the parsed remaining time in countTime
 * along the way.
 */
package com.youku.uikit.model.entity;

import com.yunos.tv.common.log.Logger2;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.register.ItemRegister;

@Keep
public class ECountDown extends BaseEntity {

    private static final String TAG = "EButtonNode";

    private String id;
    private String name;
    /**
     * Set by isValidCountTime from remainTime, and left unchanged when remainTime is empty or not
     * a number.
     */
    public long countTime;
    private String remainTime ;  //剩余时间
    private String activityCode;    //活动码，不为空，则表示要处理
    private String subTitle;
    private String focusPicUrl;
    private String picUrl;
    private String uri;
    private String sort;

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getFocusPicUrl() {
        return focusPicUrl;
    }

    public void setFocusPicUrl(String focusPicUrl) {
        this.focusPicUrl = focusPicUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public static String getTAG() {
        return TAG;
    }

    /**
     * Same conversion as the button node: uri is parsed as a JSON object, or wrapped under "uri"
     * when parsing fails.
     */
    public ENode toENode() {
        ENode enode = new ENode();
        enode.level = 3;
        enode.type = String.valueOf(ItemRegister.TYPE_CLASSIC);
        enode.data = new EData();
        EItemClassicData data = new EItemClassicData();
        data.bizType = "URI";
        data.extra = new EExtra();
        XJsonObject json = null;
        try {
            json = new XJsonObject(uri);
        } catch (Exception e) {
            Logger2.e(TAG, "toENode, uri can't be parsed as json, it should be an url: " + uri);
            json = new XJsonObject();
            try {
                json.put("uri", uri);
            } catch (Exception e1) {
                Logger2.info(TAG, "toENode", e1);
            }
        }
        data.extra.xJsonObject = json;
        enode.data.s_data = data;

        return enode;
    }

    @Override
    public boolean isValid() {
        // isValidCountTime always runs first and refreshes countTime. A passing count time already
        // needs an activity code, so the result is true exactly when activityCode and uri are both
        // non-empty.
        return (isValidCountTime() || isValidActivityCode()) && !TextUtils.isEmpty(uri);
    }

    /**
     * Parses remainTime as a long and requires it to exceed 1000, plus a non-empty activityCode.
     * For example, "1500" with a code passes and "1000" fails. "abc", or a value too large for a
     * long, throws; the exception is caught and the result is false with countTime unchanged.
     */
    public boolean isValidCountTime() {
        try {
            if (!TextUtils.isEmpty(remainTime)) {
                countTime = Long.valueOf(remainTime);
                return countTime > 1000 && !TextUtils.isEmpty(activityCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isValidActivityCode() {
        return !TextUtils.isEmpty(activityCode);
    }

}
