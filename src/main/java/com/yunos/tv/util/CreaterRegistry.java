package com.yunos.tv.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;

import com.yunos.tv.config.BusinessConfig;

import java.util.LinkedList;

/**
 * A pool of views made ahead of their use, by view type: init makes each creator's views on the
 * main thread after its delay; obtain hands out a made view, or makes one when none is ready
 * (and, for a recyclable creator, makes another to keep one ready); getCachedView hands out only
 * a made view.
 */
public class CreaterRegistry {
    private final SparseArray<BaseViewCreater> creaters = new SparseArray<BaseViewCreater>();
    private final SparseArray<LinkedList<Object>> made = new SparseArray<LinkedList<Object>>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public synchronized void add(BaseViewCreater creater) {
        if (creater != null) {
            creaters.put(creater.getViewType(), creater);
        }
    }

    public synchronized void remove(int viewType) {
        creaters.remove(viewType);
        made.remove(viewType);
    }

    public synchronized void clear() {
        creaters.clear();
        made.clear();
    }

    protected boolean isPreloadEnabled() {
        return true;
    }

    /** Starts making each creator's views, after its delay. */
    public void init() {
        if (!isPreloadEnabled()) {
            return;
        }
        BaseViewCreater[] all;
        synchronized (this) {
            all = new BaseViewCreater[creaters.size()];
            for (int i = 0; i < all.length; i++) {
                all[i] = creaters.valueAt(i);
            }
        }
        for (final BaseViewCreater c : all) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < c.getPreloadCount(); i++) {
                        preload(c);
                    }
                }
            }, Math.max(0, c.getPreloadDelay()));
        }
    }

    private void preload(BaseViewCreater c) {
        Object view = make(c);
        if (view != null) {
            synchronized (this) {
                if (creaters.get(c.getViewType()) != c) {
                    return;
                }
                LinkedList<Object> list = made.get(c.getViewType());
                if (list == null) {
                    list = new LinkedList<Object>();
                    made.put(c.getViewType(), list);
                }
                list.add(view);
            }
        }
    }

    private static Object make(BaseViewCreater c) {
        Context context = BusinessConfig.getAppContext();
        return context == null ? null : c.onCreateView(LayoutInflater.from(context));
    }

    /** A made view of the type, or null when none is ready. */
    public Object getCachedView(int viewType) {
        final BaseViewCreater c;
        Object view;
        synchronized (this) {
            LinkedList<Object> list = made.get(viewType);
            view = list == null ? null : list.poll();
            c = creaters.get(viewType);
        }
        if (view != null && c != null && c.isRecyclable() && isPreloadEnabled()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    preload(c);
                }
            });
        }
        return view;
    }

    /** A made view of the type, else a new one; null for a type without a creator. */
    public Object obtain(int viewType) {
        Object view = getCachedView(viewType);
        if (view == null) {
            BaseViewCreater c;
            synchronized (this) {
                c = creaters.get(viewType);
            }
            view = c == null ? null : make(c);
        }
        return view;
    }

    public Object getView(int viewType) {
        return obtain(viewType);
    }
}
