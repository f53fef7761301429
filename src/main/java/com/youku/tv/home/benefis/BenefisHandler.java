/*
 * Decides whether to open a benefits page and, if so, fetches eligibility from the server off the
 * main thread before launching it. checkBenefis applies a 30-minute gap, the global benefits
 * switch and a stored preference. It then takes one of two request paths, depending on whether the
 * device is a TV device. Each path parses the JSON on the io scheduler, delivers the result on the
 * main thread and calls startBenefis only while the host activity is alive. startBenefis stamps
 * lastPopupTime, which is static and so shared by every instance. Live subscriptions sit in
 * pendingSubscriptions until they end or release disposes them; release also nulls context, so the
 * handler is not used afterwards.
 */
package com.youku.tv.home.benefis;

import com.yunos.tv.common.log.Logger2;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.youku.raptor.foundation.xjson.impl.TypeReference;
import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.common.prefs.PrefsManager;
import com.youku.tv.home.api.AppRecommendApi;
import com.youku.tv.home.entity.EBenefisMac;
import com.youku.tv.home.entity.EBenefitsInfo;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.entity.EResult;
import com.youku.uikit.router.IntentRouter;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.util.ChannelUtils;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.ut.TBSInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BenefisHandler {
    // 标识是否显示过 tbo 权益信息的字段
    public static final String PROPERTY_HAS_SHOW_TBO_RIGHTS = "has_show_tbo_rights";
    private static final String TAG = "BenefisHandler";
    /**
     * Host context, read by both request paths and by startBenefis; release sets it to null.
     */
    private RaptorContext context;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes; being static, the gap applies across all
     * handler instances.
     */
    private static int popupIntervalMs = 30 * 60 * 1000;
    /**
     * Zero makes the first check pass, since the current time minus 0 far exceeds the interval;
     * only startBenefis updates it.
     */
    private static long lastPopupTime = 0;

    /**
     * Every subscription started by checkBenefis is kept here until it ends or release disposes
     * it, and the value is always 0.
     */
    private Map<Disposable, Integer> pendingSubscriptions;

    public BenefisHandler(RaptorContext context) {
        this.context = context;
        pendingSubscriptions = new HashMap<>();
    }

    // return true if a benefit request was started
    public boolean checkBenefis() {
        Logger2.debug(TAG, "checkBenefis");
        // Every early exit below returns false, so callers only see true once a request has
        // actually been subscribed.
        boolean hasBenefit = false;
        // 时间间隔判断
        if ((System.currentTimeMillis() - lastPopupTime) < popupIntervalMs) {
            // Example: a popup at time T and a check at T plus 10 minutes gives 600,000, which is
            // less than 1,800,000, so the check is skipped.
            Logger2.warn(TAG, "checkBenefis, benefit already popup not long ago, ignored.");
            return hasBenefit;
        }

        if (!UIKitConfig.isBenefitsEnabled()) {
            return hasBenefit;
        }

        // Defaults to true when nothing is stored, so only an explicitly saved false stops the
        // request.
        boolean has_show_tbo_rights = PrefsManager.getInstance().getBoolean(PROPERTY_HAS_SHOW_TBO_RIGHTS, true);
        if (!has_show_tbo_rights) {
            Logger2.debug(TAG, "checkBenefis, not show tbo rights");
            return hasBenefit;
        }

        // TV devices ask for account benefits info; every other device asks for the activities
        // tied to its MAC.
        if (ChannelUtils.isTvDevice(context.getContext())) {
            String isHaierChild = DeviceInfo.getSystemProperty("persist.tv.haier.account");
            // A system property equal to "true" (case-insensitive) ends the check before any
            // request is made.
            if (!TextUtils.isEmpty(isHaierChild) && "true".equalsIgnoreCase(isHaierChild))
                return false;
            Observable.create(new ObservableOnSubscribe<EBenefitsInfo>() {
                @Override
                public void subscribe(ObservableEmitter<EBenefitsInfo> e) throws Exception {
                    if (!e.isDisposed()) {
                        try {
                            String json = null;
                            EBenefitsInfo result = null;
                            // A blocking network call; subscribeOn(io) keeps it off the main
                            // thread, and observeOn(mainThread) brings the result back for the UI
                            // work.
                            json = AppRecommendApi.requestBenefitsInfo();
                            // The parser returns null only for empty input or a parse failure, and
                            // that case is turned into an exception so it reaches onError.
                            if ((result = getBenefitsInfoFromResultJson(json)) != null) {
                                e.onNext(result);
                                e.onComplete();
                            } else {
                                throw new MTopException();
                            }
                        } catch (Exception ex) {
                            Logger2.warn(TAG, " current exception == " + ex.getMessage());
                            // Errors only remove the tracking entry in the observer, so a failed
                            // request shows nothing.
                            e.onError(ex);
                        }
                    }
                }
            }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<EBenefitsInfo>() {

                // Keeps the same Disposable that onSubscribe stored, so onError and onComplete
                // remove exactly that map key.
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                    // Tracking the subscription lets release dispose it if the handler is torn
                    // down before the response arrives.
                    if (d != null)
                        pendingSubscriptions.put(d, 0);
                }

                @Override
                public void onNext(EBenefitsInfo t) {
                    handleBenefitsInfo(t);
                }

                @Override
                public void onError(Throwable e) {
                    pendingSubscriptions.remove(disposable);
                }

                // Skips when the activity is already destroyed, and launches only when canReceiver
                // reports true; launch exceptions are caught here so they never reach onError.
                public void handleBenefitsInfo(EBenefitsInfo benefitsInfo) {
                    // activity destroyed
                    if (context.getContext() instanceof BaseActivity) {
                        if (((BaseActivity) context.getContext()).isDestroyed()) {
                            return;
                        }
                    }

                    if (benefitsInfo != null) {
                        try {
                            if (benefitsInfo.canReceiver()) {
                                startBenefis();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onComplete() {
                    pendingSubscriptions.remove(disposable);
                }
            });
            // True means a request was started, not that a benefit exists; the outcome arrives
            // later on the main thread.
            hasBenefit = true;
        } else {
            // 查询当前 mac 的最新活动，存在有效活动时才跳转
            Observable.create(new ObservableOnSubscribe<EBenefisMac>() {
                @Override
                public void subscribe(ObservableEmitter<EBenefisMac> e) throws Exception {
                    if (!e.isDisposed()) {
                        try {
                            String json;
                            EBenefisMac benefisMac;
                            json = AppRecommendApi.requestMacActivities();
                            // Both a null parse and an invalid activity throw, so only a valid
                            // activity is emitted.
                            if ((benefisMac = getMacActivitiesFromResultJson(json)) != null && benefisMac.isValid()) {
                                e.onNext(benefisMac);
                                e.onComplete();
                            } else {
                                throw new MTopException();
                            }
                        } catch (Exception ex) {
                            Logger2.warn(TAG, " current exception == " + ex.getMessage());
                            e.onError(ex);
                        }
                    }
                }
            }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<EBenefisMac>() {

                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                    if (d != null) {
                        pendingSubscriptions.put(d, 0);
                    }
                }

                @Override
                public void onNext(EBenefisMac t) {
                    handleMacActivity(t);
                }

                @Override
                public void onError(Throwable e) {
                    pendingSubscriptions.remove(disposable);
                }

                // No eligibility check is made here, because isValid was already required upstream
                // before onNext.
                public void handleMacActivity(EBenefisMac benefisMac) {
                    // activity destroyed
                    if (context.getContext() instanceof BaseActivity) {
                        if (((BaseActivity) context.getContext()).isDestroyed()) {
                            return;
                        }
                    }
                    try {
                        startBenefis();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    pendingSubscriptions.remove(disposable);
                }
            });
            hasBenefit = true;
        }
        return hasBenefit;
    }

    private void startBenefis() {
        Logger2.debug(TAG, "startBenefis");
        AccountManager account = AccountManager.getInstance();
        String host_name = account.getScheme();
        String fm_url = null;
        if (ChannelUtils.isTvDevice(context.getContext())) {
            fm_url = "://benefits?from_act=";
        } else {
            fm_url = "://mac_vip?from_act=";
        }
        String from = "";
        TBSInfo tbsInfo = null;
        if (context.getContext() instanceof BaseActivity) {
            from = ((BaseActivity) context.getContext()).getPageName();
            tbsInfo = ((BaseActivity) context.getContext()).getTBSInfo();
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(host_name + fm_url + from));
        IntentRouter.startActivity(context, intent, null, tbsInfo);
        // Set only after startActivity returns, so a launch that throws does not start the
        // 30-minute gap.
        lastPopupTime = System.currentTimeMillis();
    }

    /**
     * Disposing stops any pending deliveries; clearing the map and nulling context ends this
     * handler's use.
     */
    public void release() {
        for (Disposable d : pendingSubscriptions.keySet()) {
            d.dispose();
        }
        pendingSubscriptions.clear();
        context = null;
    }

    /**
     * Returns null for empty input or any parse error. Otherwise it returns an object that is
     * filled from "data" when "ret" contains SUCCESS, marked no-benefit for
     * BIZ_NO_ASSOCIATED_ACTIVITY, and left default-constructed for any other "ret".
     */
    public static EBenefitsInfo getBenefitsInfoFromResultJson(String json) {
        EBenefitsInfo ret = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                ret = new EBenefitsInfo();
                JSONObject object = new JSONObject(json);
                // optString yields an empty string when "ret" is missing, so the contains checks
                // below simply fail instead of throwing.
                String retStr = object.optString("ret");
                if (retStr.contains("SUCCESS")) {
                    JSONObject rootData = object.optJSONObject("data");
                    ret.init(rootData);
                    Logger2.verbose(TAG, " request object = " + object);
                    Logger2.verbose(TAG, "hasBenefits = " + ret.hasBenefits + " received = " + ret.received);
                } else if (retStr.contains("BIZ_NO_ASSOCIATED_ACTIVITY")) {
                    ret.initNoBenefit();
                }
            }
        } catch (Exception e) {
            Logger2.debugWithError(TAG, "getBenefitsInfoFromResultJson, failed: ", e);
        }
        return ret;
    }

    /**
     * Unwraps the EResult envelope; returns null for empty input, a null result or any exception.
     */
    public static EBenefisMac getMacActivitiesFromResultJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                EBenefisMac ret = EResult.deserializeResult(json, new TypeReference<EResult<EBenefisMac>>() {
                });
                if (ret != null) {
                    // Merges the two receive flags, so the result counts as receivable if either
                    // one is true.
                    ret.isCanReceive = ret.isCanReceive || ret.canReceive;
                    return ret;
                }
            }
        } catch (Exception e) {
            Logger2.debugWithError(TAG, "getMacActivitiesFromResultJson, failed: ", e);
        }
        return null;
    }

}
