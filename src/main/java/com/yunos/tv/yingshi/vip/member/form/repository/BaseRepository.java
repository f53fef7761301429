package com.yunos.tv.yingshi.vip.member.form.repository;

import com.yunos.tv.common.log.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A source of the member pages' data, one per kind (and key): it loads in the background and tells
 * its listeners the result with a code (RESULT_DATA for a load, null when it failed). A sticky
 * listener gets the last result at once, or starts the first load.
 */
public abstract class BaseRepository<T> {
    public static final int TYPE_VIP_PROFILE = 10000;
    public static final int TYPE_ID = 20000;
    public static final int TYPE_YOUKE_MODE = 30000;
    public static final int TYPE_BENEFIT = 80000;
    public static final int TYPE_TO_STAY = 110000;

    /** The code of a loaded result. */
    public static final int RESULT_DATA = 2;

    public interface OnResultChangeListener<T> {
        void OnResultChangeListener(int what, T obj);
    }

    private static final Map<String, BaseRepository> INSTANCES = new HashMap<String, BaseRepository>();
    protected static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final List<OnResultChangeListener> listeners = new CopyOnWriteArrayList<OnResultChangeListener>();
    private boolean hasResult;
    private int lastCode;
    private Object lastResult;

    public static BaseRepository getInstance(int type) {
        return getInstance(type, 0L);
    }

    /** The repository of the kind and key; an unknown kind has none (null). */
    public static synchronized BaseRepository getInstance(int type, long key) {
        String name = type + "_" + key;
        BaseRepository repository = INSTANCES.get(name);
        if (repository == null) {
            switch (type) {
                case TYPE_VIP_PROFILE:
                    repository = new VipProfileRepository();
                    break;
                case TYPE_ID:
                    repository = new IDRepository();
                    break;
                case TYPE_YOUKE_MODE:
                    repository = new YoukeModeRepoSitory();
                    break;
                case TYPE_BENEFIT:
                    repository = new BenefitRepository();
                    break;
                case TYPE_TO_STAY:
                    repository = new ToStayRepository();
                    break;
                default:
                    return null;
            }
            INSTANCES.put(name, repository);
        }
        return repository;
    }

    public void registerListener(OnResultChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerStickyListener(OnResultChangeListener listener) {
        boolean had;
        int code;
        Object result;
        synchronized (this) {
            registerListener(listener);
            had = hasResult;
            code = lastCode;
            result = lastResult;
        }
        if (had) {
            listener.OnResultChangeListener(code, result);
        } else {
            forceRefresh();
        }
    }

    public void unRegisterListener(OnResultChangeListener listener) {
        listeners.remove(listener);
    }

    /** Loads again in the background; the listeners get the result (null when it failed). */
    public void forceRefresh() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = load();
                } catch (Exception e) {
                    Logger2.e("VipRepository", "load failed: " + e);
                    result = null;
                }
                notifyResult(RESULT_DATA, result);
            }
        });
    }

    protected abstract Object load() throws Exception;

    protected void notifyResult(int code, Object result) {
        synchronized (this) {
            hasResult = true;
            lastCode = code;
            lastResult = result;
        }
        for (OnResultChangeListener listener : listeners) {
            listener.OnResultChangeListener(code, result);
        }
    }
}
