/*
 * Holds the VIP module's settings as static fields: setting keys, app version thresholds, remote
 * API method names, feature switches and cache sizes. It also has helpers that check the network,
 * compare the device channel, and pick a resolution tag and an image size suffix. Most fields are
 * non-final, so an assignment anywhere changes the value for every later reader in the process. A
 * few fields copy values from BusinessConfig and YingshiConfig once, when this class is first
 * initialized.
 */
package com.yunos.tv.yingshi.vip.config;

import android.content.Context;

import com.youku.uikit.widget.alertDialog.AlertDialogHelper;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.util.DeviceInfo;

public class VipConfig {
    /**
     * The final String and int fields with literal values are compile-time constants, so Java
     * inlines them into callers; changing one needs those callers rebuilt.
     */
    public static final String VIP_OTT_VERSION = "1.0.3";
    public static final String CACHE_DIR = "appdata";
    public static final String IMAGE_CACHE_DIR = "image_manager_disk_cache";
    public static final String ORANGE_KEY_VIPMODULE_CACHE_DATA = "yingshi_vipmodule_cache";
    public static final String VIP_ALREADY_BUY_PAGE_BG = "vip_already_buy_page_bg";
    public static final String CONFIG_NO_SHOW_BINDING_MOBILE_LIST = "no_show_binding_mobile_list";
    public static final String CONFIG_CASHIER_YOUKE_CHECK_SWITCH = "cashier_youke_check_switch";
    public static final String IMAGE_SIZE_270x360 = "@270w_360h";
    public static final String NEW_IMAGE_URL_SERVER = "images.static.example";
    public static final int CHILD_VERSION_SUPPORT_PROGRAM_DETAIL = 2100300001;
    public static final String YINGSHI_VIP_ORANGE_GROUP = "yingshi_vip_orange_group";
    public static float defaultFontScale = 10.0f;

    public static final int YINGSHI_VERSION_SUPPORT_TAG_PAGE = 2100500100;
    public static final int YINGSHI_VERSION_SUPPORT_CATALOG_ID_START = 2100501100;
    public static final String VIP_TICKET_RECOMMEND_VIDEO_PAGE_URI = "vip_ticket_recommend_video_page_uri";

    public static final String CONFIG__BINDING_YOUKE_IMG = "bind_youke_ad_img";   //绑定游客广告图

    public static int retryLimit = 5;//失败重试次数

    public static float dialogSpacing = 80f;

    /**
     * Shows the AlertDialogHelper alert and returns false when NetworkMonitor reports no
     * connection. Nothing here retries or waits, so on false the caller's work should not go
     * ahead.
     */
    public static boolean ensureNetworkAvailable(Context context) {
        if (!NetworkMonitor.isNetworkConnected(context)) {
            AlertDialogHelper.show(context);
            return false;
        }
        return true;
    }

    public static boolean isDefaultChannel() {
        // Compares as strings: the channel id from DeviceInfo is turned into text, so channel 8
        // gives "8" and matches the default "8". defaultChannelId is read on each call, so
        // reassigning it changes the result, and a null value would throw here.
        return defaultChannelId.equals(String.valueOf(DeviceInfo.getChannelId()));
    }

    // 高度小于1080时按sw720处理
    public static String getScreenSwTag() {
        // Needs BusinessConfig.getApplication() to be set. It reads the current display height in
        // pixels: 720 gives "sw720", and 1080 or more gives "sw1080".
        int height = BusinessConfig.getApplication().getResources().getDisplayMetrics().heightPixels;
        if (height < 1080)
            return "sw720";
        else
            return "sw1080";
    }

    /**
     * 根据分辨率获取图片大小的后缀
     */
    public static String getImageSizeSuffix() {
        String imageSizeSuffix;
        String screenType = getScreenSwTag();
        // Keys off the tag text: "sw720" has no "1080", so a 720-high screen gets "@1080w_720h"
        // and an "sw1080" screen gets "@1920w_1080h".
        if (!screenType.contains("1080")) {
            imageSizeSuffix = "@1080w_720h";
        } else {
            imageSizeSuffix = "@1920w_1080h";
        }
        return imageSizeSuffix;
    }

    /**
     * Copied once from BusinessConfig.debugEnabled when VipConfig is initialized; a later change
     * to the source is not seen here.
     */
    public static boolean enableVipModule = BusinessConfig.debugEnabled;

    /**
     * Whether the member info comes from the mango licence's VIP service; this app asks the
     * member service.
     */
    public static boolean useMangoApi() {
        return false;
    }

    /** 默认频道ID */
    public static String defaultChannelId = "8";

    /**
     * These three are copied from YingshiConfig once at class initialization, so later changes in
     * YingshiConfig are not picked up.
     */
    public static int requestTimeoutMs = YingshiConfig.focusFrameRate;

    public static int requestRetryMs = YingshiConfig.scaleFrameRate;

    public static boolean enableOrangeSwitch = YingshiConfig.isFrost;

    /**
     * Remote API method names as plain strings, not URLs. Being non-final, any code may replace
     * one at run time, and every later read sees the new name.
     */
    public static String mangoVipApi = "mtop.wenyu.tvtrade.mangovip.get";
    public static String diamondVipApi = "mtop.wenyu.tvtrade.diamondvip.get";
    public static String youkuAuthCodeApi = "mtop.alitv.account.youku.psp.authcode.get";
    public static String userCenterModuleApi = "mtop.yunos.tvpublic.v5.usercenter.getmoduledata";
    public static String goldVipUpgradeApi = "mtop.wenyu.tvtrade.glodvip.upgrade.get";
    public static String vipMacValidApi = "mtop.tvtrade.alitvvideo.vip.vaildmac";
    public static String pollQrCodeApi = "mtop.tvtrade.orderservice.pollqrcode";
    public static String generateQrCodeApi = "mtop.wenyu.tvtrade.qrcode.generate";
    public static String getQrUrlApi = "mtop.tvtrade.get.qrurl";
    public static String upgradeValidApi = "tvtrade.upgrade.valid";
    public static String userStayInfoApi = "mtop.yunos.tvdesktop.userStayService.getInfo";
    public static String programPurchasedApi = "tvtrade.subject.isProgramPurchased";
    public static String tbovipReceiveApi = "tvtrade.tbovip.receive";
    public static String userOrderApi = "com.yunos.alitv.chargeService.getUserOrder";
    public static String payInfoApi = "mtop.tvtrade.order.payinfo";
    public static String orderQueryApi = "tvtrade.order.query";
    public static String userPurchasedApi = "mtop.tvtrade.user.purchased";
    public static String fullProgramApi = "mtop.yunos.alitv.program.full";
    public static String productPurchaseInfoApi = "mtop.wenyu.tvtrade.product.getProductPurchaseInfoDTO";
    public static String myCouponApi = "mtop.tvtrade.my.coupon";
    public static String showDetailFirstPageApi = "mtop.wenyu.video.show.detail.firstpage";
    public static String orderCreateApi = "tvtrade.order.create";
    public static String chargePkgProgramsApi = "mtop.yunos.alitv.charge.pkg.programs.get";

    public static String purchasableProductApi = "mtop.alidme.xtop.tv.product.purchasable.get";
    public static String qrCodeUrlApi = "mtop.alidme.xtop.url.qrcode.get";
    public static String alidmeSubjectPurchasedApi = "mtop.alidme.xtop.tv.subject.isProgramPurchased";
    public static String alidmeOrderCreateApi = "mtop.alidme.xtop.tv.order.create";
    public static String tradeOrderUserListApi = "mtop.alidme.xtop.trade.order.user.list";
    public static String alidmeMyCouponApi = "mtop.alidme.xtop.tv.my.coupon";
    public static String cardBagApi = "mtop.youku.vip.vserve.tv.cardbag.get";
    public static String placeholderApi = "";
    public static String tradeOrderDetailApi = "mtop.alidme.xtop.trade.order.detail";
    public static String orderStatusApi = "mtop.alidme.xtop.tv.order.status.get";
    public static String cycleBuyUpdateApi = "mtop.alidme.xtop.trade.cyclebuy.update";
    public static String cycleBuyQueryApi = "mtop.alidme.xtop.trade.cyclebuy.query";
    public static String memberProfileApi = "mtop.youku.vip.xtop.member.profile.get";
    public static String cashierDeskApi = "mtop.alidme.xottp.pay.cashierdesk.get";
    public static String qrCodeConvertBatchApi = "mtop.alime.xottp.qrcode.convert.batch";
    public static String cycleBuyDetentionApi = "mtop.alidme.xottp.cycleBuying.detention";
    public static String cycleBuyDetentionCommitApi = "mtop.alidme.xottp.cycleBuying.detention.commit";
    public static String membercardExchangeApi = "mtop.alidme.vserve.membercard.exchange4tv";
    public static String crossLoginApi = "mtop.alime.xottp.auth.cross.login.get";
    public static String xottpMemberProfileApi = "mtop.alidme.xottp.member.profile.get";
    public static String tvMemberProfileApi = "mtop.youku.vip.xtop.tv.member.profile";
    public static String crossLoginAltApi = "mtop.alime.xottp.auth.cross.login.get";
    public static String aplatformApi = "mtop.com.youku.aplatform.get";
    public static String welfareListApi = "mtop.vip.youku.xclub.package.welfareList.get";
    public static String hardwareBenefitsQueryApi = "mtop.alime.xottp.hardware.benefits.query";
    public static String qrCodeConvertSingleApi = "mtop.alime.xottp.qrcode.convert.single";
    public static String userContentQueryApi = "mtop.youku.vip.vserve.user.content.query";
    public static String tradeOrderCloseApi = "mtop.alidme.xtop.trade.order.close";
    public static String hardwareBenefitsGetApi = "mtop.alime.xottp.hardware.benefits.get";
    public static String welfareSendApi = "mtop.vip.youku.xclub.welfare.send";
    public static String globalPushApi = "mtop.yunos.alitvvideo.tvirs.globalpushv2";
    public static String vodTicketListApi = "mtop.youku.vip.vserve.tickets.vodTicketList";

    /**
     * Feature switches with their defaults. No method in this class reads them, so their effect
     * depends wholly on callers.
     */
    public static boolean enableCashierYoukuCheck = false;

    /**
     * 5 * 60 = 300 seconds, i.e. 5 minutes.
     */
    public static int pollIntervalSeconds = 5 * 60;

    public static boolean enableBindingMobileFilter = false;
    public static boolean showVipBadge = true;
    public static boolean enableQrPolling = false;
    public static boolean enableAutoRefresh = true;
    public static boolean enableCouponEntry = false;

    public static boolean enablePromoBanner = true;
    public static boolean enableTicketRecommend = false;
    public static boolean enableOrderHistory = true;
    public static boolean enableAdPrefetch = false;
    public static boolean enableDebugLog = false;

    public static int maxConcurrentRequests = 1;
    public static boolean enableImageCache = true;
    public static boolean enableTbsReport = true;
    public static boolean enableFullscreenPay = false;
    public static boolean enableLegacyCashier = false;

    public static boolean enableRetryOnFail = true;
    public static boolean enableAutoLogin = true;
    public static boolean enableVipPageAnim = true;
    public static boolean enableGoldUpgrade = true;
    public static boolean enableTrialEnd = false;

    public static boolean enableHardwareBenefit = false;
    public static boolean enableWelfareSend = true;
    public static boolean enableGlobalPush = true;
    public static boolean enableTicketList = true;

    public static String defaultHost = "portal.tvhost.example";
    public static String appTag = "Homeshell";

    /**
     * 24 * 1024 * 1024 = 25,165,824 bytes (24 MiB); the disk limit below is 52,428,800 bytes (50
     * MiB). Both fit well within int range.
     */
    public static int maxMemoryCacheBytes = 24 * 1024 * 1024;
    public static int maxDiskCacheBytes = 50 * 1024 * 1024;

    public static int cacheVersion = 1;
    public static int prefetchCount = 20;
    public static int prefetchLimit = 20;

    /**
     * Key strings only; nothing in this class reads them.
     */
    public static String debugConfigProp = "debug.homeshell.config";
    public static String debugEnvProp = "debug.homeshell.config.env";
    public static String debugUtProp = "debug.homeshell.config.ut";
}
