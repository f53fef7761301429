/*
 * Logs a hit, hands off to the search bundle's SearchActivity and finishes at once, so this entry
 * shows no screen of its own and does not stay on the back stack.
 */
package com.yunos.tv.yingshi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogUtils;

/**
 * 筛选入口，直接转到搜索页
 */
public class FilterActivity extends FragmentActivity {
    private String getPageName() {
        return LogUtils.tag(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(getPageName(), "hit, com.yunos.tv.yingshi.activity.FilterActivity");
        com.yunos.tv.yingshi.boutique.bundle.search.SearchActivity.launch(this);
        finish();
    }
}
