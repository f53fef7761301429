package com.youku.passport.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.youku.passport.activity.PassportActivity;
import com.youku.passport.utils.SysUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * A page of the login screen (PassportActivity), which hands it its keys and moves between
 * pages.
 */
public abstract class BaseFragment extends Fragment {

    /** True when the page took the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** True when the page took the key itself. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Opens another page above this one; back returns here. */
    protected void navigateTo(Class<? extends BaseFragment> page, Bundle args) {
        Activity activity = getActivity();
        if (activity instanceof PassportActivity) {
            ((PassportActivity) activity).showPage(page, args, true);
        }
    }

    /** Returns to the page below, or closes the screen from the first one. */
    protected void navigateUp() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void showLoading() {
        setLoadingVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        setLoadingVisibility(View.GONE);
    }

    private void setLoadingVisibility(int visibility) {
        Activity activity = getActivity();
        View loading = activity == null ? null : activity.findViewById(R.id.passport_loading_animation);
        if (loading != null) {
            loading.setVisibility(visibility);
        }
    }

    /** Runs on the main thread while the page is attached. */
    protected void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    protected void showNetworkPrompt() {
        Activity activity = getActivity();
        if (activity != null) {
            SysUtil.showQuickToast(activity, activity.getString(R.string.passport_sdk_network_error));
        }
    }
}
