/*
 * Keeps a process-wide disk cache of detail content pulled from CDN URLs, with each entry stored
 * as a protobuf message whose content field holds the text. readFromDisk and writeToDisk open one
 * shared DiskLruCache on first use, and each read that passes the enable check sends a hit-or-miss
 * event. In preloading, addData queues ECdnData items under mListLock, and a background thread in
 * doPreloadCdnData waits on that lock, fetches each URL that is not yet cached and writes it. That
 * thread stops at the item limit or after repeated network or disk failures. A debug path instead
 * fetches a hot-program map, caches it, and reschedules itself every four hours.
 */
package com.yunos.tv.detail.source.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cache.disk.DiskLruCache;
import com.squareup.wire.Wire;
import com.taobao.downloader.util.KeyUtil;
import com.yunos.tv.common.log.Logger2;
import com.youku.android.mws.provider.threadpool.ThreadProvider;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.CdnDao;
import com.yunos.tv.detail.proto.DetailCdnCache;
import com.yunos.tv.detail.source.SourceMTopDao;
import com.yunos.tv.feiben.ECdnData;
import com.yunos.tv.feiben.EFeiBen;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.analytics.UtEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class DetailCdnCacheManager {
	private static final boolean DEBUG = false;
	private static final String TAG = "DetailCdnCache";
	/**
	 * Shared by every instance and null until checkInit opens it. After a failed open it stays
	 * null, and each later checkInit tries again.
	 */
	private static DiskLruCache stDiskCache = null;
	private static final long MAX_DISK_CACHE_SIZE = 1024 * 1024 * 30; // 30M
	/**
	 * Counts entries written by doPreloadCdnData through mCachedSize. Once the count is reached,
	 * addData rejects further items.
	 */
	private static final int MAX_CACHE_ITEM_SIZE = 1000;//只缓存前1000个
	private static final long UPDATE_INTERVAL = 4 * 3600 * 1000; // 4小时
	/**
	 * After the first failure, doUpdateHotPrograms schedules at most three retries, so there are
	 * up to four attempts before the counter resets.
	 */
	private static final long RETRY_TIMES = 3;//当获取热门列表失败的时候,最多重试3次
	private static final long RETRY_INTERVAL = 5000;//重试的间隔时间
	/**
	 * Both limits count consecutive failures, because any success sets the matching counter back
	 * to 0.
	 */
	private static final int MAX_IO_ERROR = 5;//磁盘IO最多出错5次
	private static final int MAX_NETWORK_ERROR = 5;//网络错误最多5次
	private int mRetryTimes = 0;
	private int mIOErrorTimes = 0;
	private boolean mIoErrorAbort = false;
	private int mNetErrorTimes = 0;
	private boolean mNetErrorAbort = false;
	private boolean mInitError = false;
	private static volatile DetailCdnCacheManager stInstance = null;
	private static Wire stWire = new Wire();
	/**
	 * Set once under the class lock, so preloadCdnUrls starts work at most once per instance, even
	 * when the cache is disabled.
	 */
	private boolean mTaskStarted = false;

	/**
	 * Double-checked locking. stInstance is volatile, so a thread that sees it non-null also sees
	 * a fully built object.
	 */
	public static DetailCdnCacheManager getInstance() {
		if (stInstance == null) {
			synchronized (DetailCdnCacheManager.class) {
				if (stInstance == null)
					stInstance = new DetailCdnCacheManager();
			}
		}
		return stInstance;
	}

	private void checkInit() {
		if (stDiskCache == null) {
			synchronized (DetailCdnCacheManager.class) {
				if (stDiskCache == null) {
					try {
						// Opens with one value per entry, which is why reads and writes always use
						// index 0. The 30M cap makes the cache evict least-recently-used entries.
						stDiskCache = DiskLruCache.open(getCdnDiskCacheDir(BusinessConfig.getApplication()), 1, 1,
								MAX_DISK_CACHE_SIZE);
					} catch (Exception e) {
						if (Logger2.isLoggable(Log.ERROR)) {
							Logger2.e(TAG, "checkInit error", e);
						}
						UtEvent event = new UtEvent("CdnCacheInitError");
						event.category = "detail";
						Map<String, String> params = new HashMap<String, String>();
						params.put("msg", e.toString());
						event.send(params);
					}
				}
			}
		}
		
		// mInitError is only ever set, never cleared. It is consulted only when the enable
		// property is empty.
		if (stDiskCache == null) {
			mInitError = true;
		}
	}

	private File getCdnDiskCacheDir(Context context) {
		String cachePath = null;
		// The external cache directory is used when media is mounted or storage is not removable
		// and that directory exists. Otherwise the internal cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {//有SD卡的情况
			if (context.getExternalCacheDir() != null) {
				cachePath = context.getExternalCacheDir().getPath();
			}
		}

		if (TextUtils.isEmpty(cachePath)) {
			cachePath = context.getCacheDir().getPath();
		}

		if (Logger2.isLoggable(Log.INFO))
			Logger2.i(TAG, "getCdnDiskCacheDir:" + cachePath);
		return new File(cachePath + File.separator + "detail_cdn_cache");
	}

	//如果读取本地配置就决定开关，否则看初始化结果
	private boolean isCdnCacheEnable() {
		// The property defaults to "1". In debug builds a system property replaces it, for example
		// "0" disables the cache, and an empty value falls back to whether init succeeded.
		String enable = DeviceInfo.getProperty("yingshi_cdn_cache_enable", "1");
		if (BusinessConfig.debugEnabled)
		    enable = DeviceInfo.getSystemProperty("debug.yingshi.cdn_cache");
		if (!TextUtils.isEmpty(enable)) {
			return "1".equals(enable);
		}
		return !mInitError;
	}
	
	// 从磁盘读取数据
	public String readFromDisk(String url) {
		// Returns null when disabled, when no entry exists, or when parsing fails.
		if (!isCdnCacheEnable())
			return null;

		checkInit();
		// Writers that pass rawKey have already applied this same KeyUtil.toKey derivation, so
		// reads and preloaded writes meet at the same key.
		String key = KeyUtil.toKey(url);
		String content = null;
		boolean hit = false;
		if (stDiskCache != null) {
			DiskLruCache.Snapshot snapShot = null;
			try {
				snapShot = stDiskCache.get(key);
				if (snapShot != null) {
					InputStream is = snapShot.getInputStream(0);
					DetailCdnCache cdnCache = stWire.parseFrom(is,
							DetailCdnCache.class);
					hit = true;
					content = cdnCache.content;
				}
			} catch (Exception ex) {
				if (Logger2.isLoggable(Log.WARN))
					Logger2.w(TAG, "readFromDisk write error!", ex);
			} finally {
				if (snapShot != null)
					snapShot.close();
			}
		}

		if (BusinessConfig.debugEnabled)
			Log.i(TAG, "readFromDisk " + hit + " " + key);
		// Sent for every call that got past the enable check, including failures caught above,
		// which count as misses.
		utCdnCacheHit(hit);
		return content;
	}
	
	private void utCdnCacheHit(boolean hit) {
		UtEvent event = new UtEvent("CdnCacheRate");
		event.category = "detail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("hit", hit ? "1" : "0");
		event.send(params);
	}
	
	public boolean writeToDisk(String url, String content) {
		return writeToDisk(url, content, false);
	}

	// 如果是直接写json，不是CDN文件，则第一个参数不再是URL，而是key
	public boolean writeToDisk(String url, String content, boolean rawKey) {
		if (!isCdnCacheEnable())
			return false;

		checkInit();
		boolean ret = false;
		if (stDiskCache != null) {
			BufferedOutputStream os = null;
			boolean committed = false;
			try {
				String key = rawKey ? url : KeyUtil.toKey(url);
				DiskLruCache.Editor editor = stDiskCache.edit(key);
				if (editor != null) {
					try {
						os = new BufferedOutputStream(editor.newOutputStream(0));
						// 写入缓存
						DetailCdnCache cdnCache = new DetailCdnCache();
						cdnCache.content = content;
						os.write(cdnCache.toByteArray());
						os.flush();
						editor.commit();
						committed = true;
					} catch (Exception ex) {
						if (Logger2.isLoggable(Log.WARN))
							Logger2.w(TAG, "writeToDisk write error!", ex);
						// Aborting discards the partial entry, so readers never see a half-written
						// value.
						editor.abort();
					}
				}
				// Returns true only when the entry was committed and flush succeeds. No editor, an
				// aborted write, or an exception from edit or flush gives false.
				stDiskCache.flush();
				ret = committed;
			} catch (Exception ex) {
				if (Logger2.isLoggable(Log.WARN))
					Logger2.w(TAG, "writeToDisk error!", ex);
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (Exception ex) {
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Expects an already-derived key. An IOException reads as not cached, so the caller fetches
	 * the URL again.
	 */
	private boolean isCached(String key) {
		checkInit();
		if (stDiskCache != null) {
			DiskLruCache.Snapshot snapShot = null;
			try {
				snapShot = stDiskCache.get(key);
				if (snapShot != null) {
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (snapShot != null)
					snapShot.close();
			}
		}
		return false;
	}
	
	/**
	 * Five failed writes in a row set mIoErrorAbort, and one success in between restarts the count
	 * from 0.
	 */
	private void onWriteDiskResult(boolean success) {
		if (success)
			mIOErrorTimes = 0;
		else {
			mIOErrorTimes++;
			if (mIOErrorTimes >= MAX_IO_ERROR) {
				mIoErrorAbort = true;
			}
		}
	}
	
	public void cacheHotProgramList(HashMap<String, String> hotPrograms) {
		if (Logger2.isLoggable(Log.INFO)) 
			Logger2.i(TAG, "cacheHotProgramList");
		
		// Clears abort flags from any earlier run so this pass is not stopped before it starts.
		// There is no item limit on this path.
		reset();
		if (hotPrograms == null)
			return;
		Iterator<Entry<String, String>> iterator = hotPrograms.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
					.next();
			String sid = entry.getKey();
			String cdnUrl = entry.getValue();
			if (TextUtils.isEmpty(cdnUrl) || TextUtils.isEmpty(sid))
				continue;

			// The key is derived once so that isCached and writeToDisk with rawKey true look at
			// the same entry.
			String cdnKey = KeyUtil.toKey(cdnUrl);
			// 先看本地是否已经有这个cnd，没有的话再请求网络
			if (isCached(cdnKey))
				continue;
			// 从CDN拉取数据
			String content = CdnDao.syncPullDataFromCdn(cdnUrl);
			if (!TextUtils.isEmpty(content)) {
				mNetErrorTimes = 0;
				boolean writeSuccess = writeToDisk(cdnKey, content, true);
				onWriteDiskResult(writeSuccess);
			} else {
				// Failures below five sleep 3 seconds and move on to the next entry. The fifth
				// consecutive failure sets mNetErrorAbort and the loop breaks.
				mNetErrorTimes++;
				if (mNetErrorTimes >= MAX_NETWORK_ERROR) {
					mNetErrorAbort = true;
				} else {
					try {
						//网络出错，等待
						Thread.sleep(3000);
					} catch (Exception e) {
					}
				}
			}
			if (mIoErrorAbort || mNetErrorAbort)
				break;
		}
	}

	public void preloadCdnUrls() {
		synchronized (DetailCdnCacheManager.class) {
			if (mTaskStarted)
				return;

			mTaskStarted = true;
		}
		
		if (!isCdnCacheEnable())
			return;

		// Only a debug build with the system property set to "1" takes the hot-program path. Every
		// other case preloads from data queued with addData.
		if (BusinessConfig.debugEnabled && "1".equals(DeviceInfo.getSystemProperty("debug.cdn_cache.topn"))) {
			TaskExecutor.execute(new Runnable() {

				@Override
				public void run() {
					// 定时请求热点节目列表
					doUpdateHotPrograms();
				}
			});
		} else {
			preloadCdnData();
		}
	}
	
	//每隔4小时更新缓存的热门节目列表
	private void doUpdateHotPrograms() {
		
		if (Logger2.isLoggable(Log.INFO))
			Logger2.i(TAG, "doUpdateHotPrograms mRetryTimes=" + mRetryTimes);
		// 1.先获取热门节目列表
		HashMap<String, String> hotPrograms = null;
		try {
			// A thrown exception leaves hotPrograms null, so it is handled like an empty response
			// and retried.
			hotPrograms = SourceMTopDao.getHotProgramTopN();
		} catch (Exception ex) {
			if (Logger2.isLoggable(Log.WARN))
				Logger2.w(TAG, "getHotProgramTopN error", ex);
		}

		// 2.有数据的话更新缓存并更新定时器,没数据的话延迟5s再重试
		if (hotPrograms != null) {
			mRetryTimes = 0;
			cacheHotProgramList(hotPrograms);
			// 更新定时器
			TaskExecutor.schedule(new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					doUpdateHotPrograms();
					return null;
				}
			}, UPDATE_INTERVAL, TimeUnit.MILLISECONDS);
		} else {
			if (Logger2.isLoggable(Log.INFO))
				Logger2.i(TAG, "update program failed");

			// 获取失败的话, 延迟几秒后再试, 最多试3次
			if (mRetryTimes < RETRY_TIMES) {
				mRetryTimes++;
				TaskExecutor.schedule(new Callable<Object>() {

					@Override
					public Object call() throws Exception {
						doUpdateHotPrograms();
						return null;
					}
				}, RETRY_INTERVAL, TimeUnit.MILLISECONDS);
			} else {
				// After the fourth consecutive failure nothing is scheduled, so periodic updates
				// stop until doUpdateHotPrograms is called again.
				mRetryTimes = 0;
			}
		}
	}
	
	/**
	 * Queue shared between addData as producer and the doPreloadCdnData thread as consumer. It is
	 * only touched under mListLock.
	 */
	private ArrayList<ECdnData> mCdnDataList = new ArrayList<ECdnData>();
	private Object mListLock = new Object();
	private int mCachedSize = 0;
	
	public void addData(EFeiBen data) {
		// Data is dropped once the limit is reached or an abort flag is set. notifyAll runs even
		// when infos is null, so the waiting consumer can wake to an empty queue.
		if (data == null || data == null)
			return;
		
		synchronized (mListLock) {
			if (mCachedSize < MAX_CACHE_ITEM_SIZE && !mIoErrorAbort && !mNetErrorAbort) {
				if (BusinessConfig.debugEnabled && data.infos != null)
					Log.i(TAG, "addData size:" + data.infos.size());
				if (data.infos != null)
					mCdnDataList.addAll(data.infos);
				
				mListLock.notifyAll();
			} else {
				if (BusinessConfig.debugEnabled)
					Log.i(TAG, "addData cached size:" + mCachedSize);
			}
		}
	}
	
	public void preloadCdnData() {
		// Each call starts a new consumer thread.
		ThreadProvider.getInstance().newThread("CdnCache", new Runnable() {
			
			@Override
			public void run() {
				doPreloadCdnData();
			}
			
		}).start();
	}
	
	/**
	 * Loops until MAX_CACHE_ITEM_SIZE entries are written or an abort flag is set. Between items
	 * it blocks in wait while the queue is empty.
	 */
	public void doPreloadCdnData() {
		String cdnUrl = null;
		reset();
		while (true) {
			synchronized (mListLock) {
				if (mCdnDataList.size() <= 0) {
					try {
						if (BusinessConfig.debugEnabled)
							Log.d(TAG, "wait for data");
						mListLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Cleared so a URL from the previous iteration is not fetched again when the queue
				// turns out empty after waking.
				cdnUrl = null;
				if (mCdnDataList.size() > 0) {
					ECdnData item = mCdnDataList.remove(0);
					if (item != null)
						cdnUrl = item.cdn;
				}
			}
			
			if (TextUtils.isEmpty(cdnUrl))
				continue;
			
			String cdnKey = KeyUtil.toKey(cdnUrl);
			// 先看本地是否已经有这个cnd，没有的话再请求网络
			if (isCached(cdnKey))
				continue;

			// 从CDN拉取数据
			String content = CdnDao.syncPullDataFromCdn(cdnUrl);
			if (!TextUtils.isEmpty(content)) {
				mNetErrorTimes = 0;
				boolean writeSuccess = writeToDisk(cdnKey, content, true);
				onWriteDiskResult(writeSuccess);
				
				if (writeSuccess) {
					// Only successful new writes count, so URLs already in the cache do not use up
					// the limit.
					mCachedSize++;
					if (mCachedSize >= MAX_CACHE_ITEM_SIZE) {//达到最大缓存数
						if (BusinessConfig.debugEnabled)
							Log.i(TAG, "reached max cache size");
						synchronized (mListLock) {
							// Clearing the queue on exit discards pending items. After this,
							// addData rejects new data because the count or an abort flag now
							// blocks it.
							mCdnDataList.clear();
						}
						break;
					}
				}
			} else {
				mNetErrorTimes++;
				if (mNetErrorTimes >= MAX_NETWORK_ERROR) {
					mNetErrorAbort = true;
				} else {
					try {
						//网络出错，等待
						Thread.sleep(3000);
					} catch (Exception e) {
					}
				}
			}
			
			if (mIoErrorAbort || mNetErrorAbort) {
				synchronized (mListLock) {
					mCdnDataList.clear();
				}
				break;
			}
		}
	}
	
	/**
	 * Leaves mCachedSize and mRetryTimes untouched, so the item limit holds across runs.
	 */
	private void reset() {
		mIoErrorAbort = false;
		mIOErrorTimes = 0;
		mNetErrorAbort = false;
		mNetErrorTimes = 0;
	}
}
