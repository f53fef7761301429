package com.youku.ott.ottarchsuite.ui.app.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ut.mini.b_2;
import com.ut.mini.g;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the arch suite: shows one fragment as its content and reports itself to UT as a page
 * (its name, b(), and its spm) while it is in front.
 */
public abstract class BaseActivity extends FragmentActivity implements b_2 {

    public abstract String getPageSpm();

    protected void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        g.a().a(this);
    }

    @Override
    protected void onPause() {
        g.a().c(this);
        super.onPause();
    }

    @Override
    public String a() {
        return null;
    }

    @Override
    public String b() {
        return getClass().getSimpleName();
    }

    @Override
    public Map<String, String> c() {
        Map<String, String> properties = new HashMap<>();
        properties.put("spm-cnt", getPageSpm());
        return properties;
    }
}
