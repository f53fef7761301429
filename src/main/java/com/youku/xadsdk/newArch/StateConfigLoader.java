/*
 * Loads one state config model for a config type, first from a local file and then, if a URL was
 * given, from the network. The online copy replaces the local one when it parses. Both steps run
 * off the caller's thread: the local read runs in a TaskExecutor task and the fetch is an
 * asynchronous OkHttp call, so stateConfig and loaded change after load returns. Parse failures
 * are printed and reported to ConfigErrorTracker with the config type and the source.
 */
package com.youku.xadsdk.newArch;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alimm.xadsdk.base.utils.AdSdkLog;
import com.alimm.xadsdk.base.utils.FileUtils;
import com.zalmefen.ad.constant.AdContextHolder;
import com.youku.xadsdk.base.track.ConfigErrorTracker;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;
import com.yunos.tv.common.task.TaskExecutor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StateConfigLoader {

    private String onlineUrl;
    private String localFileName;
    private StateConfigModel stateConfig;
    /**
     * Set once the local attempt finishes, even if it failed; isLoaded also checks stateConfig, so
     * a failed local parse reads as not loaded until an online copy arrives.
     */
    private boolean loaded;
    private int configType;

    public StateConfigLoader(int type, String localFile) {
        this.configType = type;
        loaded = false;
        localFileName = localFile;
        onlineUrl = null;
        stateConfig = null;
    }

    public boolean isLoaded() {
        return loaded && stateConfig != null;
    }

    public StateConfigModel getStateConfig() {
        return stateConfig;
    }

    /**
     * Only the loadLocalFirst path starts any work; with false the URL is stored but nothing is
     * read or fetched.
     */
    public void load(boolean loadLocalFirst, final String onlineApiUrl) {
        onlineUrl = onlineApiUrl;
        if (loadLocalFirst) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    loadLocalConfig();
                    // Set before the network step so the local copy counts as loaded while the
                    // download is still pending.
                    loaded = true;
                    loadOnlineConfig();
                }
            });
        }
    }

    private void loadLocalConfig() {
        AdSdkLog.i("StateConfig", String.format("loadLocalConfig %d, %s", configType, localFileName));
        long nowTime = SystemClock.elapsedRealtime();
        try {
            stateConfig = JSONObject.parseObject(FileUtils
                    .readLocalFile(AdContextHolder.getAppContext(), localFileName), StateConfigModel.class, Feature.OrderedField, Feature.IgnoreNotMatch);
        } catch (Exception e) {
            e.printStackTrace();
            ConfigErrorTracker.trackLoadError(configType, localFileName, e.getMessage());
        }
        AdSdkLog.i("StateConfig", "loadLocalConfig use time = " + String.valueOf(SystemClock.elapsedRealtime() - nowTime));
    }

    private void loadOnlineConfig() {
        if (!TextUtils.isEmpty(onlineUrl)) {
            AdSdkLog.i("StateConfig", String.format("loadOnlineConfig %d, %s", configType, onlineUrl));
            final long nowTime = SystemClock.elapsedRealtime();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(onlineUrl).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AdSdkLog.i("StateConfig", "onFailure: ");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            StateConfigModel newConfig = JSONObject.parseObject(response.body().string(),
                                    StateConfigModel.class, Feature.OrderedField, Feature.IgnoreNotMatch);
                            // A null parse result keeps the current config, and so do an
                            // unsuccessful response and onFailure, so the local copy stays in
                            // effect.
                            if (newConfig != null) {
                                stateConfig = newConfig;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ConfigErrorTracker.trackLoadError(configType, onlineUrl, e.getMessage());
                        }
                        AdSdkLog.i("StateConfig", "loadOnlineConfig use time = " + String.valueOf(SystemClock.elapsedRealtime() - nowTime));
                    } else {
                        response.close();
                    }
                }
            });
        }
    }
}
