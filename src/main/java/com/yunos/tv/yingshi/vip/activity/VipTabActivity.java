/*
 * Builds a tab page from the subclass's layout and fragment list: onCreate adds one focusable
 * TextView per fragment to the bar, and each tab's focus and click listeners call select with that
 * tab's position. select swaps the fragment into the content area and then calls
 * onFragmentSelected. The selected index is shared state, and it stops a repeated focus or click
 * on the same tab from replacing the fragment again.
 */
package com.yunos.tv.yingshi.vip.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.vip.base.VipBaseFragment;

import java.util.ArrayList;

/**
 * A page of tabs: the tab bar (vip_tab_bar in the page's layout) holds a tab per fragment, named
 * by its title; focusing or clicking a tab shows its fragment in vip_tab_content.
 */
public abstract class VipTabActivity extends VipBaseActivity {
    /**
     * Holds the list from getFragments, indexed by tab position: tab i always selects element i.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Starts at -1, meaning nothing is shown yet, so the first select(0) is never skipped by the
     * same-index check.
     */
    private int selected = -1;

    protected abstract int getLayoutId();

    protected abstract ArrayList<Fragment> getFragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain vip_tab_bar and vip_tab_content, because both are looked up by
        // id below.
        setContentView(getLayoutId());
        fragments = getFragments();
        ViewGroup bar = (ViewGroup) findViewById(R.id.vip_tab_bar);
        for (int i = 0; i < fragments.size(); i++) {
            // Copied into a final local so each listener keeps its own tab's position.
            final int index = i;
            TextView tab = new TextView(this);
            Fragment fragment = fragments.get(i);
            // A fragment that isn't a VipBaseFragment gets an empty tab label.
            tab.setText(fragment instanceof VipBaseFragment ? ((VipBaseFragment) fragment).title : "");
            // Focusable, so moving focus onto a tab switches pages without a click.
            tab.setFocusable(true);
            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        select(index);
                    }
                }
            });
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            bar.addView(tab);
        }
        // With no fragments nothing is selected, and selected stays -1.
        if (!fragments.isEmpty()) {
            select(0);
        }
    }

    private void select(int index) {
        // Focus and click can both fire for one tab, and this check keeps the second call from
        // committing the same fragment again.
        if (index == selected) {
            return;
        }
        selected = index;
        Fragment fragment = fragments.get(index);
        // commitAllowingStateLoss lets the swap happen after the state has been saved, where
        // commit would throw; such a swap may be lost on restore.
        getFragmentManager().beginTransaction().replace(R.id.vip_tab_content, fragment).commitAllowingStateLoss();
        onFragmentSelected(fragment);
    }

    /** Told when a tab's fragment is shown. */
    public void onFragmentSelected(Fragment fragment) {
    }
}
