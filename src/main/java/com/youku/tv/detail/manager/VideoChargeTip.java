/*
 * Base for a purchase tip: subclasses build the buy button, while this class holds the confirm and
 * tip callbacks, the running charge task, the detail type and tracking info, and offers package
 * detection and task cancellation.
 */
package com.youku.tv.detail.manager;

import android.os.AsyncTask;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.entity.Charge;
import com.yunos.tv.entity.TBODetailType;
import com.yunos.tv.ut.TBSInfo;
import com.youku.tv.detail.widget.buy.BuyButtonView;

public abstract class VideoChargeTip {
    public static final String TAG = "IVideoChargeTip";

    public ChargeCallback callback;
    public TipListener tipListener;
    public AsyncTask chargeTask;
    /**
     * Starts as tbo_type_no until something assigns another type.
     */
    public TBODetailType detailType = TBODetailType.tbo_type_no;
    public TBSInfo tbsInfo;

    public interface ChargeCallback {
        void onConfirm();

        void onStateChanged(boolean hasFocus);
    }

    public interface TipListener {
        void onTipAction();
    }

    public void setTipListener(TipListener listener) {
        tipListener = listener;
    }

    public abstract BuyButtonView createBuyButton(boolean width);

    /**
     * True only when packageId parses to a positive integer, e.g. "12"; a null id, zero, negative
     * or unparsable text gives false, and a parse error is caught and logged.
     */
    public boolean isPackageCharge(Charge charge) {
        int id = 0;
        try {
            if (charge.packageId != null) {
                id = Integer.valueOf(charge.packageId);
                if (id > 0) {
                    Logger2.info(TAG, "isPackage id:" + id);
                    return true;
                } else {
                    Logger2.error(TAG, "isPackage id <= 0");
                }
            }

        } catch (Exception e) {
            Logger2.error(TAG, "isPackage error");
            e.printStackTrace();
        }

        return false;
    }

    public void setCallback(ChargeCallback cb) {
        this.callback = cb;
    }

    public void refreshBuyButton() {
        Logger2.debug(TAG, "updateBuyButton ");
    }

    public void cancelChargeTask() {
        // Only a task that is neither cancelled nor finished is cancelled, with interruption, and
        // then dropped; a finished task's reference is kept.
        if (chargeTask != null && !chargeTask.isCancelled() && chargeTask.getStatus() != AsyncTask.Status.FINISHED) {
            chargeTask.cancel(true);
            chargeTask = null;
        }
    }

    public TBODetailType getDetailType() {
        return detailType;
    }

    public void setTbsInfo(TBSInfo info) {
        this.tbsInfo = info;
    }
}
