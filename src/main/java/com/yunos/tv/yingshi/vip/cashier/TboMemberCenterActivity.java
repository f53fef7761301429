/*
 * Member-center activity that, with its starting flag value, sends the user to the home activity
 * and closes itself. A test path sits behind the testMode flag. onCreate picks the path once. With
 * testMode true it shows a test layout, and each onResume then tries a partner login when no user
 * is logged in. With testMode at its starting value of false, onCreate takes the redirect path,
 * and onResume skips the login. The class also keeps a fixed JSON response text as a public
 * constant and reports a fixed page value through getPageSpm.
 */
package com.yunos.tv.yingshi.vip.cashier;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.youku.passport.PassportManager;
import com.youku.passport.callback.ICallback;
import com.youku.passport.param.PartnerParam;
import com.youku.passport.result.Result;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.vip.Helper.ApiHelper;
import com.yunos.tv.yingshi.vip.Helper.VipJumpHelper;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.util.ToastUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Outside test mode this activity only launches the home activity, shows a toast and finishes.
 * The test layout and the partner login run only when testMode is true.
 */
public class TboMemberCenterActivity extends VipBaseActivity {

    /**
     * Fixed JSON response text kept as a public constant. Any edit must keep the escaped quotes
     * and the line break after the opening brace so that the result stays valid JSON.
     */
    public static final String mockRecommendResponse = "{\n" +
            "  \"success\":true,\"errorMsg\":null,\"invokeTarget\":\"203.0.113.83:12200?_p=hessian2&ROUTE=-1&APP=xgou&st=na61&v=2.0&_TIMEOUT=3000&_ih2=y&mg=xgou_prehost&_CONNECTTIMEOUT=1000&_SERIALIZETYPE=hessian&METADATA_DELAYED_PUBLISH=true&ut=CENTER\",\"invokeResult\":{\"headers\":{},\"success\":true,\"model\":{\"scenes\":[{\"components\":[{\"code\":\"trialPlaying\",\"class\":\"com.alidme.xgou.client.model.scene.ShowComponentDTO\",\"modules\":[{\"subtitle\":\"会员付费解锁后观看\",\"action\":null,\"attributes\":{},\"position\":\"unFullscreen\",\"title\":\"试看5分钟\",\"track\":{},\"type\":\"label\",\"class\":\"com.alidme.xgou.client.model.scene.ModuleDTO\"},{\"subtitle\":null,\"action\":null,\"attributes\":{},\"position\":\"fullscreen\",\"title\":\"付费解锁完整影片\",\"track\":{},\"type\":\"label\",\"class\":\"com.alidme.xgou.client.model.scene.ModuleDTO\"},{\"subtitle\":null,\"action\":{\"bizType\":null,\"params\":{\"buyLink\":\"http://h5buy.example/tvvod?session_id=SESSION_ID_PLACEHOLDER\",\"succ_title\":\"购买成功，剩余有效观看时间120小时\",\"pageKey\":\"vip.trade.order.render.cibn.vod\",\"activity_code\":\"1a73e3f7-9d52-43b8-b3b2-a3109152e809\",\"products\":[{\"productId\":2367002,\"skuId\":3181063}]},\"type\":\"native\",\"class\":\"com.alidme.xgou.client.model.scene.ActionDTO\",\"target\":\"youku://vipcenter/payment\"},\"attributes\":{\"traceId\":\"0b1b120415745109541318844e\",\"unitPrice\":1800,\"productId\":2367002,\"show_id\":\"260788\",\"pageKey\":\"vip.trade.order.render.cibn.vod\",\"activity_code\":\"1a73e3f7-9d52-43b8-b3b2-a3109152e809\",\"tagPrice\":1800,\"tips\":null,\"mode\":3,\"buySeeTime\":120,\"selected\":true,\"skuId\":3181063,\"video_id\":\"126916988\"},\"position\":\"fullscreen\",\"title\":\"立即购买\",\"track\":{\"spm\":\"a2h08.8165823.stopplayer.singlepoint\",\"scm\":\"20140693.2.52_7464_8883.0\",\"sbm\":\"126916988|260788|\"},\"type\":\"button\",\"class\":\"com.alidme.xgou.client.model.scene.ModuleDTO\"}]},{\"code\":\"trialEnd\",\"class\":\"com.alidme.xgou.client.model.scene.ShowComponentDTO\",\"modules\":[{\"subtitle\":null,\"action\":null,\"attributes\":{},\"position\":\"title\",\"title\":\"试看结束，付费解锁完整影片\",\"track\":{},\"type\":\"label\",\"class\":\"com.alidme.xgou.client.model.scene.ModuleDTO\"},{\"subtitle\":null,\"action\":null,\"attributes\":{},\"position\":\"subtitle\",\"title\":\"购买后享超前播放权\",\"track\":{},\"type\":\"label\",\"class\":\"com.alidme.xgou.client.model.scene.ModuleDTO\"},{\"subtitle\":null,\"action\":{\"bizType\":null,\"params\":{\"buyLink\":\"http://h5buy.example/tvvod?session_id=SESSION_ID_PLACEHOLDER\",\"succ_title\":\"购买成功，剩余有效观看时间120小时\",\"pageKey\":\"vip.trade.order.render.cibn.vod\",\"activity_code\":\"1a73e3f7-9d52-43b8-b3b2-a3109152e809\",\"products\":[{\"productId\":2367002,\"skuId\":3181063}]},\"type\":\"native\",\"class\":\"com.alidme.xgou.client.model.scene.ActionDTO\",\"target\":\"youku://vipcenter/payment\"},\"attributes\":{\"traceId\":\"0b1b120415745109541318844e\",\"unitPrice\":1800,\"productId\":2367002,\"show_id\":\"260788\",\"pageKey\":\"vip.trade.order.render.cibn.vod\",\"activity_code\":\"1a73e3f7-9d52-43b8-b3b2-a3109152e809\",\"tagPrice\":1800,\"tips\":null,\"mode\":3,\"buySeeTime\":120,\"selected\":false,\"skuId\":3181063,\"video_id\":\"126916988\"},\"position\":\"buttonBuy\",\"title\":\"解锁本集\",\"track\":{\"spm\":\"a2h08.8165823.stopplayer.singlepoint\",\"scm\":\"20140693.2.52_7464_8883.0\",\"sbm\":\"126916988|260788|\"},\"type\":\"button\",\"class\":\"com.alidme.xgou.client.model.scene.ModuleDTO\"},{\"subtitle\":null,\"action\":{\"bizType\":null,\"params\":{\"buyLink\":\"http://h5buy.example/tvvod?session_id=SESSION_ID_PLACEHOLDER\",\"pay_channel\":\"\",\"succ_title\":\"购买成功，剩余有效观看时间120小时\",\"pageKey\":\"vip.trade.order.render.cibn.vod\",\"activity_code\":\"1a73e3f7-9d52-43b8-b3b2-a3109152e809\",\"products\":[{\"productId\":5166017,\"skuId\":6916017}]},\"type\":\"native\",\"class\":\"com.alidme.xgou.client.model.scene.ActionDTO\",\"target\":\"youku://vipcenter/payment\"},\"attributes\":{\"traceId\":\"0b1b120415745109541318844e\",\"unitPrice\":5000,\"productId\":5166017,\"show_id\":\"260788\",\"pageKey\":\"vip.trade.order.render.cibn.vod\",\"activity_code\":\"1a73e3f7-9d52-43b8-b3b2-a3109152e809\",\"tagPrice\":5000,\"tips\":null,\"mode\":6,\"buySeeTime\":120,\"selected\":true,\"skuId\":6916017,\"video_id\":\"126916988\"},\"position\":\"buttonBuy\",\"title\":\"购买加速包\",\"track\":{\"spm\":\"a2h08.8165823.stopplayer.pay\",\"scm\":\"20140693.2.52_7464_8883.0\",\"sbm\":\"126916988|260788|\"},\"type\":\"button\",\"class\":\"com.alidme.xgou.client.model.scene.ModuleDTO\"}]},{\"code\":\"playerRight\",\"class\":\"com.alidme.xgou.client.model.scene.ShowComponentDTO\",\"modules\":[{\"subtitle\":null,\"action\":{\"bizType\":null,\"params\":{\"buyLink\":\"http://h5buy.example/tvvod?session_id=SESSION_ID_PLACEHOLDER\",\"succ_title\":\"购买成功，剩余有效观看时间120小时\",\"pageKey\":\"vip.trade.order.render.cibn.vod\",\"activity_code\":\"1a73e3f7-9d52-43b8-b3b2-a3109152e809\",\"products\":[{\"productId\":2367002,\"skuId\":3181063}]},\"type\":\"native\",\"class\":\"com.alidme.xgou.client.model.scene.ActionDTO\",\"target\":\"youku://vipcenter/payment\"},\"attributes\":{\"traceId\":\"0b1b120415745109541318844e\",\"unitPrice\":1800,\"imgId\":1,\"productId\":2367002,\"show_id\":\"260788\",\"pageKey\":\"vip.trade.order.render.cibn.vod\",\"activity_code\":\"1a73e3f7-9d52-43b8-b3b2-a3109152e809\",\"tagPrice\":1800,\"tips\":null,\"mode\":3,\"buySeeTime\":120,\"selected\":true,\"skuId\":3181063,\"video_id\":\"126916988\"},\"position\":\"buttonBuy\",\"title\":\"解锁本集\",\"track\":{\"spm\":\"a2h08.8165823.stopplayer.singlepoint\",\"scm\":\"20140693.2.52_7464_8883.0\",\"sbm\":\"126916988|260788|\"},\"type\":\"button\",\"class\":\"com.alidme.xgou.client.model.scene.ModuleDTO\"}]}],\"code\":\"1a73e3f7-9d52-43b8-b3b2-a3109152e809\",\"name\":\"OTT端付费引导\",\"tackCode\":null,\"class\":\"com.alidme.xgou.client.model.scene.ScenePurchaseDTO\"}],\"class\":\"com.alidme.xgou.client.param.RecommendResp\"},\"bizExtMap\":null,\"mappingCode\":null,\"class\":\"com.taobao.mtop.common.Result\",\"msgInfo\":null,\"msgCode\":null,\"httpStatusCode\":200},\"traceId\":\"0b1b120415745109541318844e\"}";

    /**
     * Description view from the test layout. It is assigned only on the test path of onCreate, so
     * it stays null after the redirect path.
     */
    TextView testDescView;

    /**
     * Read once in onCreate to choose the path and again on every onResume to decide whether to
     * try a login. Its starting value of false selects the redirect path.
     */
    boolean testMode = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No content view is set on this path. The home activity is started with the current TBS
        // info, the toast says the member center has moved to the "My" tab, and this activity
        // finishes.
        if (!testMode) {
            // Starts the home activity with the TBS info this activity currently holds.
            VipJumpHelper.startHomeActivity(TboMemberCenterActivity.this, getTBSInfo());
            ToastUtil.showToastIfNotEmpty(this, "会员中心已移至我的Tab页");
            finish();
        } else {
            // Test path: inflates the test layout and keeps its description view. The login check
            // is left to onResume, which runs after onCreate and again each time the activity
            // comes back to the foreground.
            this.setContentView(R.layout.vip_layout_test);
            testDescView = (TextView) this.findViewById(R.id.vip_test_des);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any exception thrown while starting the partner login is caught and printed here, so a
        // login problem does not break out of onResume.
        try {
            if (testMode) {
                loginPartnerIfNeeded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a partner login only when LoginManager reports no logged-in user; otherwise it
     * returns at once. The request carries the tlsite value from ApiHelper.RequestParams2 and the
     * value of BusinessConfig.getUuid as tuid. Because onResume calls this every time in test
     * mode, a user who is still not logged in triggers a new request on each resume.
     */
    private void loginPartnerIfNeeded() {
        if (!LoginManager.instance().isLogin()) {
            PartnerParam partnerParam = new PartnerParam();
            partnerParam.tlsite = ApiHelper.RequestParams2.getTlsite();
            partnerParam.tuid = BusinessConfig.getUuid();
            // Both callbacks have empty bodies, so neither success nor failure changes anything on
            // this page.
            PassportManager.getInstance().partnerLogin(partnerParam, new ICallback<Result>() {
                @Override
                public void onSuccess(@NonNull Result result) {
                }

                @Override
                public void onFailure(@NonNull Result result) {
                }
            });
        }
    }

    /**
     * Returns the same fixed string on every call as this page's value for the base activity's
     * getPageSpm.
     */
    @Override
    public String getPageSpm() {
        return "a2o4r.8527563.0.0";
    }

    /**
     * Only forwards to the base class. Nothing further is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
