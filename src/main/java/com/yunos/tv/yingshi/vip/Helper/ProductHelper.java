package com.yunos.tv.yingshi.vip.Helper;

import android.app.Fragment;

import com.yunos.tv.yingshi.vip.cashier.entity.OrderPurchase;

import java.io.Serializable;
import java.util.concurrent.Callable;

/**
 * What the purchase flow needs of a product to buy (made by CashierProductFactory from a buy
 * URI): how it is loaded and checked, the pages that show it and its success, and its order's
 * state as the order-status poll answers it.
 */
public class ProductHelper {

    public interface ProductModel extends Serializable {
        /** True when the product needs no loading from the server. */
        Boolean isLocalData();

        /** Whether the user has bought it already. */
        Callable<Boolean> getCheckCallable();

        Callable<ProductModel> getProductLoadCallable();

        Fragment getShowFragment();

        Fragment getSuccessFragment();

        Callable<OrderPurchase> getQueryCallable();

        void applyQueryOrderResult(OrderPurchase queryResult);

        boolean isOrderCreated();

        boolean isOrederPurchased();
    }
}
