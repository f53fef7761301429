/*
 * Collects static entry points that send the user to VIP purchase, QR code order, coupon, profile
 * and home screens. Some calls hand off to the VipSessionManager singleton. Others build a URI
 * prefixed with the app key and open it through ActivityStarter, and a few start cashier
 * activities directly with explicit intents. jumpToSpecificActivity is the main router: it reads
 * shop_type and pay_info from an incoming URI, derives a price type and picks the target screen
 * from that pair. The class keeps no state of its own.
 */
package com.yunos.tv.yingshi.vip.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;
import com.yunos.tv.yingshi.vip.cashier.qrcodebuy.FuFeiBaoQrCodeBuyActivity;
import com.yunos.tv.yingshi.vip.cashier.qrcodebuy.OpenVipQrcodeBuyActivity;
import com.yunos.tv.yingshi.vip.cashier.qrcodebuy.SingleQrCodeBuyActivity;
import com.yunos.tv.yingshi.vip.cashier.qrcodebuy.TryEndQrCodeBuyActivity;
import com.yunos.tv.yingshi.vip.cashier.qrcodebuy.UseCouponActivity;
import com.yunos.tv.yingshi.vip.cashier.qrcodebuy.VipBPlanCashierDeskActivity;
import com.yunos.tv.yingshi.vip.config.VipConfig;
import com.yunos.tv.yingshi.vip.platform.VipSessionManager;
import com.yunos.tv.yingshi.vip.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the jump helper of vip
 */
public class VipJumpHelper {

    public static final String TAG = VipJumpHelper.class.getSimpleName();
    /**
     * Default qr_type used when startQrCodeCommonActivityFull receives an empty type.
     */
    public static final String QR_CODE_TYPE_UPGRADE = "QR_CODE_TYPE_UPGRADE";
    public static final String UPDATE_VIP_STATS = "com.yunos.update.buystats";

    public static final String DEMAND = "0";//点播
    /**
     * Order type for which empty product keys become the text null in the QR code URI; coupon QR
     * orders always use it.
     */
    public static final String PACKAGE = "5";

    /**
     * Forwards setup to the session manager singleton; initWithInfo also passes the tracking info
     * along.
     */
    public static void init(Context context) {
        VipSessionManager.getInstance().init(context);
    }

    public static void initWithInfo(Context context, TBSInfo tbsInfo) {
        VipSessionManager.getInstance().init(context, tbsInfo);
    }

    /** Opens the VIP buy page, e.g. to turn the monthly renewal on. */
    public static void jumpToBuy(Context context, TBSInfo tbsInfo) {
        VipSessionManager.getInstance().openVip(context, tbsInfo);
    }

    public static void handleUri(Context context, Uri uri, TBSInfo tbsInfo) {
        VipSessionManager.getInstance().handleUri(context, uri, tbsInfo);
    }

    public static void buyPpContent(Context context, Uri uri, TBSInfo tbsInfo) {
        Logger2.info(TAG, "buyPPContent");
        // Opens the QR code page for content charged per item. tbsInfo is not passed on, and a
        // null uri leaves the intent without data.
        Intent intent = new Intent(context, OpenVipQrcodeBuyActivity.class);
        if(uri != null) {
            intent.setData(uri);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到yingshi_home
     * @param tbsInfo    tbs信息
     */
    public static void startHomeActivity(Activity activity , TBSInfo tbsInfo){
        // The home URI is the app key followed by the package-specific scheme from getHomeScheme.
        ActivityStarter.startActivityByUri(activity, MiscUtils.getAppKey() + getHomeScheme(), tbsInfo, false);
    }

    /**
     * @param productKeys 商品key列表
     * @param orderType    订单类型
     */
    public static void startQrCodeActivity(Activity activity,TBSInfo tbsInfo,String productKeys,String orderType){
        // Both shorter overloads fill the missing arguments with null, which the full version
        // treats as absent parameters.
        startQrCodeActivityWithChannel(activity,tbsInfo,productKeys,orderType,null);
    }

    public static void startQrCodeActivityWithChannel(Activity activity,TBSInfo tbsInfo,String productKeys,String orderType,
                                                      String channel){
        startQrCodeActivityFull(activity, tbsInfo, productKeys, orderType, channel, null, null);
    }

    public static void startQrCodeActivityFull(Activity activity,TBSInfo tbsInfo,String productKeys,String orderType,
                                               String channel, String playpage, String product_nai){
        Logger2.debug(TAG, "startQRCodeActivity");
        try{
            // Nothing opens when the network check fails. The catch below swallows any exception,
            // so a null orderType, for instance, ends with no navigation and no log.
            if(VipConfig.ensureNetworkAvailable(activity)){
                // Package orders with no product keys carry the literal text null as order_id.
                if(orderType.equals(PACKAGE)&&TextUtils.isEmpty(productKeys)){
                    productKeys="null";
                }

                // For product keys a, order type 5 and channel c, with no page or source, the text
                // after the app key is
                // ://order_qrcode?order_id=a&order_type=5&mango_sdk_ver=&channel=c. Each optional
                // part is appended only when it is non-empty.
                String uri= MiscUtils.getAppKey()+"://order_qrcode?order_id="+productKeys+"&order_type="+orderType
                        +"&mango_sdk_ver="+(TextUtils.isEmpty(channel)? "":"&channel="+channel)
                        +(TextUtils.isEmpty(playpage)? "":"&page_name="+playpage)
                        +(TextUtils.isEmpty(product_nai)? "":"&from_where="+product_nai);
                ActivityStarter.startActivityByUri(activity, uri, tbsInfo,true );
            }
        }catch(Exception e){

        }
    }

    public static void startCouponQrCodeActivity(Activity activity,String orderId,String productKeys,TBSInfo tbsInfo){
        // Unlike the other QR code starters, this one skips the network check and always sends
        // order type 5 with from_where kqb_coupon. orderId and productKeys are concatenated
        // exactly as given.
        String uri = MiscUtils.getAppKey()+"://order_qrcode?order_id="+orderId+"&productkeys="+productKeys+"&order_type="+PACKAGE
                +"&from_where="+"kqb_coupon";
        ActivityStarter.startActivityByUri(activity, uri, tbsInfo, true);
    }


    public static void startQrCodeCommonActivity(Activity activity,TBSInfo tbsInfo,String qrType){
        startQrCodeCommonActivityFull(activity,tbsInfo,qrType,null);
    }

    public static void startQrCodeCommonActivityFull(Activity activity,TBSInfo tbsInfo,String qrType,String product_nai){
        Logger2.debug(TAG, "startQRCodeCommonActivity");
        try{
            if(VipConfig.ensureNetworkAvailable(activity)){
                // An empty qrType falls back to the upgrade type, so qr_type is never empty.
                if(TextUtils.isEmpty(qrType)) {
                    qrType = QR_CODE_TYPE_UPGRADE;
                }
                String uri= MiscUtils.getAppKey()+"://order_qrcode_common?"
                        + "&qr_type=" + qrType
                        +(TextUtils.isEmpty(product_nai)? "":"&from_where="+product_nai);

                ActivityStarter.startActivityByUri(activity, uri, tbsInfo,true );
            }
        }catch(Exception e){

        }
    }

    /**
     * @param uri  购买单片的信息
     */
    public static void startSingleBuy(Context context, Uri uri, TBSInfo tbsInfo) {
        VipSessionManager.getInstance().startSingleBuy(context, uri, tbsInfo);
    }

    /**
     * 获取首页的uri
     */
    public static String getHomeScheme(){
        // Maps the host package name to a home tab. The second exact name, or any name containing
        // the first substring test, gets tab 173; every other case, including a null name, gets
        // tab 162. Exact names are compared ignoring case and are checked before the
        // case-sensitive substring tests.
        String pkgName = BusinessConfig.getPackageName3();
        if(pkgName==null){
            return "://yingshi_home?tabId=162";
        }

        if("com.yunos.tv.yingshi.boutique".equalsIgnoreCase(pkgName)) {
            return "://yingshi_home?tabId=162";
        } else if("com.evvidor.tv".equalsIgnoreCase(pkgName)) {
            return "://yingshi_home?tabId=173";
        } else if("com.youku.taitan.tv".equalsIgnoreCase(pkgName)) {
            return "://yingshi_home?tabId=162";
        } else if(pkgName.contains("cibn")) {
            return "://yingshi_home?tabId=173";
        } else if(pkgName.contains("taitan")) {
            return "://yingshi_home?tabId=162";
        } else {
            return "://yingshi_home?tabId=162";
        }
    }

    public static void startVipProfile(Activity activity,TBSInfo tbsInfo){
        ActivityStarter.startActivityByUri(activity, MiscUtils.getAppKey()+"://vip_profile", tbsInfo,false);
    }

    /**
     * @param uri "use_coupon" 优惠券
     *                      "buy_single" 购买单片
     *                      "buy_ffb"
     *                      "open_vip" 开会员
     *                      "upgrade_vip" 升级
     *
     */
    public static void jumpToSpecificActivity(Context context,Uri uri, TBSInfo tbsInfo) {
        LogUtil.log("vipjumpter", "jumpSpecificActivity uri = "+uri);
        // A null uri does nothing.
        if(uri!= null) {
            String shopType = uri.getQueryParameter("shop_type");
            String payInfo = uri.getQueryParameter("pay_info");
            //计费类型，1-会员计费,2-cp计费
            String priceType = "1";
            // priceType stays 1 unless pay_info parses into a ChargePayInfo, in which case it
            // takes that object's type. A value of 2 routes buy_single and open_vip to
            // buyPpContent.
            ChargePayInfo chargeInfo = null;
            if(!TextUtils.isEmpty(payInfo)) {
                chargeInfo = ChargePayInfo.parse(payInfo);
                if(chargeInfo != null) {
                    priceType = String.valueOf(chargeInfo.type);
                }
            }

            // The shop type is inferred from the charge info only when the URI lacks it. If
            // resolution throws, shopType stays empty, no branch below matches and nothing is
            // started.
            if(TextUtils.isEmpty(shopType) && chargeInfo != null) {
                try {
                    shopType = ApiHelper.resolveShopType(shopType, chargeInfo);
                } catch (Exception e) {
                    LogUtil.log("vipjumpter", "ChargePayInfo.parse error: " + e.getMessage());
                }
            }

            // Shop types not listed here fall through every branch without starting anything.
            if ("use_coupon".equals(shopType)) {
                Intent couponIntent = new Intent(context,
                        UseCouponActivity.class);
                couponIntent.setData(uri);
                context.startActivity(couponIntent);
            } else if ("buy_single".equals(shopType)) {
                if("2".equals(priceType)) {
                    buyPpContent(context, uri, tbsInfo);
                } else {
                    startSingleBuy(context, uri, tbsInfo);
                }
            } else if ("buy_ffb".equals(shopType)) {
                Intent intent = new Intent(context, VipBPlanCashierDeskActivity.class);
                // Product keys come from the URI first. Failing that, they come from the
                // productkeys parameter of the buyLink URL inside the pay_info JSON and are
                // appended to the URI so the target activity sees them. For pay_info
                // {"buyLink":"...?productkeys=p1"}, the URI gains productkeys=p1 and
                // VipBPlanCashierDeskActivity opens.
                String productKeys = uri.getQueryParameter("productkeys");
                if(TextUtils.isEmpty(productKeys)){//从pay_info中解析productkeys
                    String payInfoStr = uri.getQueryParameter("pay_info");
                    if(!TextUtils.isEmpty(payInfoStr)){
                        try {
                            JSONObject jsonObject = new JSONObject(payInfoStr);
                            String buyLink = jsonObject.optString("buyLink");
                            if(!TextUtils.isEmpty(buyLink)){
                                Uri buyLinkUri = Uri.parse(buyLink);
                                productKeys = buyLinkUri.getQueryParameter("productkeys");
                                if(!TextUtils.isEmpty(productKeys)) {
                                    uri = uri.buildUpon().appendQueryParameter("productkeys",productKeys).build();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e){}
                    }
                }
                // With no product keys from either source, FuFeiBaoQrCodeBuyActivity is used
                // instead of the cashier desk.
                if(TextUtils.isEmpty(productKeys)) {
                    intent = new Intent(context, FuFeiBaoQrCodeBuyActivity.class);
                }
                intent.setData(uri);
                // The resolved shop type is passed along, including one inferred from the charge
                // info.
                intent.putExtra("key_shop_type",shopType);
                context.startActivity(intent);
            } else if ("open_vip".equals(shopType)) {
                if("2".equals(priceType)) {
                    buyPpContent(context, uri, tbsInfo);
                } else {
                    handleUri(context,uri, tbsInfo);
                }
            } else if ("upgrade_vip".equals(shopType)) {
                // Upgrades always go through the session manager, whatever the price type.
                handleUri(context,uri, tbsInfo);
            } else if ("open_vip_try_end".equals(shopType)) {
                // Both trial-end shop types open the same trial-end QR page with the full URI.
                Intent intent = new Intent(context, TryEndQrCodeBuyActivity.class);
                intent.setData(uri);
                context.startActivity(intent);
            } else if ("buy_ffb_try_end".equals(shopType)) {
                Intent intent = new Intent(context, TryEndQrCodeBuyActivity.class);
                intent.setData(uri);
                context.startActivity(intent);
            } else if ("use_video".equals(shopType)){
                Intent intent = new Intent(context,SingleQrCodeBuyActivity.class);
                intent.setData(uri);
                context.startActivity(intent);
            }
        }
    }
}
