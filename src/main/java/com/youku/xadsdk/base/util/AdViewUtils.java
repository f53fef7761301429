/*
 * Static helpers that set the visibility of ad label views from an AdvItem: a market label that is
 * hidden for marketing ads, and a DSP label that shows the DSP name when there is one.
 */
package com.youku.xadsdk.base.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alimm.xadsdk.base.model.AdvItem;

/**
 * 广告相关 View 工具类
 */

public class AdViewUtils {

    /**
     * 更新广告标签：营销广告时隐藏标签
     */
    public static void updateMarketLabel(@NonNull TextView marketLabel, @NonNull AdvItem advItem) {

        // Only the exact value 1 hides the label; any other value shows it.
        if (1 == advItem.getIsMarketAd()) {
            marketLabel.setVisibility(View.GONE);
        } else {
            marketLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * DSP 名称为空时隐藏标签, 否则显示 DSP 名称
     *
     * @param dspLabel 目标 label
     * @param advItem  源 [数据源]
     */
    public static void bindDspName(@NonNull TextView dspLabel, @NonNull AdvItem advItem) {

        // A null or empty name hides the label and leaves its old text untouched.
        if (TextUtils.isEmpty(advItem.getDspName())) {
            dspLabel.setVisibility(View.GONE);
        } else {
            dspLabel.setText(advItem.getDspName());
            dspLabel.setVisibility(View.VISIBLE);
        }
    }

}
