/*
 * Shows an add-to-cart image over the ad for an AdvItem and turns the first click on it into one
 * call to the add-to-cart plugin. show binds the item, sizes the banner view and loads its image
 * once; reset removes the view and clears the flags so the next show starts over. The plugin
 * receives this object as its TradeListener, and the popup events it reports are passed on to the
 * listener given at construction.
 */
package com.zalmefen.ad.trade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alimm.xadsdk.base.log.AdSdkLog;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.detail.GoodsInfo;
import com.alimm.xadsdk.base.model.detail.TradeInfo;
import com.zalmefen.ad.plugin.TradePluginManager;
import com.youku.xadsdk.base.track.AdEventTracker;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 展示加购图片，点击后通过加购插件处理加购
 */
public class TradeAdManager implements TradeListener {

    public static final String TAG = "AdTrade";
    public static final int TYPE_TRADE_ADD_CART = 26;
    public static final int ACTION_TYPE_ADDCART = 26;

    public static final int ACTION_TYPE_NEW_AUTH = 27;

    public static final int ACTION_TYPE_CLICK_ADDCART = 28;

    public static final int ACTION_TYPE_HISTORY_AUTH = 29;

    public static final String SESSION_EXPIRED = "FAIL_SYS_SESSION_EXPIRED";
    private Context context;
    /**
     * Set when an image load starts, so repeated show calls don't load again until reset.
     */
    private boolean requested = false;
    private boolean tradeClicked = false;
    private boolean paused = false;
    private AdvItem adItem;
    private TradeInfo tradeInfo;
    private TradeBannerView banner;
    private TradeListener listener;

    public TradeAdManager(Context context, RelativeLayout layout, TradeListener listener) {
        this.context = context;
        this.banner = new TradeBannerView(context, layout);
        this.listener = listener;
    }


    public void show(@NonNull AdvItem item, boolean visible) {
        bindItem(item);
        // bindItem has already run, so size and view are updated even when the load is skipped. An
        // empty url returns before requested is set, so a later show that carries a url still
        // loads.
        if (requested || paused || TextUtils.isEmpty(tradeInfo.getUrl())) {
            return;
        }
        requested = true;
        banner.loadImage(tradeInfo.getUrl(), visible, item);
    }

    /**
     * item.getTradeInteraction() must not be null, since its fields are read without a check.
     */
    private void bindItem(AdvItem item) {
        this.adItem = item;
        this.tradeInfo = item.getTradeInteraction();
        // Both sizes must be positive; otherwise the banner keeps its default 642 by 200 or the
        // last size set.
        if (tradeInfo.getWidth() > 0 && tradeInfo.getHeight() > 0) {
            banner.setSize(tradeInfo.getWidth(), tradeInfo.getHeight());
        }
        // Only the rst value "img" creates the image view; without it a load still runs, but the
        // drawable is dropped.
        if (TextUtils.equals("img", tradeInfo.getRst())) {
            banner.show();
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // reset() clears requested, paused and tradeClicked.
        if (banner != null) {
            banner.hide();
        }
        requested = false;
        paused = false;
        tradeClicked = false;
    }

    //----------------------加购图片显示时，处理用户点击---------------------------
    public void onTradeClick() {
        AdSdkLog.info(TAG, "AdTrade : onTradeClick");
        // Clicks count only while the image is visible, so a click before the image loads or while
        // it is hidden does nothing.
        if (banner.isShowing()) {
            // Allows one plugin call per cycle. If no ADDCART plugin is registered, getPlugin
            // throws and the exception is only printed. tradeClicked stays true, so later clicks
            // show the toast until reset.
            if (!tradeClicked) {
                tradeClicked = true;
                AdEventTracker.track("ad_trade", "1200", adItem);
                GoodsInfo goodsInfo=tradeInfo.getGoodsInfo();
                goodsInfo.setImpId(adItem.getImpId());
                try {
                    AdSdkLog.info(TAG, "AdTrade : addToCartByQrCode before");
                    TradePluginManager.getInstance().getPlugin(TradePluginManager.ADDCART).addToCart(context, tradeInfo.getLandingUrl(), goodsInfo, this);
                    AdSdkLog.info(TAG, "AdTrade : addToCartByQrCode after");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.xadsdk_ad_trading), Toast.LENGTH_LONG).show();
            }
        }
    }


    //----------------------加购插件的回答，交给弹层的监听---------------------------
    @Override
    public void onPopupShow() {
        // Without a listener, popup events are dropped.
        if (listener != null) {
            listener.onPopupShow();
        }
    }

    @Override
    public void onPopupHide() {
        if (listener != null) {
            listener.onPopupHide();
        }
    }

    @Override
    public void onPopupClick(TradeAdEntity entity, String action, int navType, long duration) {
        if (listener != null) {
            listener.onPopupClick(entity, action, navType, duration);
        }
    }

    @Override
    public void onPopupClose(TradeAdEntity entity, long duration) {
        if (listener != null) {
            listener.onPopupClose(entity, duration);
        }
    }

    /**
     * 设置加购图片是否可见
     *
     * @param visible
     */
    public void setBannerVisible(boolean visible) {
        // Has no effect until show has created the image view.
        banner.setVisibleFlag(visible);
    }

}
