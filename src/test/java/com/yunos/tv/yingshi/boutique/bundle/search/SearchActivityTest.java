package com.yunos.tv.yingshi.boutique.bundle.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.youku.ott.ottarchsuite.OttArchSuite;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.StartApp;
import com.yunos.tv.yingshi.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchUriOpensTheSearchBundlesPage() {
        // what ApplicationInitAgent does, until the manifest names the app's Application
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        OttArchSuite.start(RuntimeEnvironment.getApplication(), new OttArchSuite.OttArchSuiteStartParams());

        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://search")));

        assertTrue(page instanceof SearchActivity);
        assertEquals(SearchActivity.SEARCH_PAGE_NAME, ((SearchActivity) page).b());
        assertTrue(((SearchActivity) page).getSupportFragmentManager()
                .findFragmentById(android.R.id.content) instanceof SearchFragment);
    }
}
