/*
 * Base Fragment for VIP screens. onAttach keeps a VipBaseActivity host, and onViewCreated keeps
 * the root view when it is a ViewGroup. Page data and the loading indicator are delegated to the
 * host, with defaults or no-ops when there is none. Tracking goes out either as a UtManager click
 * event (tbsClick) or as an ScmHelper event (utSend). As a TargetCallback it receives loaded
 * resources and hands a SkinNetResource to applySkin, which subclasses override.
 */
package com.yunos.tv.yingshi.vip.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.vip.Helper.ScmHelper;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.activity.VipPayActivity;
import com.yunos.tv.yingshi.vip.cashier.skin.SkinNetResource;
import com.yunos.tv.yingshi.vip.util.image.TargetCallback;

import java.util.HashMap;
import java.util.Map;

public class VipFragment extends Fragment implements TargetCallback {
    /**
     * Null until onViewCreated runs, and stays null if the view is not a ViewGroup.
     */
    public ViewGroup rootView;
    VipBaseActivity vipBaseActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof VipBaseActivity){
            vipBaseActivity = (VipBaseActivity) activity;
        }
    }

    public String getSpm(){
        return (vipBaseActivity != null) ? vipBaseActivity.getSpm() : "0.0.0.0";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(view instanceof ViewGroup){
            rootView = (ViewGroup) view;
        }
    }

    public String getPageName(){
        // The fallback calls getActivity(), so this throws if the fragment is not attached.
        return vipBaseActivity != null ? vipBaseActivity.getPageName() : getActivity().getClass().getSimpleName();
    }

    public TBSInfo getTBSInfo() {
        return vipBaseActivity != null ? vipBaseActivity.getTBSInfo() : new TBSInfo();
    }

    public Map<String, String> getPageProperties(){
        return vipBaseActivity != null ? vipBaseActivity.getPageProperties() : null;
    }

    public String getReferPage(){
        return vipBaseActivity !=null? vipBaseActivity.getReferPage():null;
    }

    public void showLoading(){
        if (vipBaseActivity != null){
            vipBaseActivity.showLoading();
        }
    }

    public void hideLoading(){
        if (vipBaseActivity != null){
            vipBaseActivity.hideLoading();
        }
    }

    public void showInnerLoading(){

    }

    public void hideInnerLoading(){

    }

    /**
     * 更新ui之前的校验工作
     */
    protected boolean canRefreshUI(){
        // Suited to async callbacks: all four checks must pass, so a fragment that is being
        // removed or is already detached skips UI work instead of touching an activity that is
        // gone.
        return isAdded() && !isDetached() && !isRemoving() && getActivity() != null;
    }



    protected void tbsClick(String spmD,String ctlName,String spmCnt){
        try{
            Map<String,String> properties = new HashMap<String, String>();
            properties.put("ControlName",getPageName()+"_" + spmD+"_"+ctlName);
            properties.put("name",ctlName);
            // Example: spm "a.b.c.d", spmD "b1", ctlName "buy" and an empty spmCnt give spm
            // "a.b.b1.buy", and on page "VipPay" the ControlName is "VipPay_b1_buy". Any exception
            // is swallowed, so tracking never breaks the click.
            String spm = getSpmAB() + "." + spmD + "." + (TextUtils.isEmpty(spmCnt) ? ctlName : spmCnt);
            properties.put("spm", spm);
            UtManager.getInstance().sendTbsEventFull(ctlName, getPageName(), properties, getTBSInfo());
        }catch (Exception e){
            e.printStackTrace();
        }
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
        if (params != null && params.length != 0) {
            for (Pair<String, String> p : params) {
                // Every pair is put as is, with no null or empty-key filtering.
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

    /** A skin registered with this fragment has loaded: it is applied. */
    @Override
    public void onSuccess(Object data) {
        // Other data types are ignored.
        if (data instanceof SkinNetResource) {
            applySkin((SkinNetResource) data);
        }
    }

    @Override
    public void onFailure(Object data) {
    }

    /** Subclasses restyle their views from the skin. */
    public void applySkin(SkinNetResource skinNetResource) {
    }
}
