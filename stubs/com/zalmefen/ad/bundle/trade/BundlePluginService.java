/* Stand-in for the trade bundle, a plug-in that the app starts by class name
 * (TradePluginManager.startBundleService) and whose service registers the add-to-cart handler.
 * The shop behind it is not rebuilt: it answers as billing does, unpaid, so nothing is added to a
 * cart and the trade popup is told to close. */
package com.zalmefen.ad.bundle.trade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alimm.xadsdk.base.model.detail.GoodsInfo;
import com.zalmefen.ad.plugin.TradePluginManager;
import com.zalmefen.ad.trade.AddCartHandler;
import com.zalmefen.ad.trade.TradeAdEntity;
import com.zalmefen.ad.trade.TradeListener;

public class BundlePluginService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TradePluginManager.getInstance().registerPlugin(TradePluginManager.ADDCART, new AddCartHandler() {
            @Override
            public void addToCart(Context context, String landingUrl, GoodsInfo goodsInfo, TradeListener tradeListener) {
                TradeAdEntity unpaid = new TradeAdEntity();
                unpaid.navigationUrl = landingUrl;
                tradeListener.onPopupClose(unpaid, 0);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
