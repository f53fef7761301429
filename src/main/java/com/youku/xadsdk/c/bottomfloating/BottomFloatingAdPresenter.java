/*
 * Drives the bottom floating ad. bindData loads an ad and its time point into the dao and marks
 * the data ready. After that, each onSizeChanged call shows or dismisses the native view depending
 * on whether the passed value falls in the dao's window. The native view reports back through the
 * listener methods, which start exposure on display, or report and dismiss on load failure.
 */
package com.youku.xadsdk.c.bottomfloating;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.log.AdSdkLog;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.base.expose.ExposeWrapper;
import com.youku.xadsdk.base.report.AdReportUtils;
import com.youku.xadsdk.c.floatview.AdContext;
import com.youku.xadsdk.c.floatview.BaseFloatPresenter;

public class BottomFloatingAdPresenter extends BaseFloatPresenter implements BottomFloatingAdContract.StreamingAdListener {
    private BottomFloatingAdContract.NativeView nativeView;
    private BottomFloatingAdContract.StreamAdManager dao;

    public static class ShowParams {
        public AdvInfo adInfo;
        public FloatAdLocInfo locInfo;
    }

    public BottomFloatingAdPresenter(@NonNull AdContext context, @NonNull ViewGroup container) {
        super(context, container);
        dao = new BottomFloatingAdDao(context);
    }

    @Override
    public void bindData(VideoInfo videoInfo, Object data) {
        // Data that arrives while the presenter is not visible is dropped, so dataReady stays
        // false and onSizeChanged does nothing.
        if (!visible) {
            return;
        }
        dao.bindSession(videoInfo, this);
        // The param must be a ShowParams; any other type fails the cast.
        ShowParams adParams = (ShowParams) data;
        dao.setData(adParams.adInfo, adParams.locInfo);
        dataReady = true;
    }

    @Override
    public void reset() {
        // super.reset calls dismiss, so the view is already released by this point; dao.release
        // then clears the same data again.
        super.reset();
        dao.release();
        dataReady = false;
    }

    @Override
    protected void onShown() {
        AdSdkLog.debug("BottomFloatingAdPresenter", "show");
        // Releasing any previous native view first keeps only one ad view in the container.
        onHidden();
        showing = true;
        nativeView = new BottomFloatingAdNativeView(context.getContext(), container, dao.getAdInfo(), dao.getAdItem(), this);
        nativeView.show();
    }

    @Override
    protected void onHidden() {
        showing = false;
        if (nativeView != null) {
            nativeView.release();
        }
        nativeView = null;
    }

    @Override
    public void dismiss() {
        onHidden();
        // Clearing the dao empties its time window, so later onSizeChanged calls stay hidden until
        // new data is bound.
        dao.clear();
    }

    @Override
    public void onWindowFocus(boolean hasFocus) {
        if (nativeView != null) {
            nativeView.refresh();
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        if (!visible || !dataReady) {
            return;
        }
        if (dao.isInTimeRange(w)) {
            if (!showing) {
                onShown();
            }
        } else if (showing) {
            dismiss();
        }
    }

    @Override
    public void onAdShown() {
        AdvItem adItem = dao.getAdItem();
        ExposeWrapper.getInstance().exposeStart(adItem, dao.getAdModel(), true);
    }

    @Override
    public void onLoadFailed(int reason) {
        AdSdkLog.debug("BottomFloatingAdPresenter", "onLoadFailed " + reason);
        reportFailure(dao.getAdInfo(), dao.getAdItem(), dao.getAdModel(), String.valueOf(reason));
        dismiss();
    }

    @Override
    protected void reportFailure(AdvInfo adInfo, AdvItem item, VideoInfo adModel, String errorCode) {
        if (adInfo == null || item == null) {
            return;
        }
        // Reports with the fixed type 10001 that the dao sets, rather than the ad info's own type
        // used by the base class.
        AdReportUtils.report(adInfo, item, adModel, 10001, "201", errorCode);
    }

}
