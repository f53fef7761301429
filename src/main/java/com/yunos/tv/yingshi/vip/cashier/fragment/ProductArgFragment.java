/*
 * Base fragment that, once its activity exists, casts the "content" argument to
 * ProductHelper.ProductModel and stores it in productModel for subclasses.
 */
package com.yunos.tv.yingshi.vip.cashier.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yunos.tv.yingshi.vip.Helper.ProductHelper;
import com.yunos.tv.yingshi.vip.fragment.VipFragment;

public class ProductArgFragment extends VipFragment {
    ProductHelper.ProductModel productModel;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        productModel = (ProductHelper.ProductModel) getArguments().get("content");
    }
}
