/*
 * Shows the success dialog when the fragment's activity is created. It takes the title from
 * productModel, which is inherited from ProductArgFragment. Closing the dialog finishes the host
 * activity, and onDestroy closes a dialog that is still showing without finishing the activity
 * again.
 */
package com.yunos.tv.yingshi.vip.cashier.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yunos.tv.yingshi.vip.cashier.model.BaseProduct;
import com.yunos.tv.yingshi.vip.cashier.widget.PurchaseSuccessDialog;

/**
 * Shown once the product is paid (or was bought already): the purchase success dialog, titled
 * with the product's name; closing it closes the buy page.
 */
public class CashierSuccessFragment extends ProductArgFragment {
    private PurchaseSuccessDialog dialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is built here because the activity exists by now.
        dialog = new PurchaseSuccessDialog(getActivity());
        // Models that are not BaseProduct give a null title; the other two texts are always null.
        String name = productModel instanceof BaseProduct ? ((BaseProduct) productModel).name : null;
        dialog.setTexts(name, null, null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                Activity activity = getActivity();
                // The activity may already be gone by the time the dismissal runs, so finish is
                // skipped then.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            // The listener is cleared first, so closing the dialog during teardown does not finish
            // the activity a second time.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
