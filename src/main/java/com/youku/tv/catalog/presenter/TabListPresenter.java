/*
 * Loads tab parameters for an intent id or a node id, plus filter keys, for a view. It tries the
 * local cache first and falls back to remote DAO calls. showError (intent ids) and hideError (node
 * ids) run the lookup on a computation thread and call view.showIntent there. They then deliver
 * hideIntent, onFail and onFinish on the main thread. showMessage and hideMessage only refresh the
 * stored copy in the background, and only when the cache reports an update is due.
 * getFilterKeyData shows the first filter list found in the cache or remotely, and every request's
 * subscription is kept until stop() disposes it.
 */
package com.youku.tv.catalog.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.youku.tv.catalog.dao.FilterMTopDao;
import com.youku.tv.catalog.dao.SubjectMTopDao;
import com.youku.tv.catalog.entity.ECatalog;
import com.youku.tv.catalog.entity.EIntentParams;
import com.youku.tv.catalog.entity.EIntentResult;
import com.youku.tv.catalog.entity.ETabNode;
import com.youku.tv.catalog.entity.FilterInfo;
import com.youku.tv.catalog.util.CatalogDataCache;
import com.yunos.tv.common.perf.PerfTracker;
import com.yunos.tv.config.BusinessConfig;

import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TabListPresenter implements FormPresenterContract.MessageView {

    private static final String TAG = "TabListPresenterImpl";

    /**
     * Set once in the constructor. Callbacks reach it from a background thread (showIntent) and
     * from the main thread (onLoadStart excepted, which runs on the caller's thread).
     */
    private FormPresenterContract.IntentView view = null;

    /**
     * May be null; every mark is guarded. Refresh paths pass null to the DAO instead of this
     * tracker.
     */
    private PerfTracker tracker;

    /**
     * Gates both reading saved params and filter keys and writing fresh results back to the cache.
     */
    private boolean cacheEnabled = true;

    /**
     * Used as a concurrent set of subscriptions: only the keys matter, and the value is always 0.
     * A ConcurrentHashMap lets stop() remove entries through its iterator while requests may still
     * add new ones.
     */
    private Map<Disposable, Integer> disposables;

    /**
     * enableCache fixes cacheEnabled for the life of the presenter; tracker may be null.
     */
    public TabListPresenter(@NonNull FormPresenterContract.IntentView view, boolean enableCache, PerfTracker tracker) {
        this.view = view;
        this.cacheEnabled = enableCache;
        this.tracker = tracker;
        this.view.onData(this);
        disposables = new ConcurrentHashMap<>();
    }

    /**
     * Refreshes the intent params from remote.
     */
    @Override
    public void showMessage(final String id) {
        if (BusinessConfig.DEBUG) {
            Log.d(TAG, "updateIntentParams: intent_id = " + id);
        }

        // Calls getRemoteIntentParams with ignoreCache true. It returns null at once unless
        // CatalogDataCache.shouldUpdateIntentCache(id) says the stored copy is due. Otherwise it
        // loads without the tracker and, on success, saves the result and prunes expired cache
        // entries.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<EIntentParams>() {
            @Override
            public void subscribe(ObservableEmitter<EIntentParams> emitter) {
                EIntentParams entity = getRemoteIntentParams(emitter, id, true);
                if (entity != null) {
                    emitter.onNext(entity);
                    emitter.onComplete();
                } else if (!emitter.isDisposed()) {
                    // Reached when the refresh was skipped as not due. When getRemoteIntentParams
                    // failed, it already called onError, and that disposes the create emitter, so
                    // the guard above keeps a second error from being raised.
                    emitter.onError(new Exception("update intent params failed"));
                }
            }
        }).subscribeOn(Schedulers.computation())
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleNext((EIntentParams) o);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A skipped or failed refresh is only logged, and only in debug builds;
                        // the view is not told.
                        if (BusinessConfig.DEBUG) {
                            Log.d(TAG, "updateIntentParams onError called");
                        }
                    }

                    // The refreshed value is not used here; the lasting effect of this call is the
                    // cache write inside getRemoteIntentParams.
                    public void handleNext(EIntentParams entity) {
                    }
                });
        // Kept so stop() can dispose it; the entry stays in the map after the stream ends until
        // stop() runs.
        disposables.put(disposable, 0);
    }

    @Override
    public void hideError(final String id, final String defaultId) {
        // Node-id variant of showError. A cache hit on the saved params wins; otherwise
        // getRemoteNodeParams loads them with ignoreCache false, so the update-due check is
        // skipped and the tracker is passed.
        Disposable disposable = (Disposable) Observable.create(new ObservableOnSubscribe<EIntentParams>() {
            @Override
            public void subscribe(ObservableEmitter<EIntentParams> emitter) {
                //如果数据源里面有数据，直接显示
                EIntentParams entity = null;
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getLocalCacheIntentParams subscriber.isUnsubscribed: " + emitter.isDisposed());
                }
                //如果当前是关闭了缓存功能，不进行缓存查询
                if (!emitter.isDisposed()) {
                    // Reached only with the emitter still live. With caching off the cache read is
                    // skipped and the params come from the remote fetch.
                    try {
                        entity = cacheEnabled ? CatalogDataCache.getSavedIntentParams(id) : null;
                        if (entity != null) {
                            // Only cache hits set this flag; the remote path never touches
                            // isCacheHit.
                            entity.isCacheHit = true;
                        } else {
                            // On failure this call has already signalled onError and returns null.
                            // The steps below then run with a null entity: showIntent receives
                            // null, no onNext is sent, and the observer gets onFail and onFinish.
                            entity = getRemoteNodeParams(emitter, id, false);
                        }

                        // The caller's defaultId fills in only a null or empty defaultId. For
                        // example, params holding "" with a caller default of "7" leave with "7",
                        // while params holding "3" keep "3".
                        if (entity != null && TextUtils.isEmpty(entity.defaultId)) {
                            entity.defaultId = defaultId;
                        }

                        // Called on the computation thread before onNext is emitted, so it is
                        // invoked ahead of the main-thread hideIntent, and with null when nothing
                        // was found.
                        view.showIntent(entity);

                        if (tracker != null)
                            tracker.mark("getIntentParamsFromLocal");

                        if (entity != null) {
                            emitter.onNext(entity);
                        }
                    } catch (Exception ex) {
                        Log.d(TAG, "getLocalCacheIntentParams error: " + ex.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onError(ex);
                        }
                    }
                    // After onError this call has no effect, so a caught exception ends with
                    // onFail and onFinish.
                    emitter.onComplete();
                } else {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleSubscribe((Disposable) o);
            }

            public void handleSubscribe(Disposable disposable) {
                // doOnSubscribe fires when the observer subscribes, on the thread that called
                // hideError, before the lookup is scheduled on the computation pool.
                view.onLoadStart();
            }
        }).subscribeWith(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleNext((EIntentParams) o);
            }

            @Override
            public void onComplete() {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getNodeParams onCompleted called");
                }
                view.onFinish();
            }

            @Override
            public void onError(Throwable error) {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getNodeParams onError called");
                }
                // Every failure path lands here with the flag true, whether the error came from
                // the remote loader or from the catch in subscribe.
                view.onFail(error, true);
                view.onFinish();
            }

            public void handleNext(EIntentParams info) {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getNodeParams onNext called: info = " + info);
                }

                // Delivered on the main thread by observeOn, and only for non-null params.
                view.hideIntent(info);
            }
        });
        disposables.put(disposable, 0);
    }

    @Override
    public void hideMessage(final String id) {
        if (BusinessConfig.DEBUG) {
            Log.d(TAG, "updateNodeParams: node_id = " + id);
        }

        // Background refresh for node ids, the same flow as showMessage but through
        // getRemoteNodeParams. A successful fetch overwrites the saved entry under this id.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<EIntentParams>() {
            @Override
            public void subscribe(ObservableEmitter<EIntentParams> emitter) {
                EIntentParams entity = getRemoteNodeParams(emitter, id, true);

                if (entity != null) {
                    emitter.onNext(entity);
                    emitter.onComplete();
                } else if (!emitter.isDisposed()) {
                    emitter.onError(new Exception("update node params failed"));
                }
            }
        }).subscribeOn(Schedulers.computation())
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleNext((EIntentParams) o);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (BusinessConfig.DEBUG) {
                            Log.d(TAG, "updateNodeParams onError called");
                        }
                    }

                    public void handleNext(EIntentParams entity) {
                    }
                });

        disposables.put(disposable, 0);
    }

    /**
     * Retrieves the filter keys, from the local cache first and else from remote,
     * and shows the first non-null result.
     */
    public void getFilterKeyData(final String id) {
        if (BusinessConfig.DEBUG) {
            Log.d(TAG, "getFilterKeyData: node_id = " + id);
        }

        // concat subscribes to the remote source only after the cache source completes.
        // firstElement disposes the chain after the first list, so a cache hit makes no remote
        // request.
        Observable
                .concat(
                        getLocalCacheFilterKeys(id)
                        ,
                        //远程请求
                        getRemoteFilterKeys(id, false)
                )
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) {
                        return o != null;
                    }
                })
                .firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((List<FilterInfo>) o);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A remote failure after a cache miss ends here: the view receives neither
                        // filters nor a failure callback.
                        if (BusinessConfig.DEBUG) {
                            Log.d(TAG, "getFilterKeyData onError called");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Maybe's own disposable is stored, so stop() also cancels a filter
                        // load in progress.
                        disposables.put(d, 0);
                    }

                    public void handleSuccess(List<FilterInfo> info) {
                        if (BusinessConfig.DEBUG) {
                            Log.d(TAG, "getFilterKeyData onNext called: info = " + info);
                        }

                        view.showFilters(info);
                    }
                });

    }

    /**
     * Returns null in three cases: the emitter is already disposed, ignoreCache is set and the
     * cache is not due, or the load failed. Only the last also calls emitter.onError. ignoreCache
     * marks a background refresh: the DAO gets no tracker, and expired entries are pruned after a
     * save.
     */
    private EIntentParams getRemoteNodeParams(ObservableEmitter emitter, @NonNull final String nodeId, boolean ignoreCache) {

        EIntentParams entity = null;

        if (BusinessConfig.DEBUG) {
            Log.d(TAG, "getRemoteNodeParams subscriber.isUnsubscribed: " + emitter.isDisposed());
        }

        if (emitter.isDisposed()) {
            return entity;
        }

        if (ignoreCache && !CatalogDataCache.shouldUpdateIntentCache(nodeId)) {
            return entity;
        }

        try {
            ETabNode node = SubjectMTopDao.loadNodeParams(nodeId, ignoreCache ? null : tracker);

            // A missing node or child list becomes an exception, so it takes the same onError path
            // as a network failure.
            if (node == null
                    ||
                    node.child == null
                    ) {
                throw new NullPointerException();
            }

            if (BusinessConfig.DEBUG) {
                Log.d(TAG, "NodeRBO name = " + node.name);
            }

            entity = new EIntentParams();

            entity.channelId = nodeId;
            entity.isNodeType = true;
            entity.nodeName = node.name;
            // Only the value 1 counts as having a filter; 0 or any other number gives false.
            entity.isFilter = node.hasFilter == 1;

            List<ECatalog> list = new ArrayList<>();

            // Each child becomes one ECatalog, kept in order; a child with numeric id 42 gets the
            // string id "42". An empty child list is accepted and yields an empty nodeList.
            for (ETabNode rbo : node.child)
            {
                ECatalog info = new ECatalog();
                info.id = String.valueOf(rbo.id);
                info.type = rbo.nodeType;
                info.hasProgram = rbo.hasShow;
                info.isFilter = rbo.hasFilter;
                info.bgPic = rbo.picUrl;
                info.name = rbo.name;
                list.add(info);
            }

            entity.nodeList = list;

            //remote -> local
            if (cacheEnabled && list.size() > 0) {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "saveIntentResultToLocal");
                }

                try {
                    // Node params go into the same intent-params store as intent ids, keyed by
                    // node id. That is where hideError's getSavedIntentParams read finds them.
                    CatalogDataCache.saveIntentResultToLocal(nodeId, SubjectMTopDao.intentParamsToString(entity));
                    if (ignoreCache) {
                        CatalogDataCache.pruneExpiredCache();
                    }
                } catch (Exception ex) {
                    // Cache write failures are printed and swallowed, so the fetched params are
                    // still returned.
                    ex.printStackTrace();
                }

                // The save is marked only on the display path; refreshes with ignoreCache leave
                // the tracker alone.
                if (!ignoreCache && tracker != null)
                    tracker.mark("saveNodeParamsToLocal");
            }

            return entity;

        } catch (Exception ex) {
            if (BusinessConfig.DEBUG) {
                Log.i(TAG, " getRemoteNodeParams error: " + ex.getMessage());
            }
            // Signals the error here and returns null below. Callers check isDisposed before
            // raising their own error, because onError has already disposed the emitter.
            emitter.onError(ex);
        }

        return entity;
    }

    /**
     * Intent-id counterpart of getRemoteNodeParams: the result's extra is used as the params
     * directly. It has the same null-return cases and the same ignoreCache handling.
     */
    private EIntentParams getRemoteIntentParams(ObservableEmitter emitter, final String intentId, boolean ignoreCache) {
        EIntentParams entity = null;

        if (BusinessConfig.DEBUG) {
            Log.d(TAG, "getRemoteIntentParams subscriber.isUnsubscribed: " + emitter.isDisposed());
        }

        if (emitter.isDisposed()) {
            return entity;
        }

        if (ignoreCache && !CatalogDataCache.shouldUpdateIntentCache(intentId)) {
            if (BusinessConfig.DEBUG) {
                Log.w(TAG, "getRemoteIntentParams ignore");
            }
            return entity;
        }

        try {
            EIntentResult model = SubjectMTopDao.loadIntentParams(intentId, ignoreCache ? null : tracker);

            if (model == null
                    ||
                    model.extra == null
                    ) {
                throw new NullPointerException();
            }

            entity = model.extra;

            // Unlike the node path, a missing or empty nodeList counts as a failure and goes to
            // onError.
            if (entity.nodeList == null || entity.nodeList.size() <= 0) {
                throw new NullPointerException();
            }

            //remote -> local
            if (cacheEnabled) {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "saveIntentResultToLocal");
                }

                try {
                    CatalogDataCache.saveIntentResultToLocal(intentId, SubjectMTopDao.intentParamsToString(entity));
                    if (ignoreCache) {
                        CatalogDataCache.pruneExpiredCache();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (!ignoreCache && tracker != null)
                    tracker.mark("saveIntentParamsToLocal");
            }

            return entity;

        } catch (Exception ex) {
            if (BusinessConfig.DEBUG) {
                Log.w(TAG, " getRemoteIntentParams error: " + ex.getMessage());
            }
            emitter.onError(ex);
        }

        return entity;
    }

    @Override
    public void showError(final String id, final String defaultId) {
        // Intent-id variant of hideError: the same threads, callbacks and error flow, but the
        // remote fallback is getRemoteIntentParams.
        Disposable disposable = (Disposable) Observable.create(new ObservableOnSubscribe<EIntentParams>() {
            @Override
            public void subscribe(ObservableEmitter<EIntentParams> emitter) {
                //如果数据源里面有数据，直接显示
                EIntentParams entity = null;
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getLocalCacheIntentParams subscriber.isUnsubscribed: " + emitter.isDisposed());
                }
                //如果当前是关闭了缓存功能，不进行缓存查询
                if (!emitter.isDisposed()) {
                    try {
                        entity = cacheEnabled ? CatalogDataCache.getSavedIntentParams(id) : null;
                        if (entity != null) {
                            entity.isCacheHit = true;
                        } else {
                            entity = getRemoteIntentParams(emitter, id, false);
                        }

                        if (entity != null && TextUtils.isEmpty(entity.defaultId)) {
                            entity.defaultId = defaultId;
                        }

                        view.showIntent(entity);

                        if (tracker != null)
                            tracker.mark("getIntentParamsFromLocal");

                        if (entity != null) {
                            emitter.onNext(entity);
                        }
                    } catch (Exception ex) {
                        // The caught exception is logged only in debug builds here, unlike
                        // hideError, which always logs it.
                        if (BusinessConfig.DEBUG) {
                            Log.d(TAG, "getLocalCacheIntentParams error: " + ex.getMessage());
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onError(ex);
                        }
                    }
                    emitter.onComplete();
                } else {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleSubscribe((Disposable) o);
            }

            public void handleSubscribe(Disposable disposable) {
                view.onLoadStart();
            }
        }).subscribeWith(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleNext((EIntentParams) o);
            }

            @Override
            public void onComplete() {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getIntentParams onCompleted called");
                }
                view.onFinish();
            }

            @Override
            public void onError(Throwable error) {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getIntentParams onError called");
                }
                view.onFail(error, true);
                view.onFinish();
            }

            public void handleNext(EIntentParams info) {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getIntentParams onNext called: info = " + info);
                }

                view.hideIntent(info);
            }
        });
        disposables.put(disposable, 0);
    }

    /**
     * Never signals an error. A disabled cache, a disposed emitter, a miss, an empty list or a
     * read exception all just complete with no item. That lets the concat in getFilterKeyData move
     * on to the remote source.
     */
    private Observable<List<FilterInfo>> getLocalCacheFilterKeys(@NonNull final String intentId) {
        return Observable.create(new ObservableOnSubscribe<List<FilterInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FilterInfo>> emitter) {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getLocalCacheFilterKeys subscriber.isUnsubscribed: " + emitter.isDisposed());
                }

                if (!cacheEnabled || emitter.isDisposed()) {
                    emitter.onComplete();
                    return;
                }

                try {
                    List<FilterInfo> filterInfos = CatalogDataCache.getSavedFilterKeys(intentId);
                    if (filterInfos != null && filterInfos.size() > 0) {
                        // Only the first element of the list carries the cache-hit flag.
                        filterInfos.get(0).isCacheHit = true;
                        emitter.onNext(filterInfos);
                    }
                } catch (Exception ex) {
                    if (BusinessConfig.DEBUG) {
                        Log.w(TAG, "getLocalCacheFilterKeys error: " + ex.getMessage());
                    }
                }
                emitter.onComplete();
            }
        });
    }


    /**
     * Fetches filter conditions, treating a null or empty list as an error. With ignoreCache set,
     * it completes with no item unless CatalogDataCache.shouldUpdateFilterCache reports the stored
     * keys are due; getFilterKeyData passes false, so that check is skipped there.
     */
    private Observable<List<FilterInfo>> getRemoteFilterKeys(@NonNull final String intentId, boolean ignoreCache) {
        return Observable.create(new ObservableOnSubscribe<List<FilterInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FilterInfo>> emitter) {
                if (BusinessConfig.DEBUG) {
                    Log.d(TAG, "getRemoteFilterKeys subscriber.isUnsubscribed: " + emitter.isDisposed());
                }

                if (emitter.isDisposed()) {
                    emitter.onComplete();
                    return;
                }

                if (ignoreCache && !CatalogDataCache.shouldUpdateFilterCache(intentId)) {
                    emitter.onComplete();
                    return;
                }

                try {
                    List<FilterInfo> list = FilterMTopDao.fetchFilterConditions(intentId);
                    if (list == null || list.size() <= 0) {
                        throw new NullPointerException();
                    }

                    //save
                    if (cacheEnabled) {

                        if (BusinessConfig.DEBUG) {
                            Log.d(TAG, "saveFilterKeysResultToLocal");
                        }

                        try {
                            // Save failures are printed only; the list is still emitted after this
                            // block.
                            CatalogDataCache.saveFilterKeysToLocal(intentId, FilterMTopDao.filterListToString(list));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    emitter.onNext(list);

                    emitter.onComplete();
                } catch (Exception ex) {
                    if (BusinessConfig.DEBUG) {
                        Log.i(TAG, " getRemoteFilterKeys error: " + ex.getMessage());
                    }

                    // Unlike the cache source, a failure here errors the stream, which ends the
                    // concat and reaches getFilterKeyData's onError.
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Disposes every stored subscription and empties the map. Later requests are stored again as
     * they are made.
     */
    @Override
    public void stop() {
        if (BusinessConfig.DEBUG) {
            Log.d(TAG, "stop");
        }

        // The ConcurrentHashMap iterator is weakly consistent: a request added during this loop
        // may or may not be visited, but no ConcurrentModificationException is thrown.
        Iterator<Map.Entry<Disposable, Integer>> iterator = disposables.entrySet().iterator();
        while (iterator.hasNext()) {
            Disposable d = iterator.next().getKey();
            if (!d.isDisposed()) {
                // Disposal stops pending main-thread callbacks, and running subscribe bodies then
                // see isDisposed() as true.
                d.dispose();
            }
            iterator.remove();
        }
    }

    /**
     * Disposes nothing; stop() is the only method that clears the disposables.
     */
    @Override
    public void destroy() {

    }

}
