package com.yunos.tv.yingshi.tvmgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yunos.tv.yingshi.tvmgr.space.CacheInfoCollector;

/**
 * Sets up the TV manager of the boutique build: its storage scan (CacheInfoCollector), which tells
 * the main thread of each package it measures.
 */
public class TvMgrInitializer {
    private static CacheInfoCollector collector;

    public static synchronized void init(Context context) {
        if (collector == null) {
            collector = new CacheInfoCollector(new Handler(Looper.getMainLooper()));
            Log.i("TvMgrInitializer", "tv manager ready");
        }
    }
}
