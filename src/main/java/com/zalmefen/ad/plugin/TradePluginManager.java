/*
 * Keeps one registry of add-to-cart handlers keyed by integer type, and starts the trade bundle
 * service with the auth code set beforehand. The constructor creates the static map, so
 * getInstance must run before registerPlugin or getPlugin.
 */
package com.zalmefen.ad.plugin;

import android.content.Context;
import android.content.Intent;

import com.alimm.xadsdk.base.log.AdSdkLog;
import com.zalmefen.ad.trade.AddCartHandler;
import com.zalmefen.ad.trade.TradeAdManager;

import java.util.Map;
import java.util.TreeMap;

public class TradePluginManager {

    //可扩展的插件
    public static final int ADDCART = 1;
    private static String authCode = "";
    /**
     * volatile, together with the double check in getInstance, lets other threads see a fully
     * built instance without taking the lock after creation.
     */
    private static volatile TradePluginManager instance;
    //插件集合
    private static Map<Integer, AddCartHandler> plugins;
    private TradePluginManager() {

        plugins = new TreeMap<Integer, AddCartHandler>();
    }

    public static TradePluginManager getInstance() {
        if (instance == null) {
            synchronized (TradePluginManager.class){
                if (instance == null) {
                    instance = new TradePluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动插件服务
     *
     * @param context context
     */
    public void startBundleService(final Context context) {
        if (context != null) {
            AdSdkLog.info(TradeAdManager.TAG,"startBundleService:" + "AdPluginManager start remote Service()");
            try {
                Intent intent = new Intent();
                intent.setAction("com.zalmefen.ad.bundle.service");
                intent.setClassName(context.getPackageName(), "com.zalmefen.ad.bundle.trade.BundlePluginService");
                // authCode is read at call time, so setAuthCode must run first for the service to
                // receive it; otherwise the extra is "".
                intent.putExtra("AuthCode", authCode);
                context.startService(intent);
            } catch (Throwable e) {
                // Any failure in building or starting the intent is printed and swallowed, so the
                // caller gets no signal.
                e.printStackTrace();
            }
        }
    }

    /**
     * 外部传入AuthCode
     *
     * @param authCode AuthCode
     */
    public static void setAuthCode(String authCode) {
        TradePluginManager.authCode = authCode;
    }

    /**
     * The trade bundle registers its handler of a type here when its service starts.
     */
    public void registerPlugin(Integer type, AddCartHandler handler) {
        // A second handler for the same type replaces the first; a null type throws, since TreeMap
        // compares its keys.
        plugins.put(type, handler);
    }

    /**
     * 获取插件
     * @param type type
     * @return AddCartHandler
     * @throws Exception Exception
     */
    public AddCartHandler getPlugin(Integer type) throws Exception {
        // A type registered with a null handler passes this check, and null is returned.
        if (!plugins.containsKey(type)) {
            throw new Exception("not exist plugin");
        }
        return plugins.get(type);

    }

}
