/*
 * Presents carousel data by running each lookup through RxJava on an IO thread and handing results
 * or errors to the view on the Android main thread. onChannelSelected loads the category list: the
 * first call uses preloaded or cached data, and later calls use the network and merge preloaded
 * video data into the fresh list. onVideoSelected loads a channel list for an id,
 * onCategorySelected loads one channel with its videos, and loadChannelVideo requests video for a
 * channel pair. The category, channel-list and channel loads each reject a duplicate in-flight
 * request through their own lock and flag or id, which their observers clear on completion or
 * error. Every subscription goes into one list, so stop can dispose of them together.
 */
package com.youku.tv.carouse.presenter;

import com.yunos.tv.common.log.Logger2;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.youku.tv.carouse.data.CarouselDataSource;
import com.youku.tv.carouse.entity.ECarouselCategory;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.preload.CarouselDataCache;
import com.youku.tv.carouse.preload.CarouselPreloader;
import com.youku.tv.carouse.stats.CarouselReporter;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarouselPresenter implements CarouselContract.CarouselPresenter {
    /**
     * The view receives every result and error; only the constructor assigns it.
     */
    private CarouselContract.CarouselView view = null;
    private final Object categoryLock = new Object();
    /**
     * Guarded by categoryLock; true from the moment a category load is accepted until its observer
     * completes or fails, or until stop.
     */
    private boolean categoryRunning = false;
    /**
     * Set when onChannelSelected is skipped for lack of network; loadChannels consumes it to
     * replay the load once.
     */
    private boolean categoryPendingRetry = false;
    private final Object channelLockUnused = new Object();
    private boolean unusedFlag = false;

    /**
     * Guards currentCategoryId, the id passed to onVideoSelected whose channel list is still
     * loading; it is null when none is.
     */
    private final Object channelLock = new Object();
    private String currentCategoryId = null;
    /**
     * Guards currentChannelId, the sid passed to onCategorySelected whose channel is still
     * loading; it is null when none is.
     */
    private final Object videoLock = new Object();
    private String currentChannelId = null;

    /**
     * Volatile because the category load reads and writes these on an IO thread while calls arrive
     * on other threads. firstLoad routes the first category load to preloaded data, and
     * categoryRequested records that a network category request has started.
     */
    volatile boolean firstLoad = true;
    volatile boolean categoryRequested = false;
    /**
     * Copy of the preloaded or cached category list from the first load, used later to carry its
     * first channel's video data into fresh network results.
     */
    private List<ECarouselCategory> categories = null;
    /**
     * Every Disposable from the loads is appended here and removed only by stop; the list itself
     * is not synchronized.
     */
    private ArrayList<Disposable> subscriptions;
    private final CarouselReporter reporter = new CarouselReporter();

    public CarouselPresenter(@NonNull CarouselContract.CarouselView view) {
        this.view = view;
        // Registers this presenter with the view so the view can call back into it.
        view.setPresenter(this);
        subscriptions  = new ArrayList<Disposable>();
    }


    /**
     * Exposes the single reporter created with the presenter, so all callers share one instance.
     */
    public CarouselReporter getReporter() {
        return reporter;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void loadChannels(String firstCID) {
        // The flag is cleared before the retry, so if the network is still down onChannelSelected
        // simply sets it again.
        if (categoryPendingRetry) {
            categoryPendingRetry = false;
            onChannelSelected(firstCID);
        }
    }
    @Override
    public void loadChannelVideo(final String cid, final String sid) {
        // Runs the request on an IO thread and delivers its Boolean result to showVideo on the
        // main thread. This load has no duplicate guard, and its onError only logs.
        Observable.create((ObservableOnSubscribe<Boolean>) new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        if (!emitter.isDisposed()) {
                            try {
								// Any exception from the request is passed to onError instead of
								// escaping the emitter.
								boolean res = CarouselDataSource.requestChannelVideo(cid, sid);
                                emitter.onNext(res);
                                emitter.onComplete();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger2.d("CarouselPresenterImpl", " current exception == " + e.getMessage());
                                emitter.onError(e);
							}
                        }
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable)
                            throws Exception {
                    }
                })
				.subscribe(new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean carouselChannels) {
                        CarouselPresenter.this.view.showVideo(cid, sid, carouselChannels); 
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
						subscriptions.add(d);
                    }


                    @Override
                    public void onComplete() {
                        Logger2.i("CarouselPresenterImpl", "onCompleted called");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.i("CarouselPresenterImpl", "onError called");
                    }
                });
    }


    @Override
    public void onChannelSelected(final String firstCID) {
        // Without a network nothing is queued; the call is only flagged, so loadChannels can
        // replay it with the id it is given.
        if (!NetworkMonitor.isNetworkAvailable(BusinessConfig.getAppContext())) {
            Logger2.e("CarouselPresenterImpl", "getCarouselCategoryList failed, network invalid...");
            categoryPendingRetry = true;
            return;
        }
        // The running flag is checked and set under the lock, so only one load runs at a time.
        synchronized (categoryLock){
            if (categoryRunning) {
                Logger2.e("CarouselPresenterImpl", "getCarouselCategoryList is already running...");
                return;
            }
            categoryRunning = true;
        }
        // Shown before subscribing; both onComplete and onError later call onCategoryListFinished.
        view.showLoading();

        Observable.create((ObservableOnSubscribe<List<ECarouselCategory>>) new ObservableOnSubscribe<List<ECarouselCategory>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ECarouselCategory>> emitter) {
                if (!emitter.isDisposed()) {
                    try {
						List<ECarouselCategory> res;
						// Only the first call reads preload data, and the flag is cleared at once,
						// so any later call takes the network branch.
						if (firstLoad) {
							firstLoad = false;
							// load preload category data
							List<ECarouselCategory> cacheRes = CarouselDataCache.getInstance().getPreloadCategoryList();
							// Falls back to the general cached list when the preload list is null
							// or empty. If that list is null as well, addAll throws and the catch
							// reports it through onError.
							if (cacheRes == null || (cacheRes != null && cacheRes.size() == 0)) {
								cacheRes = CarouselDataCache.getInstance().getCachedCategoryList();
							}
							// keep a copy of the preloaded categories
							categories = new ArrayList<ECarouselCategory>();
							categories.addAll(cacheRes);
							// prepare load
							res = new ArrayList<ECarouselCategory>();
							res.addAll(cacheRes);
							// With no cached data at all, even the first load fetches from the
							// network.
							if (res.isEmpty()) {
                            	res = CarouselDataSource.getCategoryList(firstCID);
							}
							Logger2.d("CarouselPresenterImpl", "preload category list size: " + categories.size());
							// If a network request already set categoryRequested, this subscriber
							// returns without calling onNext, onComplete or onError, so the view
							// gets nothing from this load.
							if (categoryRequested) {
								// a network request already ran, so the preloaded list is not emitted
								Logger2.d("CarouselPresenterImpl", " already request ");
								return;
							}
						} else {
							categoryRequested = true;
                       		res = CarouselDataSource.getCategoryList(firstCID);
                            // categoryRunning was already set by the guard before this load
                            // started; it is set again here once the request has returned.
                            categoryRunning = true;
							if (categories != null) {
								for (int i = 0; i < categories.size(); i++) {
									Logger2.d("CarouselPresenterImpl", " name is: " + categories.get(i).name);
								}
							}
							firstLoad = false;
							// Each channel of every fresh category is compared with the first
							// channel of the first preloaded category, and each match copies that
							// channel's current and full video data and refreshes its timeline.
							// For example, if preloaded category 0 starts with channel A and fresh
							// categories 1 and 3 both list A, both entries receive A's data.
							if (res != null && !res.isEmpty()) {
								Logger2.d("CarouselPresenterImpl", " category list size: " + res.size());
								for (int i = 0; i < res.size(); i++) {
									List<ECarouselChannel> channelList = res.get(i).channels;
									if (channelList != null && !channelList.isEmpty()) {
										for (int j = 0; j < channelList.size(); j++) {
											if (categories != null && !categories.isEmpty()) {
												List<ECarouselChannel> cmpChannelList = categories.get(0).channels;
												if (cmpChannelList != null && !cmpChannelList.isEmpty()) {
													ECarouselChannel channel = cmpChannelList.get(0);
													if (channelList.get(j).isSameChannel(channel)) {
														Logger2.d("CarouselPresenterImpl", " channel name: " + channel.name + " replace name: " + channelList.get(j).name + " channel Id: "  + channel.id); 
														Logger2.d("CarouselPresenterImpl", " same channel and replace");
														// reuse the preloaded video data for the same channel
														ECarouselChannel replace = channelList.get(j);
														replace.assignCurrentVideoData(channel);
														replace.assignVideoData(channel);
														replace.updateTimeLine(true);
													}
												}
											}
										}
									}
								}
                            }
						}
						// A null or empty result becomes an MTopException, so the view shows a
						// load error instead of an empty list.
						if (res == null || res.size() == 0) {
                            throw new MTopException();
                        }
                        emitter.onNext(res);
                        emitter.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.d("CarouselPresenterImpl", " current exception == " + e.getMessage());
                        emitter.onError(e);
                    }
                }
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable)
                            throws Exception {
                    }
                }).subscribe(new Observer<List<ECarouselCategory>>() {

            @Override
            public void onNext(List<ECarouselCategory> carouselCategories) {
                // Receives either the preloaded list from the first call or the merged network
                // list.
                CarouselPresenter.this.view.showCategories(carouselCategories);
            }

            @Override
            public void onSubscribe(Disposable d) {
				subscriptions.add(d);
            }
            @Override
            public void onComplete() {
                Logger2.i("CarouselPresenterImpl", "category list onCompleted called");
                view.onCategoryListFinished();
                // Cleared under the same lock the guard uses, so a new onChannelSelected can
                // start.
                synchronized (categoryLock) {
                    categoryRunning = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger2.i("CarouselPresenterImpl", "onError called");
                view.showLoadError(e);
                view.onCategoryListFinished();
                synchronized (categoryLock) {
                    categoryRunning = false;
                }
            }
        });
    }



    @Override
    public void onVideoSelected(final String cid) {
        // A null cid does nothing. A cid equal to the one still loading is dropped, while a
        // different cid starts a second load alongside it and replaces the tracked id.
        if (cid != null) {
            synchronized (channelLock){
                if (cid.equals(currentCategoryId)) {
                    Logger2.e("CarouselPresenterImpl", "getCarouselChannelList is already running... same category is "+ cid);
                    return;
                }
                currentCategoryId = cid;
            }
            Observable.create((ObservableOnSubscribe<List<ECarouselChannel>>) new ObservableOnSubscribe<List<ECarouselChannel>>() {
                        @Override
                        public void subscribe(ObservableEmitter<List<ECarouselChannel>> emitter) {
                            if (!emitter.isDisposed()) {
                                try {
                                    List<ECarouselChannel> res = CarouselDataSource.getChannelList(cid);
                                    // An empty list becomes an MTopException, so showChannelError
                                    // runs for this cid.
                                    if (res == null || res.size() == 0) {
                                        throw new MTopException();
                                    }
                                    Iterator<ECarouselChannel> it = res.iterator();
                                    // Stamps each channel with uptimeMillis, which counts from
                                    // boot and excludes deep sleep, so any comparison with these
                                    // stamps must use the same clock.
                                    while (it.hasNext()) {
                                        it.next().updateTimeStamp = SystemClock.uptimeMillis();
                                    }
                                    emitter.onNext(res);
                                    emitter.onComplete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger2.d("CarouselPresenterImpl", " current exception == " + e.getMessage());
                                    emitter.onError(e);
                                }
                            }
                        }
                    }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable)
                                throws Exception {
                        }
                    })
                    .subscribe(new Observer<List<ECarouselChannel>>() {

                        @Override
                        public void onNext(List<ECarouselChannel> carouselChannels) {
                            // The cid captured when the call was made is passed along with its
                            // list.
                            CarouselPresenter.this.view.showChannels(cid, carouselChannels);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
							subscriptions.add(d);
                        }


                        @Override
                        public void onComplete() {
                            Logger2.i("CarouselPresenterImpl", "channel list onCompleted called");
                            synchronized (channelLock) {
                                // Cleared on both completion and error so the same cid can be
                                // requested again; when two ids overlap, whichever load finishes
                                // first clears the field.
                                currentCategoryId = null;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger2.i("CarouselPresenterImpl", "onError called");
                            CarouselPresenter.this.view.showChannelError(cid, e);
                            synchronized (channelLock) {
                                currentCategoryId = null;
                            }
                        }
                    });
        }

    }

    @Override
    public void onCategorySelected(final String sid) {
        // Uses the same pattern as onVideoSelected, keyed by sid under videoLock: null does
        // nothing and a repeat of the loading sid is dropped.
        if (sid != null) {
            synchronized (videoLock){
                if (sid.equals(currentChannelId)) {
                    Logger2.e("CarouselPresenterImpl", "getCarouselVideoList is already running... same channel is "+ sid);
                    return;
                }
                currentChannelId = sid;
            }

            Observable.create((ObservableOnSubscribe<ECarouselChannel>) new ObservableOnSubscribe<ECarouselChannel>() {
                        @Override
                        public void subscribe(ObservableEmitter<ECarouselChannel> emitter) {
                            if (!emitter.isDisposed()) {
                                try {
                                    ECarouselChannel res = CarouselDataSource.getChannel(sid);
                                    // A channel without a video list counts as no data and is
                                    // reported with ErrorCodes.MTOP_NODATA.
                                    if (res == null || !res.hasVideoList()) {
                                        throw new MTopException(ErrorCodes.MTOP_NODATA);
                                    }
                                    // Stamped with the same uptime clock as the channel lists.
                                    res.updateTimeStamp = SystemClock.uptimeMillis();
                                    emitter.onNext(res);
                                    emitter.onComplete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger2.d("CarouselPresenterImpl", " current exception == " + e.getMessage());
                                    emitter.onError(e);
                                }
                            }
                        }
                    }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable)
                                throws Exception {
                        }
                    }).subscribe(new Observer<ECarouselChannel>() {

                @Override
                public void onNext(ECarouselChannel carouselChannel) {
                    // preloadHotUps is called with the channel before the view shows it.
                    CarouselPreloader.preloadHotUps(carouselChannel);
                    CarouselPresenter.this.view.showChannel(carouselChannel);
                }

                @Override
                public void onSubscribe(Disposable d) {
					subscriptions.add(d);
                }

                @Override
                public void onComplete() {
                    Logger2.i("CarouselPresenterImpl", "video list onCompleted called");
                    synchronized (videoLock) {
                        // Cleared so the same sid can be requested again after this load finishes.
                        currentChannelId = null;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger2.i("CarouselPresenterImpl", "onError called");
                    CarouselPresenter.this.view.showVideoError(sid, e);
                    synchronized (videoLock) {
                        // Cleared after the error reaches the view, so a retry of the same sid is
                        // accepted.
                        currentChannelId = null;
                    }
                }
            });
        }
    }

    /**
     * Disposing stops callbacks for requests still in flight. Entries are cleared once disposed, and
     * disposing one twice has no effect.
     */
    @Override
    public void stop() {
        Logger2.d("CarouselPresenterImpl", "stop");
       // Disposed observers receive no further callbacks, so their own onComplete or onError will
       // not reset any flags.
       for (Disposable subscription : subscriptions) {
            subscription.dispose();
       }
       subscriptions.clear();
       synchronized (categoryLock) {
           // Reset here because the category observer's onComplete or onError would otherwise be
           // the only place it is cleared, and a new onChannelSelected could not start.
           categoryRunning = false;
       }

    }



    @Override
    public void destroy() {
    }

}
