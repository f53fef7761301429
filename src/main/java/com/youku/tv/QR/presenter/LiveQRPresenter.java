/*
 * Runs the QR generation and polling calls on the io scheduler and hands each result, with a
 * timing tracker, to the view on the main thread. requestQrCode builds the request parameters,
 * calls the DAO, and stores those parameters in lastParams only when the call did not throw.
 * pollAirplayResult sends lastParams again, so it depends on an earlier successful requestQrCode;
 * before that it polls with null, which the DAO turns into an empty object. Exceptions are caught
 * inside the emitter and surface as null data rather than being rethrown. Every subscription is
 * kept in one CompositeDisposable, which release() clears.
 */
package com.youku.tv.QR.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.youku.tv.QR.dao.QRMTopDao;
import com.youku.tv.QR.entity.AirplayResultRBO;
import com.youku.tv.QR.entity.XcodeQrRBO;
import com.youku.tv.QR.trace.RequestTracker;
import com.yunos.tv.util.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Random;

import org.json.JSONObject;

public class LiveQRPresenter implements LiveQRContract.StreamAdManager {
    /**
     * Holds each request's subscription so that release() can dispose all of them at once.
     */
    private CompositeDisposable disposables;
    /**
     * Written on an io thread after a successful QR request and read by each later poll. Because
     * the DAO adds system_info to this same object, the object already holds that key when it is
     * polled.
     */
    private JSONObject lastParams;
    private LiveQRContract.StreamingAdListener view;

    public LiveQRPresenter(LiveQRContract.StreamingAdListener viewCallback) {
        this.view = viewCallback;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void requestQrCode(final String pageId) {
        // Loading is switched on here, and this class never switches it off, so the view's
        // callback must do that.
        this.view.showLoading(true);
        // One tracker per request collects the callStartTime, callEndTime and onNextTime marks
        // plus any error, and it is passed to the view along with the data.
        final RequestTracker timer = new RequestTracker();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<XcodeQrRBO>() {
            @Override
            public void subscribe(ObservableEmitter<XcodeQrRBO> emitter) {
                // If the subscriber was disposed before the io thread ran this, the network call
                // is skipped entirely.
                if (!emitter.isDisposed()) {
                    timer.mark("callStartTime");
                    XcodeQrRBO data = null;
                    try {
                        JSONObject params = new JSONObject();
                        String uuid = DeviceInfo.getUUID();
                        // the default device uuid is made unique per request
                        if ("32CF0BD8B69435E2FAADECD2CCD0D3FC".equals(uuid)) {
                            // The suffix is 8 random digits followed by the millisecond clock,
                            // e.g. 04718293 and then a 13-digit millisecond count.
                            uuid = uuid + LiveQRPresenter.randomDigits(8) + System.currentTimeMillis();
                        }
                        params.put("uuid", uuid);
                        String bcp = DeviceInfo.getBcp();
                        // A null or empty bcp is sent as "1".
                        params.put("bcp", TextUtils.isEmpty(bcp) ? "1" : bcp);
                        params.put("deviceModel", DeviceInfo.getDeviceModel());
                        String page = pageId;
                        String pageIdKey = "pageId";
                        // A null or empty pageId is sent as "5".
                        if (TextUtils.isEmpty(page)) {
                            page = "5";
                        }
                        params.put(pageIdKey, page);
                        params.put("from", "native");
                        data = QRMTopDao.requestXcodeQr(params);
                        // This line is reached only when the DAO did not throw, so a failed
                        // request leaves the previous lastParams in place for polling.
                        LiveQRPresenter.this.lastParams = params;
                    } catch (Exception e) {
                        // The exception is recorded on the tracker and not rethrown, so the stream
                        // still emits, with data left null.
                        timer.recordError(e);
                        if (Logger2.isLoggable(Log.WARN)) {
                            Logger2.log("LiveQRPresenter", "LiveQRPresenter onStartLoad error!", e);
                        }
                    }
                    timer.mark("callEndTime");
                    // In RxJava 2 the create emitter turns onNext(null) into onError with a
                    // NullPointerException, so a failed request reaches the view through onError's
                    // deliver(null). The onComplete that follows is then ignored.
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<XcodeQrRBO>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                deliver(null);
            }

            @Override
            public void onNext(XcodeQrRBO t) {
                deliver(t);
            }

            // Both observer paths end here, so success and failure get the same onNextTime mark
            // and view callback, on the main thread because of observeOn.
            private void deliver(XcodeQrRBO data) {
                timer.mark("onNextTime");
                LiveQRPresenter.this.view.onXcodeQrLoaded(data, timer);
            }
        });
        // Once release() disposes it, this observer receives no callback. A subscribe that has
        // already passed its isDisposed check still makes its network call.
        this.disposables.add(disposable);
    }

    /**
     * Appends length decimal digits, each 0 to 9, from a new Random, so leading zeros are kept. A
     * length of 0 gives an empty string.
     */
    public static String randomDigits(int length) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append("" + random.nextInt(10));
        }
        return builder.toString();
    }

    @Override
    public void release() {
        // clear() disposes the current subscriptions but leaves the container usable, so new
        // requests can still be started after release.
        this.disposables.clear();
    }

    @Override
    public void pollAirplayResult() {
        final RequestTracker timer = new RequestTracker();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<AirplayResultRBO>() {
            @Override
            public void subscribe(ObservableEmitter<AirplayResultRBO> emitter) {
                if (!emitter.isDisposed()) {
                    timer.mark("callStartTime");
                    AirplayResultRBO data = null;
                    try {
                        // lastParams is null until a QR request succeeds; the DAO then sends only
                        // system_info.
                        data = QRMTopDao.pollAirplayResult(LiveQRPresenter.this.lastParams);
                    } catch (Exception e) {
                        timer.recordError(e);
                        if (Logger2.isLoggable(Log.WARN)) {
                            Logger2.log("LiveQRPresenter", "LiveQRPresenter onStartLoad error!", e);
                        }
                    }
                    timer.mark("callEndTime");
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<AirplayResultRBO>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                deliver(null);
            }

            @Override
            public void onNext(AirplayResultRBO t) {
                deliver(t);
            }

            private void deliver(AirplayResultRBO data) {
                timer.mark("onNextTime");
                LiveQRPresenter.this.view.onAirplayResultLoaded(data, timer);
            }
        });
        this.disposables.add(disposable);
    }
}
