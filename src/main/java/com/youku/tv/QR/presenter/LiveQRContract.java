/*
 * Pairs a QR manager that requests a page's code, polls the airplay result and releases, with a
 * listener that receives the loading state and each result with its RequestTracker.
 */
package com.youku.tv.QR.presenter;

import com.youku.tv.QR.entity.AirplayResultRBO;
import com.youku.tv.QR.entity.XcodeQrRBO;
import com.youku.tv.QR.trace.RequestTracker;

/**
 * The live QR code's presenter and the view it reports to.
 */
public interface LiveQRContract {

    interface StreamAdManager {
        void requestQrCode(String pageId);

        void pollAirplayResult();

        void release();
    }

    interface StreamingAdListener {
        void showLoading(boolean show);

        void onXcodeQrLoaded(XcodeQrRBO data, RequestTracker tracker);

        void onAirplayResultLoaded(AirplayResultRBO data, RequestTracker tracker);
    }
}
