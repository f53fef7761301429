package com.youku.tv.live.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.tv.live.player.LiveVideoWindowHolder;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.vip.config.VipBuyHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The purchase of a paid live that the user hasn't paid: a tip over the live window while the
 * play control names pay scenes; OK on it (or the player's buy button) opens the cashier desk.
 * The purchase itself stays with the cashier: nothing here lets the live play unpaid.
 */
public class BuyController {
    private final Activity activity;
    private final LiveVideoWindowHolder holder;
    private ViewGroup topLayer;
    private TextView buyView;
    private JSONArray payScenes;
    private boolean shown = true;
    private boolean buyActivityStarted;

    public BuyController(Activity activity, LiveVideoWindowHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    public void attachTo(ViewGroup topLayer) {
        dismissBuyView(false);
        this.topLayer = topLayer;
    }

    /** The first scene's "scene" number, -1 without scenes. */
    public int getSelectedScene() {
        JSONObject scene = payScenes != null ? payScenes.optJSONObject(0) : null;
        return scene != null ? scene.optInt("scene", -1) : -1;
    }

    public void setPayScenes(JSONArray payScenes) {
        this.payScenes = payScenes;
        refreshLayout();
    }

    public void setShown(boolean shown) {
        this.shown = shown;
        buyActivityStarted = false;
        refreshLayout();
    }

    /** Shows the tip while there are scenes to buy and a layer to show it in. */
    public void refreshLayout() {
        boolean visible = shown && topLayer != null && payScenes != null && payScenes.length() > 0;
        if (!visible) {
            dismissBuyView(false);
            return;
        }
        if (buyView == null) {
            buyView = new TextView(topLayer.getContext());
            buyView.setText(R.string.live_buy_tip);
            buyView.setTextColor(Color.WHITE);
            buyView.setBackgroundColor(0xCC000000);
            topLayer.addView(buyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        buyView.setVisibility(View.VISIBLE);
    }

    public void setLoadingVisible(boolean visible) {
        if (buyView != null) {
            buyView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isBuyViewVisible() {
        return buyView != null && buyView.getVisibility() == View.VISIBLE;
    }

    /** The cashier desk was opened and the room hasn't come back to the front since. */
    public boolean isBuyDialogShowing() {
        return buyActivityStarted;
    }

    public boolean isBuyActivityStarted() {
        return buyActivityStarted;
    }

    public void setExitCancelled(boolean cancelled) {
        buyActivityStarted = cancelled;
    }

    public void showBuyDialog() {
        if (activity == null) {
            return;
        }
        buyActivityStarted = true;
        ActivityStarter.startActivityByUri(activity, VipBuyHelper.BuyUriConstants.URI_CASHIER_DESK, null, false);
    }

    /** A quality that needs paying can only be bought. */
    public void onQualityError(int quality) {
        showBuyDialog();
    }

    public void onQualityChanged(int quality) {
        refreshLayout();
    }

    /** OK on a full screen window's tip buys. */
    public boolean handleKeyEvent(KeyEvent event) {
        if (!isBuyViewVisible() || !holder.isFullScreen()) {
            return false;
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                showBuyDialog();
            }
            return true;
        }
        return false;
    }

    public void dismissBuyView(boolean animate) {
        if (buyView != null) {
            if (buyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) buyView.getParent()).removeView(buyView);
            }
            buyView = null;
        }
    }

    public void reset() {
        payScenes = null;
        buyActivityStarted = false;
    }

    public void destroy() {
        dismissBuyView(false);
        reset();
        topLayer = null;
    }
}
