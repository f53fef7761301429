/*
 * Presenter that loads catalog pages for a ListView. Each of the three load methods builds an
 * RxJava Observable that runs a blocking fetch on a background scheduler. The fetch wraps the
 * result in a CatalogPageData stamped with kind, page, type and status. On the main thread the
 * view then gets showResult followed by onFinish, or onFail followed by onFinish. Every
 * subscription is kept in a concurrent map so stop() can cancel all pending loads. setFramework
 * must run before show or filter loads, because it creates the parser they use.
 */
package com.youku.tv.catalog.presenter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.catalog.adapter.listener.CatalogLoadCallback;
import com.youku.tv.catalog.dao.FilterMTopDao;
import com.youku.tv.catalog.dao.SubjectMTopDao;
import com.youku.tv.catalog.entity.CatalogPageData;
import com.youku.tv.catalog.entity.ETopicItemList;
import com.youku.tv.catalog.util.CatalogDataCache;
import com.youku.tv.catalog.util.TopicNodeConverter;
import com.youku.uikit.model.parser.NodeParser;
import com.yunos.tv.config.BusinessConfig;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FormPresenterImpl implements FormPresenterContract.FormView {
    /**
     * Wraps any failure of the show list fetch, so the view's onFail receives this type for show
     * loads; topic and filter loads pass their exceptions through unwrapped.
     */
    public class MTopDataException extends Exception {
        public MTopDataException(Throwable throwable) {
            super(throwable);
        }

        public MTopDataException(String msg) {
            super(msg);
        }
    }

    /**
     * Null until setFramework runs; parsing with it earlier throws inside the try blocks and
     * reaches the view as an error.
     */
    private NodeParser parser;
    private FormPresenterContract.ListView view = null;
    private RaptorContext framework;

    private CatalogPageData pendingResult = null;
    private Throwable lastError = null;
    private String lastKey = null;
    private long lastChannelId = 0;
    private int lastPage = 1;
    private boolean loaded = false;
    /**
     * Keys are the Disposables of started loads; the value is always 0, so the map works as a
     * concurrent set. Entries are removed only by stop(), not when a load completes.
     */
    private Map<io.reactivex.disposables.Disposable, Integer> subscriptions;

    /**
     * The view gets the presenter before subscriptions is created, so the view must not start a
     * load from inside onData.
     */
    public FormPresenterImpl(@NonNull FormPresenterContract.ListView view) {
        this.view = view;
        if ( null != this.view ) {
            this.view.onData(this);
        }

        subscriptions = new ConcurrentHashMap<>();
    }

    public FormPresenterContract.ListView getView() {
        return view;
    }

    /**
     * Builds the parser from the framework's parser manager; a null framework throws here.
     */
    public void setFramework(RaptorContext framework) {
        this.framework = framework;
        parser = new NodeParser(this.framework.getParserManager());
    }

    /**
     * Cold Observable: nothing is fetched until subscription, and then the work runs on the io
     * scheduler. With cache true, the local copy is tried first (status 3); otherwise the server
     * response is parsed and, if caching is on, saved. getVideoShowList always passes false, so
     * only the server path is used there.
     */
    private Observable<CatalogPageData> getVideoShowListFromMTop(boolean bfresh, int type, long channelId, int page, int pageSize, boolean cache) {
        if ( BusinessConfig.debugEnabled ) {
            Log.d("FormPresenterImpl", "getVideoShowListFromMTop, channelId: " + channelId + ", page: " + page + ", pageSize: " + pageSize);
        }
        return Observable.create(new ObservableOnSubscribe<CatalogPageData>() {
            @Override
            public void subscribe(ObservableEmitter<CatalogPageData> emitter) {
                if (!emitter.isDisposed()) {// 增加订阅判断，防止无用数据再下发处理，增加效率
                    try {
                        if ( BusinessConfig.debugEnabled ) {
                            Log.d("FormPresenterImpl", "getVideoShowListFromMTop, syncPullDataFromMTop");
                        }
                        CatalogPageData cache_data = null;
                        if ( cache ) {
                            cache_data = CatalogDataCache.loadVideoShowListFromLocal(channelId);
                            if ( cache_data != null ) {
                                // status 3: data comes from the local cache
                                cache_data.status = 3;
                            }
                        }
                        // A server fetch happens when caching is off or the local lookup returned
                        // nothing.
                        if ( !cache || cache_data == null ) {
                            cache_data = new CatalogPageData();
                            String strData = SubjectMTopDao.loadShowList(bfresh, channelId, page, pageSize);
                            // If parse returns null, status stays unset and nothing is cached, but
                            // the page is still emitted with null data.
                            cache_data.data = parser.parse(strData, true);
                            if (cache_data.data != null) {
                                // status 2: data was loaded from the server
                                cache_data.status = 2;
                                if ( cache ) {
                                    // cacheVideoShowList sets status to 3 on this same object, so
                                    // with caching on a fresh page is emitted with status 3, not
                                    // 2.
                                    cacheVideoShowList(channelId, cache_data);
                                }
                            }
                        }
                        // These fields are stamped after loading, so even a cached page carries
                        // the current request's page and type; kind 0 marks a show list, against 1
                        // for filter and 2 for topic.
                        cache_data.page = page;
                        cache_data.kind = 0;
                        cache_data.type = type;
                        if ( BusinessConfig.debugEnabled ) {
                            Log.d("FormPresenterImpl", "getVideoShowListFromMTop, goto onNext");
                        }
                        emitter.onNext(cache_data);
                        emitter.onComplete();
                    } catch (Exception exception) {
                        Log.w("FormPresenterImpl", "getVideoShowListFromMTop", exception);
                        emitter.onError(new MTopDataException(exception));
                    }
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Sets status 3 before serializing, so a copy read back later is marked as coming from the
     * cache; a null page is ignored.
     */
    private void cacheVideoShowList(long channelId, CatalogPageData mdata) {
        if (mdata != null) {
            mdata.status = 3;
            CatalogDataCache.saveVideoShowListToLocal(channelId, SubjectMTopDao.eNodeToString(mdata));
        }
    }

    @Override
    public void getVideoShowList(boolean bfresh, int type, long channelId, int page, int pageSize) {
        if ( BusinessConfig.debugEnabled ) {
            Log.d("FormPresenterImpl", "getVideoShowList, channelId: " + channelId + ", page: " + page + ", pageSize: " + pageSize);
        }
        io.reactivex.disposables.Disposable disposable = this.getVideoShowListFromMTop(bfresh, type, channelId, page, pageSize, false)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())// deliver in UI thread
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        if ( view != null ) {
                            view.onLoadStart();
                        }
                    }
                })
                .subscribeWith(new io.reactivex.observers.DisposableObserver<CatalogPageData>() {
                    @Override
                    public void onNext(CatalogPageData catalogPageData) {
                        deliver(catalogPageData);
                    }

                    @Override
                    public void onComplete() {
                        Log.d("FormPresenterImpl", "onCompleted called");
                        if ( view != null ) {
                            view.onFinish();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.d("FormPresenterImpl", "onError called");
                        if ( view != null ) {
                            view.onFail(error, true);
                            view.onFinish();
                        }
                    }

                    public void deliver(CatalogPageData result) {
                        if ( view != null ) {
                            view.showResult(result);
                        }
                    }
                });

        // Registered after subscribeWith returns, so a load that has already finished is stored
        // too; stop() only disposes entries that are still live.
        this.subscriptions.put(disposable, 0);
    }

    @Override
    public void getVideoTopicList(int type, long channelId, int page, int pageSize) {
        if (BusinessConfig.debugEnabled) {
            Log.d("FormPresenterImpl", "getVideoTopicList: channelId = " + channelId + ", page = " + page + ", pageSize = " + pageSize);
        }
        io.reactivex.disposables.Disposable disposable = Observable.create(new ObservableOnSubscribe<CatalogPageData>() {
            @Override
            public void subscribe(ObservableEmitter<CatalogPageData> emitter) {
                if(!emitter.isDisposed()) {
                    try {
                        ETopicItemList result = SubjectMTopDao.loadTopicItemList(channelId, page, pageSize);
                        if (result == null || (((result.data == null || result.data.size() <= 0)) &&
                                (result.nodeHeadModule == null || result.nodeHeadModule.getModuleList() == null || result.nodeHeadModule.getModuleList().size() <= 0))) {
                            throw new NullPointerException();
                        }

                        CatalogPageData mdata = new CatalogPageData();
                        mdata.data = TopicNodeConverter.convertTopicList(result);
                        mdata.kind = 2;
                        mdata.page = page;
                        mdata.type = type;
                        if ( null != mdata.data ) {
                            mdata.status = 2;
                        }
                        emitter.onNext(mdata);
                        emitter.onComplete();
                    } catch (Exception exception) {
                        if ( BusinessConfig.debugEnabled ) {
                            Log.w("FormPresenterImpl", " current exception == " + exception.getMessage());
                        }
                        emitter.onError(exception);
                    }
                }
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
            @Override
            public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                if ( view != null ) {
                    view.onLoadStart();
                }
            }
        }).subscribeWith(new io.reactivex.observers.DisposableObserver<CatalogPageData>() {
            @Override
            public void onNext(CatalogPageData catalogPageData) {
                deliver(catalogPageData);
            }

            @Override
            public void onComplete() {
                if ( BusinessConfig.debugEnabled ) {
                    Log.w("FormPresenterImpl", "onCompleted called");
                }
                if ( view != null ) {
                    view.onFinish();
                }
            }

            @Override
            public void onError(Throwable error) {
                if ( BusinessConfig.debugEnabled ) {
                    Log.d("FormPresenterImpl", "onError called");
                }
                if ( view != null ) {
                    view.onFail(error, true);
                    view.onFinish();
                }
            }

            public void deliver(CatalogPageData result) {
                if ( view != null ) {
                    view.showResult(result);
                }
            }
        });
        this.subscriptions.put(disposable, 0);
    }

    @Override
    public void getFilterVideoList(int type, String searchKey, Map<String, String> infoMap, int page, int pageSize, CatalogLoadCallback callback) {
        if ( BusinessConfig.debugEnabled ) {
            Log.d("FormPresenterImpl", "getFilterVideoList: infoMap = " + infoMap + ", page = " + page + ", pageSize = " + pageSize);
        }
        io.reactivex.disposables.Disposable disposable = Observable.create(new ObservableOnSubscribe<CatalogPageData>() {
            @Override
            public void subscribe(ObservableEmitter<CatalogPageData> emitter) {
                // When the subscription is already disposed, no fetch is made, but the callback is
                // still told the load is over.
                if ( emitter.isDisposed() ) {
                    if ( null != callback ) {
                        callback.onFinish();
                    }
                } else {
                    try {
                        String strData = FilterMTopDao.fetchFilterNodeList(searchKey, infoMap, null, page, pageSize);

                        CatalogPageData mdata = new CatalogPageData();
                        // Uses the parser from setFramework; kind 1 marks filter results, and
                        // status 2 is set only when parsing produced data.
                        mdata.data = parser.parse(strData, true);
                        mdata.kind = 1;
                        mdata.page = page;
                        mdata.type = type;
                        if ( null != mdata.data ) {
                            mdata.status = 2;
                        }
                        emitter.onNext(mdata);
                        emitter.onComplete();
                    } catch (Exception exception) {
                        if ( BusinessConfig.debugEnabled ) {
                            Log.w("FormPresenterImpl", " current exception == ", exception);
                        }
                        emitter.onError(exception);
                    }
                }
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
            @Override
            public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                if ( view != null ) {
                    view.onLoadStart();
                }
            }
        }).subscribeWith(new io.reactivex.observers.DisposableObserver<CatalogPageData>() {
            @Override
            public void onNext(CatalogPageData catalogPageData) {
                deliver(catalogPageData);
            }

            @Override
            public void onComplete() {
                if ( BusinessConfig.debugEnabled ) {
                    Log.d("FormPresenterImpl", "onCompleted called");
                }
                if ( view != null ) {
                    view.onFinish();
                }
                if ( null != callback ) {
                    callback.onFinish();
                }
            }

            @Override
            public void onError(Throwable error) {
                if ( BusinessConfig.debugEnabled ) {
                    Log.d("FormPresenterImpl", "onError called");
                }
                if ( view != null ) {
                    view.onFail(error, true);
                    view.onFinish();
                }
                if ( null != callback ) {
                    callback.onFinish();
                }
            }

            public void deliver(CatalogPageData result) {
                if ( view != null ) {
                    view.showResult(result);
                }
                if ( null != callback ) {
                    callback.onFinish();
                }
            }
        });
        this.subscriptions.put(disposable, 0);
    }

    @Override
    public void stop() {
        if ( BusinessConfig.debugEnabled ) {
            Log.d("FormPresenterImpl", "stop");
        }
        Iterator<Map.Entry<io.reactivex.disposables.Disposable, Integer>> iterator = this.subscriptions.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<io.reactivex.disposables.Disposable, Integer> entry = iterator.next();

            io.reactivex.disposables.Disposable disposable = entry.getKey();
            if ( !disposable.isDisposed() ) {
                disposable.dispose();
            }
            iterator.remove();
        }
    }

    @Override
    public void destroy() {

    }
}
