/*
 * Fetches the purchase guide for one video from VipPayManager and turns the first returned scene
 * into charge buttons, trial tips and a trial-end component. User clicks go back to VipPayManager
 * with program details attached. Everything is gated by the enabled flag, fixed at construction
 * from the useGuideSwitch value in the program's pay attributes. Callers run loadBuyInfo or
 * refreshBuyInfo, wait for BuyInfoCallback.onBuyInfoResult, then read the getters or fire clicks;
 * a failed request is first retried up to trialRetryLimit times. Request and click outcomes are
 * reported as UT events, and release cancels any pending request.
 */
package com.youku.tv.detail.manager;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.youku.android.mws.provider.mtop.MTopResult;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.vip.ottsdk.VipPayManager;
import com.youku.vip.ottsdk.entity.VipXgouResult;
import com.youku.vip.ottsdk.mtop.VipMtopResult;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ChargeButton;
import com.yunos.tv.entity.OpenBuyTips;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class BuyInfoManager {
    /**
     * Future of the request in flight. A new request cancels it, and both result handlers set it
     * back to null.
     */
    private Future<MTopResult<VipXgouResult>> pendingRequest;
    /**
     * First scene of the last successful result, which performClick passes to VipPayManager. It is
     * null before a load, during one and after a final failure.
     */
    private VipXgouResult.ScenesBean scenes;
    /**
     * Rebuilt as a new list for each playerRight component in a result. It stays null when no such
     * component arrives.
     */
    private List<ChargeButton> chargeButtons;
    private OpenBuyTips buyTips;
    /**
     * The trialEnd component of the last result. Both trial click methods send nothing while it is
     * null.
     */
    private VipXgouResult.ScenesBean.ComponentsBean trialEndComponent;
    /**
     * Video id of the latest request. It is used to skip duplicate loads, to drive retries and to
     * tag UT events.
     */
    private String currentVid;
    private TBSInfo tbsInfo;
    private BuyInfoCallback callback;
    private Context context;
    private ProgramRBO program;
    /**
     * True after any successful response, even one with no scenes. It is false from the start of a
     * request and after a final failure.
     */
    private boolean buyInfoReady;
    /**
     * Set false when a request starts and true when it ends, whether the request succeeded or gave
     * up retrying.
     */
    private boolean requestFinished = false;
    /**
     * Held weakly so this manager does not keep the player reachable. It is read only for the psid
     * in request UT events.
     */
    private WeakReference<VideoManager> playerRef;
    private boolean enabled;
    /**
     * Retries made for the current video. Any load or refresh resets it to 0, and each retry
     * raises it by 1.
     */
    private int retryCount = 0;
    /**
     * Retry cap shared by all instances and read once when the class loads. It defaults to 0,
     * meaning a failure is reported at once. In debug builds a parseable debug.buy.retry value
     * overrides it, and an unparseable one is printed and ignored.
     */
    private static int trialRetryLimit;
    static {
        trialRetryLimit = DeviceInfo.getInt("detail_upgrade", 0);
        if (BusinessConfig.debugEnabled) {
            String sysString = DeviceInfo.getString("debug.buy.retry");
            if (!TextUtils.isEmpty(sysString)) {
                try {
                    trialRetryLimit = Integer.parseInt(sysString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * The enabled flag is computed here and never changes afterward. If the pay attributes lack
     * useGuideSwitch true, every load returns early and every click returns false.
     */
    public BuyInfoManager(ProgramRBO program, BuyInfoCallback callback, TBSInfo tbsInfo,
                          Context context, VideoManager player) {
        this.program = program;
        this.callback = callback;
        this.tbsInfo = tbsInfo;
        this.context = context;
        playerRef = new WeakReference<VideoManager>(player);
        enabled = hasGuideSwitch(program);
        Log.i("BuyInfoManager", "useGuideSwitch:" + enabled);
    }

    /**
     * Fills only an empty or cleared reference. A player that is still reachable is never
     * replaced, and a null player is ignored.
     */
    public void setPlayer(VideoManager player) {
        if ((playerRef == null || playerRef.get() == null) && player != null) {
            playerRef = new WeakReference<VideoManager>(player);
        }
    }
    
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isBuyInfoReady() {
        return buyInfoReady;
    }

    public boolean isRequestFinished() {
        return requestFinished;
    }

    public List<ChargeButton> getChargeButtons() {
        return chargeButtons;
    }

    public OpenBuyTips getBuyTips() {
        return buyTips;
    }

    /**
     * Valid only for an index inside the current charge button list. Example: position 2 sends
     * module playerRight with extra position "2", and a successful pay logs UT type RightClick2.
     * An out-of-range index or a refused click returns false and sends no UT.
     */
    public boolean performChargeButtonClick(int position) {
        boolean pay = false;
        if (position >= 0 && chargeButtons != null && position < chargeButtons.size()) {
            Logger2.debug("BuyInfoManager", "performTrialPlayingClick position:" + position);
            Map<String, Object> extra = new HashMap<String, Object>();
            extra.put("position", position+"");
            pay = performClick("playerRight", extra);
            if (pay) {
                sendClickUt("RightClick" + position);
            }
        } else {
            Logger2.debug("BuyInfoManager", "performTrialPlayingClick button null position:"+position);
        }
        return pay;
    }

    /**
     * Both trial click methods send the same trialEnd module through performTrialEndClickInternal.
     * They differ only in the UT type they log: PlayEndClick here, PlayingClick below.
     */
    public boolean performTrialEndClick() {
        Logger2.debug("BuyInfoManager", "performTrialEndClick");
        boolean pay = performTrialEndClickInternal();
        if (pay) {
            sendClickUt("PlayEndClick");
        }
        return pay;
    }

    public boolean performTrialPlayingClick() {
        Logger2.debug("BuyInfoManager", "performTrialPlayingClick");
        boolean pay = performTrialEndClickInternal();
        if (pay) {
            sendClickUt("PlayingClick");
        }
        return pay;
    }

    /**
     * Requires the trialEnd component from the last result. Without it no click is sent and false
     * is returned.
     */
    private boolean performTrialEndClickInternal() {
        boolean pay = false;
        if (trialEndComponent == null) {
            Logger2.debug("BuyInfoManager", "performTrialEndClickInternal mTrialEnd null");
        } else {
            pay = performClick("trialEnd", null);
        }
        return pay;
    }

    /**
     * Returns false when disabled. Otherwise it adds the show name, the source channel as a string
     * and the vertical thumbnail to the extra map, creating a map when given null and writing into
     * the caller's map otherwise. It then hands the current scene and module name to
     * VipPayManager, and any exception there counts as not paid.
     */
    private boolean performClick(String moduleName, Map<String, Object> extra) {
        boolean pay = false;
        if (!enabled) {
            Logger2.debug("BuyInfoManager", "performClick not enable");
        } else {
            if (extra == null) {
                extra = new HashMap<String, Object>();
            }
            extra.put("name", program.getShow_showName());
            extra.put("channel", String.valueOf(program.getShow_from()));
            extra.put("showThumb", program.getShow_showVthumbUrl());
            try {
                pay = VipPayManager.getInstance().performClick(scenes, moduleName, extra, tbsInfo, context);
            } catch (Exception e) {
                Logger2.severe("BuyInfoManager", "performTrialEndClick performClick error!", e);
                pay = false;
            }
            Logger2.debug("BuyInfoManager", "performTrialEndClick performClick:" + moduleName + " " + pay);
        }
        return pay;
    }

    /**
     * Skips the request when vid is the one already loaded; refreshBuyInfo below re-requests
     * currentVid regardless.
     */
    public void loadBuyInfo (final String vid) {
        requestBuyInfo(vid, false, false);
    }

    public void refreshBuyInfo () {
        Log.i("BuyInfoManager", "refreshBuyInfo");
        requestBuyInfo(currentVid, true, false);
    }

    /**
     * Shared path for loads, refreshes and retries. The guards run in order: disabled, empty vid,
     * then a repeated vid that is neither a refresh nor a retry. Each of them returns without a
     * request or a callback.
     */
    private void requestBuyInfo (final String vid, final boolean isRefresh, final boolean isRetry) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(vid)) {
            com.yunos.tv.common.log.Logger2.error("BuyInfoManager", "loadBuyInfo vid empty!", new Exception());
            return;
        }
        if (!isRefresh && !isRetry && vid.equals(currentVid)) {
            com.yunos.tv.common.log.Logger2.warn("BuyInfoManager", "loadBuyInfo vid same:" + vid);
            return;
        }
        Logger2.debug("BuyInfoManager", "loadBuyInfo vid:" + vid + " isRefresh:" + isRefresh + " isRetry:" + isRetry);
        // Worked example with trialRetryLimit 2: the load sets retryCount to 0, a failure retries
        // with 1, and another retries with 2. The third failure sees 2 < 2 as false and reports,
        // so three requests are made in all.
        if (isRetry) {
            retryCount = retryCount + 1;
        } else {
            retryCount = 0;
        }
        // The older request is cancelled and its data cleared before the new one starts, so the
        // getters never mix results from two videos.
        if (pendingRequest != null) {
            pendingRequest.cancel(true);
        }
        clearBuyInfo();
        requestFinished = false;
        buyInfoReady = false;
        currentVid = vid;
        Map<String, Object> param = new HashMap<String, Object>(1);
        // program.charge and tvPayInfoResp are not checked here. enabled being true means
        // hasGuideSwitch found them non-null at construction.
        param.put("payParams", program.charge.tvPayInfoResp.attributes);
        pendingRequest = (Future) VipPayManager.getInstance()
                .getVipPayInfo(vid,
                new VipPayManager.VipPayInfoCallback() {
                    @Override
                    public void onGetSuccessVipPayInfo(String requestId, VipXgouResult vipSdkResult, Map<String, Object> attr) {
                        Logger2.debug("BuyInfoManager", "loadBuyInfo onGetSuccessVipPayInfo:" + vipSdkResult + " vid:"+ requestId);
                        sendRequestUt(true, null);
                        // The flags are set before parsing, so buyInfoReady is true even when the
                        // result is null or has no scenes.
                        requestFinished = true;
                        buyInfoReady = true;
                        // Only the first scene is read; any later scenes are ignored.
                        if (vipSdkResult != null && vipSdkResult.getScenes().size() > 0
                                && vipSdkResult.getScenes().get(0) != null) {
                            scenes = vipSdkResult.getScenes().get(0);
                            List<VipXgouResult.ScenesBean.ComponentsBean> componentList = scenes.getComponents();
                            if (componentList != null) {
                                for (int i = 0; i < componentList.size(); i ++) {
                                    VipXgouResult.ScenesBean.ComponentsBean component = componentList.get(i);
                                    // Components are matched by code. A code that appears twice
                                    // overwrites what its earlier entry set.
                                    if ("playerRight".equals(component.getCode())) {
                                        // 购买按钮
                                        chargeButtons = new ArrayList<ChargeButton>();
                                        if (component != null && component.getModules() != null) {
                                            for (int j = 0; j < component.getModules().size(); j ++) {
                                                VipXgouResult.ScenesBean.ComponentsBean.ModulesBean modulesBean
                                                        = component.getModules().get(j);
                                                ChargeButton button = new ChargeButton();
                                                // Attributes that fail to read are printed and leave
                                                // the button's numeric fields at their defaults. The
                                                // title and subtitle are still copied.
                                                if (modulesBean.attributes != null) {
                                                    try {
                                                        button.buyType = modulesBean.attributes.getIntValue("mode");
                                                        button.imgId = modulesBean.attributes.getIntValue("imgId");
                                                        button.vodPrice = modulesBean.attributes.getIntValue("unitPrice");
                                                        button.discountPrice = modulesBean.attributes.getIntValue("tagPrice");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                button.buyDesc = modulesBean.getTitle();
                                                button.subTitle = modulesBean.getSubtitle();
                                                chargeButtons.add(button);
                                            }
                                        }
                                    } else if ("trialPlaying".equals(component.getCode())) {
                                        // 试看提示
                                        buyTips = new OpenBuyTips();
                                        if (component != null && component.getModules() != null) {
                                            for (int j = 0; j < component.getModules().size(); j ++) {
                                                VipXgouResult.ScenesBean.ComponentsBean.ModulesBean modulesBean
                                                        = component.getModules().get(j);
                                                // Fullscreen modules give the long bar text from a
                                                // label and the button text from a button, both
                                                // taken from the title. unFullscreen modules give
                                                // the short bar text from the subtitle. Other
                                                // positions and types are skipped.
                                                String position = modulesBean.getPosition();
                                                if ("fullscreen".equals(position)) {
                                                    String type = modulesBean.getType();
                                                    if ("label".equals(type)) {
                                                        buyTips.longPlayerBarDesc = modulesBean.getTitle();
                                                    } else if ("button".equals(type)) {
                                                        buyTips.buttonDesc = modulesBean.getTitle();
                                                    }
                                                } else if ("unFullscreen".equals(position)) {
                                                    buyTips.shortPlayerBarDesc = modulesBean.getSubtitle();
                                                }
                                            }
                                        }
                                    } else if ("trialEnd".equals(component.getCode())) {
                                        // 试看结束
                                        trialEndComponent = component;
                                    }
                                }
                            }
                        }
                        // The callback fires only after all parsing is done, and pendingRequest is
                        // cleared last.
                        callback.onBuyInfoResult(true, isRefresh);
                        pendingRequest = null;
                    }

                    @Override
                    public void onFailVipPayInfo(String requestId, VipMtopResult vipMtopResult, Map<String, Object> attr) {
                        Logger2.error("BuyInfoManager", "loadBuyInfo onFailVipPayInfo:" + vipMtopResult
                                + " vid:" + requestId + " retryTimes:" + retryCount);
                        // Retries reuse currentVid and keep the refresh flag, so the final
                        // callback reports the original kind of request.
                        if (retryCount < trialRetryLimit) {
                            requestBuyInfo(currentVid, isRefresh, true);
                            return;
                        }
                        // Only the final failure is reported to UT and to the callback; retried
                        // attempts send neither.
                        sendRequestUt(false, vipMtopResult);
                        requestFinished = true;
                        buyInfoReady = false;
                        scenes = null;
                        callback.onBuyInfoResult(false, isRefresh);
                        pendingRequest = null;
                    }
                }, param);
    }

    private void sendClickUt(String type) {
        try {
            UTArgs args = new UTArgs();
            args.setEventId("click_ott_xgou");
            // Both vid and type are written as the string null when no video has been loaded yet.
            args.put("vid", currentVid == null ? "null" : currentVid);
            args.put("type", currentVid == null ? "null" : type);
            if (program != null) {
                args.put("program_id", program.getProgramId());
            }
            UtManager.getInstance().sendEvent(args);
        } catch (Exception e) {
            Logger2.warn("BuyInfoManager", "utClick err", e);
        }
    }

    /**
     * Runs on TaskExecutor, so currentVid, retryCount, chargeButtons and the player are read when
     * the task runs, not when it is queued. Any exception is logged and dropped.
     */
    private void sendRequestUt(final boolean success, final VipMtopResult vipMtopResult) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (BusinessCommonConfig.debugMode) {
                        Logger2.warn("BuyInfoManager", "utRequestRst success:" + success);
                    }
                    UTArgs args = new UTArgs();
                    args.setEventId("request_xgou");
                    args.put("vid", currentVid == null ? "null" : currentVid);
                    args.put("rst", ""+success);
                    args.put("retry", ""+retryCount);
                    // On failure, the second entry of the result's ret array, if present, is sent
                    // as msg.
                    if (!success && vipMtopResult != null
                            && vipMtopResult.ret != null
                            && vipMtopResult.ret.length > 1) {
                        args.put("msg", ""+vipMtopResult.ret[1]);
                    }
                    if (program != null) {
                        args.put("program_id", program.getProgramId());
                    }
                    if (playerRef != null && playerRef.get() != null) {
                        OttVideoInfo ottVideoInfo = playerRef.get().getOttVideoInfo();
                        if (ottVideoInfo != null) {
                            String psId = ottVideoInfo .getPsid();
                            if (BusinessCommonConfig.debugMode) {
                                Logger2.warn("BuyInfoManager", "ut vipMtopResult ups_psId:" + psId);
                            }
                            args.put("ups_psId", psId);
                        }
                    }
                    // chargeButtons can be null here, for example after a failure or when no
                    // playerRight component arrived.
                    args.put("vip_chargeInfo", DetailHelper.getChargeButtonInfoJson(chargeButtons));
                    UtManager.getInstance().sendEvent(args);
                } catch (Exception e) {
                    Logger2.warn("BuyInfoManager", "utRequestRst err", e);
                }
            }
        });
    }

    /**
     * Cancels any request in flight and drops the player reference, leaving the flags and parsed
     * data as they were. Because the reference becomes null, setPlayer can attach a player again
     * afterward.
     */
    public void release() {
        if (pendingRequest != null) {
            pendingRequest.cancel(true);
            pendingRequest = null;
        }
        if (playerRef != null) {
            playerRef.clear();
            playerRef = null;
        }
    }

    private void clearBuyInfo() {
        scenes = null;
        trialEndComponent = null;
        buyTips = null;
        chargeButtons = null;
    }

    /**
     * Reads useGuideSwitch from the program's pay attributes JSON. Example:
     * {"useGuideSwitch":true} gives true. A null program or charge data, empty attributes,
     * malformed JSON or a missing key all give false.
     */
    public static boolean hasGuideSwitch(ProgramRBO mProgram) {
        boolean guideSwitch = false;
        if (mProgram != null && mProgram.charge != null
                && mProgram.charge.tvPayInfoResp != null
                && !TextUtils.isEmpty(mProgram.charge.tvPayInfoResp.attributes)) {
            String payParams = mProgram.charge.tvPayInfoResp.attributes;
            try {
                JSONObject jsonObject = new JSONObject(payParams);
                guideSwitch = jsonObject.optBoolean("useGuideSwitch", false);
            } catch (Exception e) {}
        }
        return guideSwitch;
    }

    /**
     * Receives the outcome of a request: success is true after a response and false once retries
     * run out. refresh is true when the request came from refreshBuyInfo.
     */
    public interface BuyInfoCallback {
        void onBuyInfoResult(boolean success, boolean refresh);
    }
}
