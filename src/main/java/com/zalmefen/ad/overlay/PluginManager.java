/*
 * Builds the PreAdPlugin and MidAdPlugin that AdEnableConfig allows and routes all their callbacks
 * through one internal listener to an optional outer listener. The internal listener remembers the
 * type of the last popup ad, broadcasts an intent when a popup happens and clears that type when
 * an ad of type 7 or 8 closes. Callbacks that arrive before setAdListener are dropped. release
 * destroys each plugin and drops the list.
 */
package com.zalmefen.ad.overlay;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.zalmefen.ad.api.AdConfig;
import com.zalmefen.ad.api.AdPlugin;
import com.zalmefen.ad.listener.AdListener;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.constant.AdEnableConfig;
import com.zalmefen.ad.device.LogUtil;
import com.zalmefen.ad.device.ViewUtils;
import com.zalmefen.ad.model.AdModelManager;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {

    /**
     * 广告插件集合
     */
    private List<AdPlugin> plugins;

    /**
     * 回调
     */
    private AdListener pluginListener;
    /**
     * -1 means no popup ad is active, both initially and after a type 7 or 8 ad closes.
     */
    private int lastAdType = -1;
    private AdListener adListener;

    /**
     * The model manager and the enable config are set up from adSourceType before the plugins are
     * built. The same value is passed to each plugin as its plugin type, and the list holds Pre
     * before Mid when both are enabled.
     */
    public PluginManager(Context context, AdConfig player, ViewGroup videoView, int adSourceType) {

        AdModelManager.getInstance().init(adSourceType);

        AdEnableConfig config = new AdEnableConfig(adSourceType);

        pluginListener = new AdListener() {
            @Override
            public void onAdPopup(int type, int state) {
                lastAdType = type;
                // An Intent carrying only this action is broadcast on every popup, through the
                // context held by AdContextHolder, before the outer listener is told.
                Intent intent = new Intent("yingshi.video.ads.pop");
                AdContextHolder.getContext().sendBroadcast(intent);
                if (adListener != null) {
                    adListener.onAdPopup(type, state);
                }
            }

            @Override
            public void onAdClick(int type, String url, int urlType, int position) {
                if (adListener != null) {
                    adListener.onAdClick(type, url, urlType, position);
                }
            }

            @Override
            public void onVipTips(String url) {
                if (adListener != null) {
                    adListener.onVipTips(url);
                }
            }

            @Override
            public void onAdSkip(int mType, int position) {
                if (adListener != null) {
                    adListener.onAdSkip(mType, position);
                }
            }

            @Override
            public void onAdClose(int type, int state) {
                if (type == 7 || type == 8) {
                    lastAdType = -1;
                }
                if (adListener != null) {
                    adListener.onAdClose(type, state);
                }
            }

            @Override
            public void onAdInfo(int count, AdvInfo info) {
                if (adListener != null) {
                    adListener.onAdInfo(count, info);
                }
            }

            @Override
            public void onAdProgress(int type, int state) {
                if (adListener != null) {
                    adListener.onAdProgress(type, state);
                }
            }
        };

        //创建插件
        plugins = new ArrayList<>();
        if (config.isPreAdEnabled()) {
            plugins.add(new PreAdPlugin(context, player, videoView, pluginListener, adSourceType));
        }

        if (config.isMidAdEnabled()) {
            plugins.add(new MidAdPlugin(context, player, videoView, pluginListener, adSourceType));
        }

        LogUtil.error("PluginManager", "init PluginManager");

        ViewUtils.init();
    }

    public List<AdPlugin> getPlugins() {
        return plugins;
    }

    /**
     * Returns the first plugin whose ad type matches, or null when none matches or after release.
     */
    public AdPlugin getPluginByType(int pluginType) {
        if (plugins != null) {
            for (AdPlugin plugin : plugins) {
                if (plugin.getAdType() == pluginType) {
                    return plugin;
                }
            }
        }
        return null;
    }

    public int getLastAdType() {
        return lastAdType;
    }

    /**
     * Afterwards getPlugins returns null and getPluginByType returns null.
     */
    public void release() {
        if (plugins != null) {
            for (AdPlugin plugin : plugins) {
                plugin.destroy();
            }
            plugins.clear();
            plugins = null;
        }

        pluginListener = null;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
