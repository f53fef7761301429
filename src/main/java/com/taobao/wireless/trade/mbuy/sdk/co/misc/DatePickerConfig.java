/*
 * Reads a date picker's settings from a JSON object: the title, the begin, end and optional
 * selected dates as epoch milliseconds, the mode picked by dataType, and a bit mask of weekdays.
 * Everything is set once in the constructor, which throws on a null object, a missing bound or a
 * date the chosen format can't parse; the getters only read the results back.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.misc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerConfig {

    private Calendar calendar = Calendar.getInstance();

    /**
     * Slot 0 is left empty, so the numbers 1 to 7 index the names directly, with 1 being Monday.
     */
    private String[] weekdayNames = { "", "周一", "周二", "周三","周四","周五","周六","周日"};

    protected DatePickerMode pickerMode;

    protected String title ;

    protected long beginMillis;

    protected long endMillis;

    protected long selectedMillis;

    protected SimpleDateFormat dateFormat;

    protected SimpleDateFormat displayFormat;

    protected int invalidWeekdayMask = 0;

    protected JSONObject config;

    public DatePickerConfig(JSONObject data) throws Exception {
        config = data;
        if(config==null){
            throw new IllegalArgumentException();
        }
        title = data.getString("title");
        String beginDate = data.getString("beginDate");
        String endDate = data.getString("endDate");

        // Both bounds are required; without them no format is built.
        if (beginDate == null || beginDate.isEmpty() || endDate == null || endDate.isEmpty()) {
            throw new IllegalArgumentException();
        }

        String dataType = data.getString("dataType");
        // Only this exact pattern selects date-and-time mode; any other or missing dataType means
        // input must be yyyy-MM-dd.
        if (!TextUtils.isEmpty(dataType) && dataType.equals("yyyy-MM-dd HH:mm:ss")) {
            pickerMode = DatePickerMode.DATE_AND_TIME;
            dateFormat = new SimpleDateFormat(dataType);
            displayFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        } else {
            pickerMode = DatePickerMode.DATE;
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            displayFormat = new SimpleDateFormat("yyyy年MM月dd日");
        }

        // A ParseException from parse leaves the constructor; times are read in the default time
        // zone.
        beginMillis = dateFormat.parse(beginDate).getTime();
        endMillis = dateFormat.parse(endDate).getTime();

        String selectedDate = data.getString("selectedDate");
        if (selectedDate != null) {
            selectedMillis = dateFormat.parse(selectedDate).getTime();
        } else {
            // -1 marks that no date is selected.
            selectedMillis = -1;
        }

        // Each invalid weekday sets its bit in the mask
        JSONArray invalidWeekday = data.getJSONArray("invalidWeekday");
        if (invalidWeekday != null) {
            for (Object obj : invalidWeekday) {
                // For invalidWeekday [6, 7] the mask becomes 64 | 128 = 192.
                invalidWeekdayMask |= 1 << TypeUtils.castToInt(obj).intValue();
            }
        }

    }

    public long getSelectedMillis() {
        return selectedMillis;
    }

    public String getTitle() {
        return title;
    }

    public long getBeginMillis() {
        return beginMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }
}
