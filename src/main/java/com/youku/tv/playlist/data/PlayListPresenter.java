/*
 * Runs the DAO loads off the main thread and hands their results to the attached view on the main
 * thread. Each load is an RxJava Observable whose body calls PlayListMTopDao on the io scheduler
 * and whose callbacks arrive on the Android main thread. The resulting Disposable is recorded in
 * disposables, and stop disposes every recorded load so the view gets no later callbacks. Only
 * loadPlayListData drives the loading indicator.
 */
package com.youku.tv.playlist.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youku.tv.playlist.entity.PlayListCatalogInfo;
import com.youku.tv.playlist.entity.PlayListCatalogRecInfo;
import com.youku.tv.playlist.entity.PlayListInfo;
import com.yunos.tv.common.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayListPresenter implements PlayListContract.Presenter
{
    private PlayListContract.View2 view = null;
    /**
     * Used as a concurrent set of loads; the Integer value is always 0. Entries stay until stop,
     * even for loads that have already finished.
     */
    private Map<Disposable, Integer> disposables;

    /**
     * The view's attachPresenter is called here, so callers need not call it themselves.
     */
    public PlayListPresenter(@NonNull PlayListContract.View2 view)
    {
        this.view = view;
        this.view.attachPresenter(this);
        disposables = new ConcurrentHashMap<>();
    }

    /**
     * A non-empty channelId selects the category request with categroyIdNav; otherwise the
     * playlist request uses playListNav. An empty video list ends in onComplete only. In that
     * case the view gets hideLoading without showPlayListData or showError.
     */
    @Override
    public void loadPlayListData(final String playListId, final List<String> playListNav,final List<String> categroyIdNav,final String channelId, final String aggregation)
    {

        Logger2.d("PlayListPresenterImpl","getPlayListData: playListId = " + playListId + ", playListNav = " + playListNav +",==channelId="+channelId);
        // subscribeOn puts the request on the io scheduler and observeOn delivers every callback
        // on the main thread; their order in the chain does not change that.
        Disposable disposable=
                Observable.create(new ObservableOnSubscribe<PlayListInfo>()
                {
                    @Override
                    public void subscribe(ObservableEmitter<PlayListInfo> subscriber) {
                        // Skips the request when the stream was disposed before this io task
                        // started, for example when stop ran right after the load was issued.
                        if(!subscriber.isDisposed()){
                            PlayListInfo playListInfo = null;
                            try {
                                if (!TextUtils.isEmpty(channelId)){
                                    playListInfo = PlayListMTopDao.getPlayListChannelData(playListId, channelId,categroyIdNav,null, aggregation);
                                }else {
                                    playListInfo = PlayListMTopDao.getPlayListData(playListId, playListNav, null);
                                }
                                if (playListInfo == null|| playListInfo.videos ==null || playListInfo.videos.size() ==0) {
                                    Logger2.d("PlayListPresenterImpl", "playListInfo is null");
                                    subscriber.onComplete();
                                } else {
                                    subscriber.onNext(playListInfo);
                                    subscriber.onComplete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger2.w("PlayListPresenterImpl"," current exception == "+e.getMessage());
                                // The DAO's checked exceptions, including MTopException for empty
                                // or failed replies, become onError so the view can show the
                                // error.
                                subscriber.onError(e);
                            }
                        }
                    }

                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer() {
                            @Override
                            public void accept(@NonNull Object o) throws Exception {
                                onSubscribe((Disposable) o);
                            }

                            // doOnSubscribe sits downstream of subscribeOn, so showLoading runs
                            // synchronously on the thread calling loadPlayListData, before the io
                            // task is scheduled.
                            public void onSubscribe(Disposable d) throws Exception {
                                //开始显示loading
                                view.showLoading();
                            }
                        })
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(@NonNull Object o) throws Exception {
                                // The raw Consumer receives Object, so the item is cast back to
                                // the type the Observable emits.
                                onData((PlayListInfo) o);
                            }

                            public void onData(PlayListInfo playListInfo) throws Exception {
                                //显示数据
                                view.showPlayListData(playListInfo);
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(@NonNull Object o) throws Exception {
                                onError((Throwable) o);
                            }

                            // The error path gets no completion call, so hideLoading is needed
                            // here too; each outcome hides loading once, after showing either the
                            // data or the error.
                            public void onError(Throwable throwable) throws Exception {
                                Logger2.d("PlayListPresenterImpl", "onError called");
                                //显示错误
                                view.showError(throwable);
                                view.hideLoading();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs after showPlayListData on success, and on its own when the
                                // reply had no videos.
                                Logger2.d("PlayListPresenterImpl", "onComplete called");
                                //隐藏loading
                                view.hideLoading();
                            }
                        });
        // Recorded after subscribe returns, so a load that has already finished is still recorded
        // until stop clears it.
        disposables.put(disposable, 0);
    }
    /**
     * A null catalogInfo is ignored. A request exception reaches onError, which here only logs.
     * This load shows no loading state.
     */
    @Override
    public void loadCatalogRecData(final PlayListCatalogInfo catalogInfo)
    {
        if (catalogInfo == null)
        {
            return;
        }
        Logger2.d("PlayListPresenterImpl","getPlayListCatalogRecData: catlogid = " + catalogInfo.playListId);
        Disposable disposable;
        disposable = Observable.create(new ObservableOnSubscribe<List<PlayListCatalogRecInfo>>()
        {
            @Override
            public void subscribe(ObservableEmitter<List<PlayListCatalogRecInfo>> subscriber) throws Exception
            {
                if (!subscriber.isDisposed())
                {
                    try {
                        // An empty list still reaches showCatalogRecData when the reply holds no
                        // PHOTO entries.
                        subscriber.onNext(PlayListMTopDao.getPlayListCatalogRecInfo(catalogInfo.playListId));
                        subscriber.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.w("PlayListPresenterImpl"," current exception == "+e.getMessage());
                        subscriber.onError(e);
                    }
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onCatalogRecData((List<PlayListCatalogRecInfo>) o);
                    }

                    // Delivered on the main thread together with the catalogInfo that started the
                    // load, so the view can tell which catalog the list belongs to.
                    public void onCatalogRecData(List<PlayListCatalogRecInfo> playListInfo) throws Exception
                    {
                        //显示数据
                        view.showCatalogRecData(catalogInfo, playListInfo);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) throws Exception
                    {
                        Logger2.d("PlayListPresenterImpl","onError called");
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger2.d("PlayListPresenterImpl","onCompleted called");
                    }
                });

        disposables.put(disposable, 0);

    }

    @Override
    public void stop()
    {
        Logger2.w("PlayListPresenterImpl","stop");
        // Disposes each recorded load and removes it through the iterator, which ConcurrentHashMap
        // allows during iteration. Disposed loads call no further view methods, so a load stopped
        // mid-flight never calls hideLoading; clearing the loading indicator is left to the view.
        for (Iterator<Map.Entry<Disposable, Integer>> it = disposables.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry<Disposable, Integer> item = it.next();
            Disposable disposable = item.getKey();
            if (!disposable.isDisposed())
            {
                disposable.dispose();
            }
            it.remove();
        }
    }

    @Override
    public void destroy()
    {
    }
}
