/*
 * Date picker component that keeps a DatePickerConfig built from its fields. Its title and its
 * begin, end and selected values are all read from that config rather than from fields directly.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.DatePickerConfig;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 *
 * 日期component
 */

public class DatePickerComponent extends ComponentBase {

    private DatePickerConfig dateInfo;

    public DatePickerComponent(JSONObject jsonObject, MbuyEngine engine) throws Exception {
        super(jsonObject, engine);
        // If the config cannot be built, construction fails, as the constructor declares
        // Exception.
        dateInfo = new DatePickerConfig(fields);
    }

    @Override
    public void setData(JSONObject data) {
        try {
            // The config is built before super.setData, so if DatePickerConfig throws,
            // super.setData is skipped and the previous data and config both stay in place.
            dateInfo = new DatePickerConfig(data.getJSONObject("fields"));
            super.setData(data);
        } catch(Throwable e) {
            // ignore exception
        }
    }

    public String getTitle() {
        return dateInfo.getTitle();
    }

    public long getBeginDate() {
        return dateInfo.getBeginMillis();
    }

    public long getEndDate() {
        return dateInfo.getEndMillis();
    }

    public long getSelectedDate() {
        return dateInfo.getSelectedMillis();
    }

    @Override
    public String toString() {
        // Every getter reads dateInfo, so this description reflects the config rather than the raw
        // fields.
        return super.toString() +
                " - DatePickerComponent [title=" + getTitle()
                + ", beginDate=" + getBeginDate()
                + ", endDate=" + getEndDate()
                + ", selectedDate=" + getSelectedDate() + "]";
    }

}
