/*
 * Runs the full-screen VIP cashier on top of VipPayActivity, adding exposure tracking, a back-key
 * retain flow and routing of external QR-code launches. A sticky listener on the stay repository
 * keeps the latest retain item in selectedItem. onCreate registers that listener and onDestroy
 * removes it. The first back press is used for a give-up dialog when an order exists but is
 * unpaid, or else a picture retain dialog built from selectedItem, or else a toast. A later back
 * press goes straight to the default handling.
 */
package com.yunos.tv.yingshi.vip.cashier.qrcodebuy;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.youku.passport.PassportManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.vip.Helper.ProductHelper;
import com.yunos.tv.yingshi.vip.Helper.ScmHelper;
import com.yunos.tv.yingshi.vip.Helper.VipAdvDialogHelper;
import com.yunos.tv.yingshi.vip.activity.VipPayActivity;
import com.yunos.tv.yingshi.vip.fragment.PicDialogFragment;
import com.yunos.tv.yingshi.vip.cashier.entity.CashierStayEntity;
import com.yunos.tv.yingshi.vip.cashier.model.BaseProduct;
import com.yunos.tv.yingshi.vip.cashier.model.CashierProductInfo;
import com.yunos.tv.yingshi.vip.platform.VipSessionManager;
import com.yunos.tv.yingshi.vip.util.LogUtil;
import com.yunos.tv.yingshi.vip.member.form.repository.BaseRepository;
import com.yunos.tv.yingshi.vip.member.form.repository.ToStayRepository;

import java.util.HashMap;
import com.yunos.tv.yingshi.boutique.R;

public class VipBPlanCashierDeskActivity extends VipPayActivity {
    public static final String BROADCAST_ACTION_B_CAHSIER_AUTO_CLOSE = "broadcast_action_b_cashier_auto_close";
    public final static String OPEN_VIP_PAGE_NAME = "page_vippay";
    /**
     * Retain item last delivered by the repository. It stays null until one arrives, and while it
     * is null buildRetainDialog returns null.
     */
    private CashierStayEntity.MtItemListBean selectedItem;
    protected VipAdvDialogHelper dialogBuilder;
    /**
     * Stores each delivered item in selectedItem and ignores the what code, so the newest item
     * always replaces the previous one.
     */
    public BaseRepository.OnResultChangeListener<CashierStayEntity.MtItemListBean> resultListener = new BaseRepository.OnResultChangeListener<CashierStayEntity.MtItemListBean>() {

        @Override
        public void OnResultChangeListener(int what, CashierStayEntity.MtItemListBean obj) {
            updateItem(what, obj);
        }

        public void updateItem(int what, CashierStayEntity.MtItemListBean obj) {
            selectedItem = obj;
        }
    };
    /**
     * Shared repository fetched by key and cast. resultListener is attached to it in onCreate and
     * detached in onDestroy.
     */
    ToStayRepository stayRepository = (ToStayRepository) BaseRepository.getInstance(110000);
    /**
     * Becomes true on the first onResume and is never reset.
     */
    private boolean resumed = false;
    /**
     * Set at the end of the first onBackPressed whatever that press showed, so every later back
     * press falls straight through to super.
     */
    boolean backPressHandled = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stayRepository != null) {
            stayRepository.unRegisterListener(resultListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before super.onCreate installs any content. Failures
        // are swallowed so that creation still continues.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window _window = getWindow();
            _window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Throwable e) {
        }
        super.onCreate(savedInstanceState);

        // Registered after super.onCreate, and only through this listener does selectedItem get a
        // value for the retain dialog.
        stayRepository.registerStickyListener(resultListener);
    }

    @Override
    public void onProductChanged(ProductHelper.ProductModel newProduct) {
        super.onProductChanged(newProduct);
        if (resumed) {
        }
    }

    /**
     * Sends an event named startWith + name, for example "exposure_" + "open_lib" gives
     * "exposure_open_lib". The extra params are merged in, and spm is also stored as the self spm
     * of the TBS info before sending.
     */
    private void trackEvent(String name, String spm, String startWith, HashMap<String, String> map) {
        ScmHelper.Builder b = new ScmHelper.Builder(startWith + name, getPageName(), "", getTBSInfo()).appendAll().setSpmCnt(spm);
        if (map != null) {
            b.params.putAll(map);
        }
        if (getTBSInfo() != null) {
            getTBSInfo().setSelfSpm(spm);
        }
        b.send();
    }

    @Override
    public void onCashierResult(boolean result, final ProductHelper.ProductModel op) {
        super.onCashierResult(result, op);
        try {
            // cashier_type is "lib" when the key_shop_type extra is "buy_ffb", "upgrade" for users
            // already OTT VIP, and otherwise "open_vip". Focus fields are added only for
            // BaseProduct, and session_id only for CashierProductInfo. Any exception, such as
            // missing user info, is swallowed so tracking cannot break result handling.
            trackEvent("open_lib", getPageSpm(), "exposure_", new HashMap<String, String>() {
                {
                    put("cashier_type", "buy_ffb".equals(getIntent().getStringExtra("key_shop_type")) ?
                            "lib" : PassportManager.getInstance().getUserInfo().isOttVip ? "upgrade" : "open_vip");
                    if (op instanceof BaseProduct) {
                        put("focus_id", ((BaseProduct) op).focus_id);
                        put("focus_spm", ((BaseProduct) op).focus_spm);
                        put("en_spm", ((BaseProduct) op).en_spm);
                        put("en_scm", ((BaseProduct) op).en_scm);
                        put("crmCode", ((BaseProduct) op).crmCode);
                        if (op instanceof CashierProductInfo) {
                            put("session_id", ((CashierProductInfo) op).sessionId);
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so that getIntent inside the tracking block reads its
        // extras. Unlike onCashierResult, there is no "upgrade" case here.
        setIntent(intent);
        trackEvent("open_lib", getPageSpm(), "exposure_", new HashMap<String, String>() {
            {
                put("cashier_type", "buy_ffb".equals(getIntent().getStringExtra("key_shop_type")) ?
                        "lib" : "open_vip");
            }
        });
    }

    /**
     * Returns true only when a dialog was shown, which needs an order that was created but not
     * purchased. The helper is created once and reused. "再等等" only closes the dialog and "确认"
     * finishes the activity.
     */
    private boolean showGiveUpDialog(ProductHelper.ProductModel currProduct) {
        boolean b = false;
        if (currProduct != null && currProduct.isOrderCreated() && !currProduct.isOrederPurchased()) {
            if (dialogBuilder == null) {
                dialogBuilder = new VipAdvDialogHelper(this);
            }
            dialogBuilder.setMessage("确认放弃继续支付吗？")
                    .setButton1("再等等", new VipAdvDialogHelper.ClickListener() {

                        @Override
                        public void onClick() {
                        }
                    })
                    .setButton2("确认", new VipAdvDialogHelper.ClickListener() {

                        @Override
                        public void onClick() {
                            VipBPlanCashierDeskActivity.this.finish();
                        }
                    })
                    .setSize(526, 288).showDialog();
            b = true;
        }
        return b;
    }

    @Override
    public String getPageSpm() {
        return "a2o4r.8527551.0.0";
    }

    @Override
    public String getPageName() {
        return OPEN_VIP_PAGE_NAME;
    }

    @Override
    public void onBackPressed() {
        if (backPressHandled) {
            super.onBackPressed();
            return;
        }
        // The give-up dialog takes priority. buildRetainDialog is skipped when it shows, so no
        // retain item is registered as shown in that case.
        boolean b = showGiveUpDialog(currentProduct);
        // Built only when the give-up dialog is not showing, so registerShow runs only when the
        // retain picture is displayed.
        PicDialogFragment picDialog = b ? null : buildRetainDialog();
        if (!b && picDialog != null) {
            picDialog.show(getFragmentManager(), "PicActivityFragment");
            if (picDialog.getDialog() != null) {
                // Both cancel and dismiss finish the activity, so closing the picture by any means
                // leaves the cashier. The listeners are attached only if the dialog already exists
                // right after show.
                picDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();

                    }
                });

                picDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
            b = true;
        }
        // With no dialog to show, the first press only shows a toast and is consumed. Finishing
        // takes a second press.
        if (!b && !backPressHandled) {
            try {
                Toast.makeText(this, ResUtil.getString(R.string.buy_toast), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
            b = true;
        }
        backPressHandled = true;
        if (!b) {
            super.onBackPressed();
        }
    }

    /**
     * Returns null when no retain item has arrived. "退出" finishes. "再逛逛" opens the item's URL and
     * finishes, or only dismisses the dialog when the URL is empty. The item id is reported to the
     * repository as shown every time a dialog is built.
     */
    public PicDialogFragment buildRetainDialog() {
        PicDialogFragment picDialog = null;
        if (selectedItem == null) {
            return null;
        }
        picDialog = new PicDialogFragment();
        final PicDialogFragment picDialog_F = picDialog;
        picDialog
                .setLeftButton("退出", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightButton("再逛逛", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(selectedItem.getUrl())) {
                            ActivityStarter.startActivityByUri(VipBPlanCashierDeskActivity.this,
                                    selectedItem.getUrl(), getTBSInfo(), false);
                            finish();
                        } else {
                            picDialog_F.dismissAllowingStateLoss();
                        }
                    }
                })
                .setImageUrl(selectedItem.getImg())
                .setBackgroundMask(selectedItem.getBackgroudMask())
        ;
        if (stayRepository != null) {
            stayRepository.registerShow(selectedItem.getId());
        }
        return picDialog;
    }

    @Override
    protected boolean handleExternalLaunch() {
        // URIs not rewritten to the buy desk, meaning order QR codes whose type is not 5, are
        // re-sent unchanged as a VIEW intent, and true is returned.
        if (rewriteQrCodeUri()) {
            return VipSessionManager.getInstance().checkLaunch();
        } else {
            Intent vipIntent = new Intent(Intent.ACTION_VIEW);
            vipIntent.setData(getIntent().getData());
            ActivityStarter.startActivityByIntent(this, vipIntent, getTBSInfo(), false);
            return true;
        }
    }

    @Override
    protected boolean canHandleProduct(ProductHelper.ProductModel model) {
        // A blocked session refuses every product before the base check runs.
        return VipSessionManager.getInstance().isProductBlocked() ? false : super.canHandleProduct(model);
    }

    /**
     * Returns false only for an order_qrcode URI whose order_type is not "5". For example,
     * order_type=5 gets its authority replaced and returns true, while order_type=3 returns false
     * with the data untouched. A missing intent, missing data or a URI without order_qrcode
     * returns true with nothing changed.
     */
    private boolean rewriteQrCodeUri() {
        boolean result = true;
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String order_type = data.getQueryParameter("order_type");
                Logger2.debug("VipPayActivity", "onCreate uri:" + data.toString());
                LogUtil.log("loadIntent uri = " + data.toString());
                String uri = intent.getDataString();
                boolean b_open_orderqr = !TextUtils.isEmpty(uri) && uri.contains("order_qrcode");
                if (b_open_orderqr) {
                    result = !TextUtils.isEmpty(order_type) && "5".equals(order_type);
                    if (b_open_orderqr && result) {
                        // order QR codes of type 5 are redirected to the VIP buy cashier desk
                        intent.setData(data.buildUpon().authority("vip_cashier_desk_vip_buy").build());
                    }
                }
            }
        }
        return result;
    }
}
