/*
 * Hosts the search screen: launch opens it from a given activity, and onCreate sets up the
 * SearchManager singleton before showing a new SearchFragment. b and getPageSpm return the page
 * name and SPM constants declared below.
 */
package com.yunos.tv.yingshi.boutique.bundle.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertUtil;
import com.youku.ott.ottarchsuite.ui.app.activity.BaseActivity;
import com.yunos.lego.LegoApp;
import com.yunos.tv.yingshi.search.SearchFragment;
import com.yunos.tv.yingshi.search.manager.SearchManager;

/**
 * 搜索主页面
 *
 */
public class SearchActivity extends BaseActivity {
    public static final String SEARCH_PAGE_NAME = "Search";
    public static final String SEARCH_PAGE_SPM = "a2o4r.8527554.0.0";

    public static void launch(Activity activity) {
        AssertUtil.check(activity != null);
        // The Intent uses the application as its context, but it is started through the caller's
        // activity, so no new-task flag is needed.
        activity.startActivity(new Intent(LegoApp.getApplication(), SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager is set up before the fragment is handed to showFragment, so the fragment is
        // created after init has run.
        SearchManager.getInstance().init();

        showFragment(new SearchFragment());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String b() {
        return SEARCH_PAGE_NAME;
    }

    @Override
    public String getPageSpm() {
        return SEARCH_PAGE_SPM;
    }
}
