/*
 * Hosts the VIP cashier desk. Once the activity exists it reads the CashierProductInfo product
 * model and picks one child cashier panel for the info container: upgrade, single block,
 * multi-block or default open-VIP. It also wires in the QR links, the profile summary, the
 * background image and the skin. Two timers can close the page: a three-second countdown when the
 * product needs auto-close, and a minute-based countdown when nothing is paid. scheduleBlockUpdate
 * debounces block changes through a main-thread handler into updateBlockView, which refreshes the
 * QR code, price and exposure event. showUpgradeFragment and showDefaultFragment swap panels
 * later.
 */
package com.yunos.tv.yingshi.vip.cashier.fragment;

import com.yunos.tv.common.utils.PriceUtil;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.yingshi.vip.cashier.entity.BlocksBean;
import com.yunos.tv.yingshi.vip.cashier.entity.CashierDeskInfo;
import com.yunos.tv.yingshi.vip.cashier.model.CashierProductInfo;
import com.yunos.tv.yingshi.vip.member.form.VipProfileFragment;
import com.yunos.tv.yingshi.vip.cashier.skin.SkinNetResource;
import com.yunos.tv.yingshi.vip.util.ActivityUtil;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.vip.util.LogUtil;
import com.yunos.tv.yingshi.vip.util.PriceFormatter;
import com.yunos.tv.yingshi.vip.util.image.TargetCallback;

import java.util.ArrayList;
import java.util.Iterator;
import com.yunos.tv.yingshi.boutique.R;

public class CashierDeskFragment extends QrcodeFragment implements TargetCallback {
    /**
     * Panels are kept so showUpgradeFragment and showDefaultFragment can swap them in later.
     * defaultFragment is created but not added in the upgrade and multi-block cases.
     */
    OpenVipFragment defaultFragment;
    UpgradeVipFragment upgradeFragment;
    MultiBlockCashierFragment multiBlockFragment;
    BlockCashierFragment blockFragment;
    private TextView priceView;
    CashierProductInfo productInfo;
    CashierDeskInfo cashierDeskInfo;
    /**
     * Bound to the main looper, so updateBlockView always touches views on the UI thread. Only a
     * what-0 message carrying a BlocksBean is acted on; other messages fall through.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj instanceof BlocksBean) {
                        updateBlockView((BlocksBean) msg.obj);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Minute-based timer that closes the page if nothing is paid. It is started by
     * startNoPayCountdown and cancelled in onDestroy.
     */
    private CountDownTimer noPayCloseTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_b_cashier_desk_vip_new, container, false);
    }

    private TextView tipView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cashierInfoView = view.findViewById(R.id.vip_cashier_info);
        qrcodeImage2 = (ImageView) view.findViewById(R.id.vip_qrcode_buy_right_buy_qrcode);
        priceView = (TextView) view.findViewById(R.id.vip_video_scan_price);
        tipView = (TextView) view.findViewById(R.id.vip_end_prompt);
        // Members don't need the menu prompt, so it is hidden with INVISIBLE, which keeps its
        // layout space.
        if (AccountManager.getInstance().isVip()) {
            final View menuPromptView = view.findViewById(R.id.vip_cashier_menu_prompt);
            if (menuPromptView != null) {
                menuPromptView.setVisibility(View.INVISIBLE);
            }
        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment profileFragment;
        // Child fragment managers exist only from API 17, so older devices add the profile panel
        // through the activity's fragment manager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            profileFragment = VipProfileFragment.addVipUserFragment(getChildFragmentManager(), R.id.vip_profile_fragment);
        } else {
            profileFragment = VipProfileFragment.addVipUserFragment(getFragmentManager(), R.id.vip_profile_fragment);
        }

        if (productModel instanceof CashierProductInfo) {
            productInfo = (CashierProductInfo) productModel;
            cashierDeskInfo = productInfo.cashierDeskInfo;
            // Every precomputed QR link is handed to the presenter up front. updateBlockView later
            // picks one of them by its order creation URL.
            if (qrcodePresenter != null && productInfo.linkMaps != null) {
                qrcodePresenter.showLinks(new ArrayList<String>(productInfo.linkMaps.values()));

            }
            if (cashierDeskInfo != null && cashierDeskInfo.getUser() != null && cashierDeskInfo.getUser().getMemberIdentitySummary() != null && profileFragment instanceof VipProfileFragment) {
                ((VipProfileFragment) profileFragment).updateVipDes(cashierDeskInfo.getUser().getMemberIdentitySummary());
            }
        }

        // Panel choice is checked in order: the upgrade offer first (hasUpgrade already requires
        // desk orders), then, with orders, a single block, then any top product among the first
        // order's blocks, else the default panel. With no orders nothing is added, yet the empty
        // transaction is still committed.
        if (cashierDeskInfo != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // For example, one upgrade order, two desk orders and empty productkeys and
            // activityCode give the upgrade panel. A non-empty productkeys sends the same data to
            // the order branches instead.
            if (hasUpgrade(productInfo)) {
                addUpgradeFragment(ft);
                createDefaultFragment();
            } else if (hasOrders(productInfo)) {
                if (hasSingleBlock(productInfo)) {
                    addBlockFragment(ft);
                } else if (hasTopBlock(productInfo)) {
                    addMultiBlockFragment(ft);
                    createDefaultFragment();
                } else {
                    addDefaultFragment(ft);
                }
            }

            // If the activity is already destroyed the method stops here. The transaction is
            // dropped, and no dialog, background, timer, skin registration or exposure event
            // follows.
            if (ActivityUtil.isDestroyed(getActivity())) {
                return;
            }
            // commitAllowingStateLoss lets the commit go through even after state was saved, at
            // the cost of losing it on restore.
            ft.commitAllowingStateLoss();
            // An unpaid order that passes isUnpaidOrderValid opens a dialog over the chosen panel.
            boolean isUnpaidOrderValid = isUnpaidOrderValid(cashierDeskInfo.getUnpaidOrder());
            if (isUnpaidOrderValid) {
                showUnpaidDialog();
            }
        }

        if (cashierDeskInfo != null && getView() != null) {
            final View rootView = getView().findViewById(R.id.vip_cashier_desk_root_view);
            // The loaded image replaces the root background; on failure the loader's error
            // drawable is set instead.
            ImageLoader.with(getActivity()).load(cashierDeskInfo.getBackgroundImage()).listener(new ImageLoadListener() {
                @Override
                public void onImageReady(Drawable drawable) {
                    rootView.setBackgroundDrawable(drawable);
                }

                @Override
                public void onLoadFail(Exception e, Drawable errorDrawable) {
                    rootView.setBackgroundDrawable(errorDrawable);
                }
            }).start();
        }

        // For auto-close, the pay-success broadcast goes out at once. Then a 3 s timer ticking
        // each second shows the countdown and finishes the activity when it ends.
        if (productInfo != null && productInfo.isNeedAutoClose()) {
            sendPaySuccessBroadcast();
            autoCloseTimer = new CountDownTimer(3 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tipView.setVisibility(View.VISIBLE);
                    // Hides the price area so only the closing prompt remains visible.
                    if (getView() != null && getView().findViewById(R.id.vip_qrcode_price_area) != null) {
                        getView().findViewById(R.id.vip_qrcode_price_area).setVisibility(View.INVISIBLE);
                    }
                    // Privilege-package buyers and members see different lead text; the countdown
                    // and trailing text are the same in both.
                    if (productInfo != null && productInfo.mIsFufeibao) {
                        tipView.setVisibility(View.VISIBLE);
                        // The shown seconds are millisUntilFinished / 1000 - 1, kept at 0 or more.
                        // With 2500 ms left this gives 2 - 1 = 1; with 800 ms, 0 - 1 clamps to 0.
                        // Text sizes are 24 dp and 32 dp converted to pixels.
                        PriceFormatter.setPromptText(tipView, "您已购买特权包 ", Math.max(millisUntilFinished / 1000 - 1, 0) + "秒", " 后关闭页面", ResUtil.dp2px(BusinessConfig.getAppContext(), 24), ResUtil.dp2px(BusinessConfig.getAppContext(), 32));
                    } else {
                        PriceFormatter.setPromptText(tipView, "您已有会员权益 ", Math.max(millisUntilFinished / 1000 - 1, 0) + "秒", " 后关闭页面", ResUtil.dp2px(BusinessConfig.getAppContext(), 24), ResUtil.dp2px(BusinessConfig.getAppContext(), 32));
                    }

                }

                @Override
                public void onFinish() {
                    // getActivity() is null once the fragment is detached, and the finish is
                    // skipped then.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            };
            autoCloseTimer.start();


        }
        // A value of 0 still goes through startNoPayCountdown, which then only cancels an earlier
        // timer. Negative values skip it.
        if(productInfo != null && productInfo.noPayActInt>=0) {
            startNoPayCountdown();
        }
        if (productInfo != null) {
            if (productInfo.skinNetResource != null) {
                // Paired with the unregister in onDestroyView.
                productInfo.skinNetResource.register(this, true);
            }
            // Exposure event for the product list, carrying the requested product keys as skuid.
            utSend("exposure_product_list", "product.productid_skuid", new Pair<String, String>("skuid", productInfo.productkeys));
        }
    }

    /**
     * The block panel gets the whole product info as its "content" argument and the
     * AbstractCashierFragment tag, the same tag the multi-block panel uses.
     */
    private void addBlockFragment(FragmentTransaction ft) {
        blockFragment = new BlockCashierFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("content", productInfo);
        blockFragment.setArguments(arguments);
        ft.add(R.id.vip_cashier_info, blockFragment, AbstractCashierFragment.class.getSimpleName());
    }
    private void addMultiBlockFragment(FragmentTransaction ft) {
        multiBlockFragment = new MultiBlockCashierFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("content", productInfo);
        multiBlockFragment.setArguments(arguments);
        ft.add(R.id.vip_cashier_info, multiBlockFragment, AbstractCashierFragment.class.getSimpleName());
    }
    /**
     * True only when the first desk order exists and holds exactly one block; such an order gets
     * its own single-block panel.
     */
    private boolean hasSingleBlock(CashierProductInfo productInfo) {
        return productInfo != null &&
                productInfo.cashierDeskInfo != null &&
                productInfo.cashierDeskInfo.getOrders() != null &&
                (productInfo.cashierDeskInfo.getOrders().size() > 0) & (productInfo.cashierDeskInfo.getOrders().get(0) != null) && (productInfo.cashierDeskInfo.getOrders().get(0).getBlocks() != null) &&
                productInfo.cashierDeskInfo.getOrders().get(0).getBlocks().size() == 1;
    }
    /**
     * Scans the first order's blocks and stops at the first one whose product is marked top,
     * skipping blocks with null products. Any such block selects the multi-block layout.
     */
    private boolean hasTopBlock(CashierProductInfo productInfo) {
        boolean isMultiLayoutCashier = false;
        if (productInfo != null && productInfo.cashierDeskInfo != null &&
                productInfo.cashierDeskInfo.getOrders() != null &&
                (productInfo.cashierDeskInfo.getOrders().size() > 0) & (productInfo.cashierDeskInfo.getOrders().get(0) != null) && (productInfo.cashierDeskInfo.getOrders().get(0).getBlocks() != null)) {
            Iterator<BlocksBean> iterator = productInfo.cashierDeskInfo.getOrders().get(0).getBlocks().iterator();
            BlocksBean tempBlock;
            while (iterator.hasNext()) {
                tempBlock = iterator.next();
                if (tempBlock.getProduct() != null && tempBlock.getProduct().isTop()) {
                    isMultiLayoutCashier = true;
                    break;
                }
            }
        }
        return isMultiLayoutCashier;
    }
    /**
     * Sends the same action with isUpdate=true on both the support LocalBroadcastManager and
     * LocalBroadcastHelper, so receivers registered with either one get it.
     */
    public void sendPaySuccessBroadcast() {
        LogUtil.debug("BaseProduct", "===sendPaysuccessBroadcast==");
        Intent intent = new Intent();
        intent.setAction("com.yunos.update.buystats");
        intent.putExtra("isUpdate",true);
        android.support.v4.content.LocalBroadcastManager.getInstance(BusinessConfig.getAppContext()).sendBroadcast(intent);
        LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).sendBroadcast(intent);
    }

    UnpaidOrderDialogFragment unpaidDialogFragment;

    /**
     * The dialog gets the full product info and is tagged with its class name. startNoPayCountdown
     * looks up that tag so it does not close the page while the dialog is visible.
     */
    private void showUnpaidDialog() {
        unpaidDialogFragment = new UnpaidOrderDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("content", productInfo);
        unpaidDialogFragment.setArguments(arguments);
        unpaidDialogFragment.show(getFragmentManager(), UnpaidOrderDialogFragment.class.getSimpleName());
    }

    /**
     * Valid only when the order, its state and its product are all present and the state is not
     * "400". "400".equals on a null state is false, so a null state is caught by the later null
     * check.
     */
    private boolean isUnpaidOrderValid(CashierDeskInfo.UnpaidOrderBean unPaidOrder) {

        if (unPaidOrder == null || "400".equals(unPaidOrder.getOrderState()) || unPaidOrder.getProduct() == null || unPaidOrder.getOrderState() == null) {
            return false;
        }
        return true;
    }

    CountDownTimer autoCloseTimer;

    /**
     * Tagged with its own class name, unlike the two block panels.
     */
    private void addUpgradeFragment(FragmentTransaction ft) {
        upgradeFragment = new UpgradeVipFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("content", productInfo);
        upgradeFragment.setArguments(arguments);
        ft.add(R.id.vip_cashier_info, upgradeFragment, UpgradeVipFragment.class.getSimpleName());
    }


    /**
     * Cancelling both timers keeps their onFinish from finishing the activity after this fragment
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
        }
        if (noPayCloseTimer != null) {
            noPayCloseTimer.cancel();
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (productInfo != null) {
            if (productInfo.skinNetResource != null) {
                productInfo.skinNetResource.unregister(this);
            }

        }
    }

    /**
     * Upgrade offer applies when upgrade orders and the desk's own orders exist (the default fragment that
     * it leads to shows them) and no specific product or activity was requested.
     */
    private boolean hasUpgrade(CashierProductInfo productInfo) {
        // Assumes cashierDeskInfo is non-null; onActivityCreated only calls this inside that
        // check.
        return productInfo.cashierDeskInfo.getUpgrade() != null && productInfo.cashierDeskInfo.getUpgrade().getOrders() != null
                && productInfo.cashierDeskInfo.getUpgrade().getOrders().size() > 0 && hasOrders(productInfo)&&TextUtils.isEmpty(productInfo.productkeys)&&TextUtils.isEmpty(productInfo.activityCode);
    }

    View cashierInfoView;

    /**
     * Also needs a non-null cashierDeskInfo. True when the desk has at least one order.
     */
    private boolean hasOrders(CashierProductInfo productInfo) {
        return productInfo.cashierDeskInfo.getOrders() != null && !productInfo.cashierDeskInfo.getOrders().isEmpty();
    }

    /**
     * Creates a fresh default panel, so any earlier defaultFragment is replaced.
     */
    private void addDefaultFragment(FragmentTransaction ft) {
        createDefaultFragment();
        ft.add(R.id.vip_cashier_info, defaultFragment, OpenVipFragment.class.getSimpleName());
    }

    /**
     * Built but not attached. The caller either adds it in a transaction or keeps it for
     * showDefaultFragment.
     */
    private void createDefaultFragment() {
        defaultFragment = new OpenVipFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("content", productInfo);
        defaultFragment.setArguments(arguments);
    }

    /**
     * Debounce: each call removes any pending what-0 message and posts the new block 200 ms later,
     * so only the last block in a burst is shown. Calls at 0, 100 and 150 ms apply only the third
     * block, at about 350 ms.
     */
    public void scheduleBlockUpdate(BlocksBean blocksBean) {
        messageHandler.removeMessages(0);
        Message message = new Message();
        message.obj = blocksBean;
        message.what = 0;
        messageHandler.sendMessageDelayed(message, 200);
    }

    protected ImageView qrcodeImage2;

    private void updateBlockView(BlocksBean blocksBean) {
        if (productInfo != null && cashierDeskInfo.getSkin() != null && priceView != null) {
        }
        // Nothing updates unless the block carries a non-empty order creation URL.
        if (blocksBean != null && blocksBean.getOrderCreationUrl() != null && !TextUtils.isEmpty(blocksBean.getOrderCreationUrl().getUrl())) {
            String orderCreationUrl = blocksBean.getOrderCreationUrl().getUrl();
            if (qrcodePresenter != null) {
                String qrcodeUrl = "";
                // A precomputed link keyed by the order creation URL wins. When none is found, the
                // QR URL is built from that URL and the page name.
                if (productInfo != null && productInfo.linkMaps != null) {
                    qrcodeUrl = productInfo.linkMaps.get(orderCreationUrl);
                }
                qrcodePresenter.showLink(TextUtils.isEmpty(qrcodeUrl) ? productInfo.createQrcodeUrl(orderCreationUrl, getPageName()) : qrcodeUrl, null);
            }
            // Price order: displayRealPayPrice as given, else the first promotion's unit price,
            // else the product price. Only the last two go through PriceUtil.formatPrice. A block
            // with promotion price "12" and product price "30" shows the formatted "12".
            String price = null;
            if (TextUtils.isEmpty(blocksBean.displayRealPayPrice)) {
                if (blocksBean.getPromotions() != null && blocksBean.getPromotions().size() > 0 && !TextUtils.isEmpty(blocksBean.getPromotions().get(0).getPromUnitPrice())) {
                    price = blocksBean.getPromotions().get(0).getPromUnitPrice();
                }
                if (blocksBean.getProduct() != null && !TextUtils.isEmpty(blocksBean.getProduct().getPrice())) {
                    String originPrice = blocksBean.getProduct().getPrice();
                    if (TextUtils.isEmpty(price)) {
                        price = originPrice;
                    }
                }
                priceView.setText(PriceUtil.formatPrice(price));
            } else {
                priceView.setText(blocksBean.displayRealPayPrice);
            }
            if (blocksBean.getProduct() != null) {
                // The exposure spm-cnt is spmAB + ".product." + productId + "_" + skuId, so
                // productId p1 and skuId s2 give "<spmAB>.product.p1_s2". It is skipped unless
                // both ids are present.
                if (!TextUtils.isEmpty(blocksBean.getProduct().getProductId()) && !TextUtils.isEmpty(blocksBean.getProduct().getSkuId())) {
                    utSend("exposure_product_list", "product.productid_skuid", new Pair<String, String>("spm-cnt", getSpmAB()+".product." + blocksBean.getProduct().getProductId() + "_" + blocksBean.getProduct().getSkuId()));
                }
            }
        }
    }

    /**
     * Replaces whatever panel is in the info container with the upgrade panel, if it was built and
     * is not visible. The tag used here differs from the one used when the panel was first added.
     */
    public void showUpgradeFragment() {
        if (upgradeFragment != null && !upgradeFragment.isVisible()) {
            getFragmentManager().beginTransaction().replace(R.id.vip_cashier_info, upgradeFragment, "UpgradeVipFragmentNew").commitAllowingStateLoss();
        }
    }

    /**
     * Same swap for the default panel. defaultFragment is null when the single-block panel was
     * chosen or no panel was, and nothing happens then.
     */
    public void showDefaultFragment() {
        if (defaultFragment != null && !defaultFragment.isVisible()) {
            getFragmentManager().beginTransaction().replace(R.id.vip_cashier_info, defaultFragment, OpenVipFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void applySkin(SkinNetResource skinNetResource) {
        super.applySkin(skinNetResource);
    }

    /**
     * Any running timer is cancelled first, so repeat calls never leave two running. The duration
     * is noPayActInt minutes with a tick each minute that only logs; for example, 5 gives 300000
     * ms.
     */
    private void startNoPayCountdown() {
        if (noPayCloseTimer != null) {
            noPayCloseTimer.cancel();
        }
        if (productInfo.noPayActInt > 0) {
            noPayCloseTimer = new CountDownTimer(productInfo.noPayActInt * 60 * 1000, 60 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i("VipBuyCenterActivity", "count down to close" + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Each of these guards keeps the page open: the activity is gone or destroyed;
                    // an order was created but not purchased while logged in; an order was already
                    // purchased; or the unpaid-order dialog is showing.
                    if (getActivity() == null || ActivityUtil.isDestroyed(getActivity())) {
                        return;
                    }
                    if (productInfo.isOrderCreated() && !productInfo.isOrederPurchased() && LoginManager.instance().isLogin()) {
                        return;
                    }
                    if (productInfo.isOrederPurchased()) {
                        return;
                    }
                    Fragment fragment = getFragmentManager().findFragmentByTag(UnpaidOrderDialogFragment.class.getSimpleName());
                    if (fragment instanceof DialogFragment && ((DialogFragment) fragment).isVisible()) {
                        return;
                    }
                    // Otherwise the auto-close action goes out on both local broadcast buses
                    // before the activity finishes.
                    Intent intent = new Intent("broadcast_action_b_cashier_auto_close");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                    android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    getActivity().finish();
                }
            };
            noPayCloseTimer.start();
        }

    }


    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
    }

    @Override
    public void onFailure(Object o) {

    }

}
