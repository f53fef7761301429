/*
 * Base DialogFragment for VIP dialogs: onAttach keeps the host if it is a VipBaseActivity, and the
 * getters read spm, page name and TBS info from it, with defaults otherwise. utSend lets a
 * VipPayActivity host rewrite the spm parts. It then sends one ScmHelper event whose spm is the
 * first two segments of the host spm plus spmD.
 */
package com.yunos.tv.yingshi.vip.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.yingshi.vip.Helper.ScmHelper;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.activity.VipPayActivity;
import com.yunos.tv.yingshi.boutique.R;

public class VipDialogFragment extends DialogFragment {

    VipBaseActivity vipActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof VipBaseActivity) {
            vipActivity = (VipBaseActivity) activity;
        }
    }

    @Override
    public int getTheme() {
        return R.style.xuanji_style;
    }

    public String getSpm() {
        return (vipActivity != null) ? vipActivity.getSpm() : "0.0.0.0";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public String getPageName() {
        // Without a VipBaseActivity host this falls back to getActivity(), so call it only while
        // attached; once detached, getActivity() is null and this throws.
        return vipActivity != null ? vipActivity.getPageName() : getActivity().getClass().getSimpleName();
    }

    public TBSInfo getTBSInfo() {
        // Returns null without a host, unlike VipFragment, which returns a new TBSInfo.
        return vipActivity != null ? vipActivity.getTBSInfo() : null;
    }


    @SafeVarargs
    protected final void utSend(String spmcnt, String spmD, Pair<String, String>... params) {
        if(getActivity() instanceof VipPayActivity){
            spmcnt= ((VipPayActivity) getActivity()).resolveSpmCnt(spmcnt);
            spmD= ((VipPayActivity) getActivity()).resolveSpmD(spmD);
        }
        ScmHelper.Builder builder = new ScmHelper.Builder(spmcnt, getPageName(), "", getTBSInfo());
        builder.setSpmCnt(getSpmAB() + "." + spmD);
        Log.i("vipUt", "spmAB" + getSpmAB());
        if (params != null &&  params.length != 0) {
            for (Pair<String, String> p : params) {
                // Null pairs and pairs with an empty key are skipped; a null value is passed on.
                if (p == null || TextUtils.isEmpty(p.first)) {
                    continue;
                }
                builder.put(p.first, p.second);
            }
        }
        builder.send();
    }

    protected  String getSpmAB(){
        Log.i("vipUt", "spm" + getSpm());
        String[] ary = getSpm().split("\\.");
        return ary.length == 4 ? (ary[0] + "." + ary[1]) : "0.0";
    }

}
