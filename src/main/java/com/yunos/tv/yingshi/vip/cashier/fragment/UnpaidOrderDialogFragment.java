/*
 * Builds the unpaid-order notice from a CashierProductInfo passed in the "content" argument. It
 * follows the cashier desk to its unpaid order and then to that order's product title. Any missing
 * step gives an empty title rather than an error, and the OK button only closes the dialog.
 */
package com.yunos.tv.yingshi.vip.cashier.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.vip.cashier.entity.CashierDeskInfo;
import com.yunos.tv.yingshi.vip.cashier.model.CashierProductInfo;
import com.yunos.tv.yingshi.vip.fragment.VipDialogFragment;

/**
 * Tells the user of an order left unpaid (the cashier desk's unpaid order), with its product's
 * title; OK closes it.
 */
public class UnpaidOrderDialogFragment extends VipDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_dialog_unpaid_order, container, false);
        // The "content" argument must be a CashierProductInfo or be absent, and an absent one
        // yields null here.
        CashierProductInfo productInfo = (CashierProductInfo) getArguments().get("content");
        CashierDeskInfo.UnpaidOrderBean order = productInfo != null && productInfo.cashierDeskInfo != null
                ? productInfo.cashierDeskInfo.getUnpaidOrder() : null;
        // The empty fallback keeps the message formattable, so the text then reads as if the
        // product had no title.
        String title = order != null && order.getProduct() != null ? order.getProduct().getTitle() : "";
        ((TextView) view.findViewById(R.id.vip_unpaid_order_message)).setText(getString(R.string.vip_unpaid_order_message, title));
        view.findViewById(R.id.vip_unpaid_order_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed lets OK close the dialog even after the host
                // has saved its state.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
