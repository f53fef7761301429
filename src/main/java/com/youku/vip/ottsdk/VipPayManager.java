/*
 * Fetches a video's buy options from the xgou API through the mtop gateway and opens the page
 * behind a chosen option. getVipPayInfo builds the request lazily inside an MtopCall, runs it on
 * one shared worker thread so requests go out one at a time in order, and posts the outcome back
 * to the main thread. performClick finds a module by component code and position, adds the click's
 * extras to the module's url and starts a view intent limited to the app's own package. One
 * instance serves the whole process.
 */
package com.youku.vip.ottsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youku.android.mws.provider.mtop.MtopRequest2;
import com.youku.vip.ottsdk.entity.VipXgouResult;
import com.youku.vip.ottsdk.mtop.MtopCall;
import com.youku.vip.ottsdk.mtop.VipMtopResult;
import com.yunos.tv.ut.TBSInfo;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The player's buy options of a video (the xgou API, through the mtop gateway) and the clicks on
 * them: a module's click opens the page of its "url" attribute, with the click's extras added to
 * its query.
 */
public class VipPayManager {
    public static final String XGOU_API = "mtop.youku.vip.xgou.tv.scenes.get";

    public interface VipPayInfoCallback {
        void onGetSuccessVipPayInfo(String requestId, VipXgouResult vipSdkResult, Map<String, Object> attr);

        void onFailVipPayInfo(String requestId, VipMtopResult vipMtopResult, Map<String, Object> attr);
    }

    /**
     * Created when the class loads; its worker thread lasts as long as the process, as nothing
     * here shuts the executor down.
     */
    private static final VipPayManager INSTANCE = new VipPayManager();

    /**
     * One thread, so a second getVipPayInfo waits until the first call has returned.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static VipPayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the buy options of the video; the callback is told on the main thread, with the vid as
     * the request's id.
     */
    public Future<VipMtopResult<VipXgouResult>> getVipPayInfo(final String vid, final VipPayInfoCallback callback,
            final Map<String, Object> attr) {
        final MtopCall<VipXgouResult> call = new MtopCall<VipXgouResult>(new Callable<MtopRequest2>() {
            @Override
            public MtopRequest2 call() {
                // vid is put first, so an attr named "vid" replaces it; each other value goes as
                // its string form, e.g. Integer 3 as "3", and a null value passed to
                // JSONObject.put removes that key.
                org.json.JSONObject params = new org.json.JSONObject();
                try {
                    params.put("vid", vid);
                    if (attr != null) {
                        for (Map.Entry<String, Object> entry : attr.entrySet()) {
                            params.put(entry.getKey(), entry.getValue() != null ? String.valueOf(entry.getValue()) : null);
                        }
                    }
                } catch (org.json.JSONException e) {
                    // Rethrown unchecked because this call() declares no checked exception.
                    throw new IllegalArgumentException(e);
                }
                return new MtopRequest2.Builder(XGOU_API).params(params).build();
            }
        }, VipXgouResult.class);
        return executor.submit(new Callable<VipMtopResult<VipXgouResult>>() {
            @Override
            public VipMtopResult<VipXgouResult> call() throws Exception {
                // The call has finished before the post, so the callback sees the final result; a
                // null result goes to onFailVipPayInfo as null.
                final VipMtopResult<VipXgouResult> result = call.execute();
                // callback is used on the main thread without a null check, so it must be
                // non-null.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result.isSuccess()) {
                            callback.onGetSuccessVipPayInfo(vid, result.data, attr);
                        } else {
                            callback.onFailVipPayInfo(vid, result, attr);
                        }
                    }
                });
                // The same result is also given through the Future, so a caller can block on get
                // instead of using the callback.
                return result;
            }
        });
    }

    /**
     * Opens the page of a module of the scene's component of that code: the module at the extra's
     * "position", else the first. False when there is no such module or page.
     */
    public boolean performClick(VipXgouResult.ScenesBean scenes, String componentCode, Map<String, Object> extra,
            TBSInfo tbsInfo, Context context) {
        // position is printed then parsed, so Integer 2 and "2" both give index 2; a non-numeric
        // value makes parseInt throw, and a missing one gives index 0.
        VipXgouResult.ScenesBean.ComponentsBean.ModulesBean module = findModule(scenes, componentCode,
                extra != null && extra.get("position") != null ? Integer.parseInt(String.valueOf(extra.get("position"))) : 0);
        // A missing module, attributes or url ends the click with false.
        String url = module != null && module.attributes != null ? module.attributes.getString("url") : null;
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        Uri.Builder uri = Uri.parse(url).buildUpon();
        // Every non-null extra is added, position included, so the opened page gets the same
        // index.
        if (extra != null) {
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                if (entry.getValue() != null) {
                    uri.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        // setPackage lets only this app's own activities handle the url.
        intent.setPackage(context.getPackageName());
        TBSInfo.addTbsInfo(intent, tbsInfo, null);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no activity of this package handles the url, startActivity throws
        // ActivityNotFoundException instead of the method returning false.
        context.startActivity(intent);
        return true;
    }

    private static VipXgouResult.ScenesBean.ComponentsBean.ModulesBean findModule(VipXgouResult.ScenesBean scenes,
            String componentCode, int position) {
        if (scenes == null || scenes.getComponents() == null) {
            return null;
        }
        for (VipXgouResult.ScenesBean.ComponentsBean component : scenes.getComponents()) {
            // Only the first component with a matching code is used, even when the position is out
            // of range there; e.g. 3 modules and position 3 give null, and a later component with
            // the same code is never tried.
            if (component != null && component.getModules() != null && TextUtils.equals(componentCode, component.getCode())) {
                return position >= 0 && position < component.getModules().size() ? component.getModules().get(position) : null;
            }
        }
        return null;
    }
}
