package com.yunos.tv.yingshi.vip.activity;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.vip.Helper.ProductHelper;
import com.yunos.tv.yingshi.vip.purchase.presenter.PaymentContract;
import com.yunos.tv.yingshi.vip.purchase.presenter.PurchasePresenter;

/**
 * The buy page of the vip_* URIs: the purchase presenter makes the product of the page's URI
 * (CashierProductFactory), the page shows the product's fragment (its price and payment QR
 * code) while the presenter polls the order, and the product's success fragment once the order
 * is paid or the product was bought already.
 */
public class VipPayActivity extends VipBaseActivity implements PaymentContract.PaymentView {

    protected PurchasePresenter presenter;
    public ProductHelper.ProductModel currentProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.vip_pay_content);
        setContentView(content);
        presenter = new PurchasePresenter(this, this);
        if (!hasValidSession()) {
            finish();
            return;
        }
        if (!handleExternalLaunch()) {
            startPay();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!handleExternalLaunch()) {
            refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.cancelTasks();
            presenter.onDetach();
        }
        super.onDestroy();
    }

    /** Starts the purchase of the page's URI. */
    protected void startPay() {
        Uri data = getIntent().getData();
        if (data == null) {
            showError("no product");
            return;
        }
        showLoading();
        presenter.startPayFromUri(data.toString());
    }

    /** Loads the page's product again (a new intent, or a fragment asking for fresh data). */
    public void refreshData() {
        presenter.cancelTasks();
        presenter = new PurchasePresenter(this, this);
        startPay();
    }

    public void refreshCashierDesk() {
        refreshData();
    }

    /** Whether the page may buy at all; a page of a platform's session asks the session. */
    protected boolean hasValidSession() {
        return true;
    }

    /** True when someone else opens the launch (the page then loads nothing itself). */
    protected boolean handleExternalLaunch() {
        return false;
    }

    protected boolean canHandleProduct(ProductHelper.ProductModel model) {
        return model != null;
    }

    /** Whether a product that the user bought already closes with its success page. */
    protected boolean checkProductModel(ProductHelper.ProductModel model) {
        return true;
    }

    public void onProductChanged(ProductHelper.ProductModel newProduct) {
    }

    /** Told once a product's result (paid or bought already) is shown. */
    public void onCashierResult(boolean result, ProductHelper.ProductModel product) {
    }

    public String getEventName(String event) {
        return event;
    }

    public String getSpmEventName(String event) {
        return event;
    }

    public String resolveSpmCnt(String spmCnt) {
        return getEventName(spmCnt);
    }

    public String resolveSpmD(String spmD) {
        return getSpmEventName(spmD);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void showProductPage(ProductHelper.ProductModel product) {
        currentProduct = product;
        onProductChanged(product);
    }

    @Override
    public void showProductState(boolean isLocalProduct, ProductHelper.ProductModel product) {
        hideLoading();
        if (product == null) {
            showError("the product could not be loaded");
        } else if (canHandleProduct(product)) {
            currentProduct = product;
            presenter.showProduct(product);
        }
    }

    /** Shows the fragment, tagged by its class's simple name (its pieces look it up by that). */
    @Override
    public void showFragment(Fragment fragment) {
        if (fragment != null && !isFinishing()) {
            getFragmentManager().beginTransaction().replace(R.id.vip_pay_content, fragment,
                    fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void showSuccessFragment(Fragment successFm) {
        showFragment(successFm);
        onCashierResult(true, currentProduct);
    }

    @Override
    public void showPayResult(boolean isPaySuccess) {
        if (isPaySuccess && currentProduct != null && checkProductModel(currentProduct)) {
            showSuccessFragment(currentProduct.getSuccessFragment());
        }
    }

    @Override
    public void showError(String str) {
        hideLoading();
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }
}
