/*
 * Defines the two sides of the payment screen. PaymentUriView is the presenter side, driven by a
 * payment URI and a chosen product. PaymentView is what the screen implements so the presenter can
 * show pages, fragments, errors, product state and pay results, and can hide loading.
 */
package com.yunos.tv.yingshi.vip.purchase.presenter;

import android.app.Fragment;

import com.yunos.tv.yingshi.vip.Helper.ProductHelper;
import com.yunos.tv.yingshi.vip.purchase.BaseView;
import com.yunos.tv.yingshi.vip.purchase.PaymentLifecycle;

public class PaymentContract {
    public interface PaymentUriView extends BaseView {
        void startPayFromUri(String uri);
        void showProduct(ProductHelper.ProductModel product);
    }

    public interface PaymentView extends PaymentLifecycle {
        void showProductPage(ProductHelper.ProductModel product);
        void showSuccessFragment(Fragment successFm);
        void showFragment(Fragment f);
        void showError(String str);

        void showProductState(boolean isLocalProduct, ProductHelper.ProductModel product);
        void showPayResult(boolean isPaySuccess);

        void hideLoading();
    }
}
