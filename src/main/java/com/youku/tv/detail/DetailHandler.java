/*
 * Requests run on TaskExecutor threads, and each load posts its outcome to the main looper, where
 * loading, data and error are set and the view is called. Only one load runs at a time. started
 * and destroyed gate start, and destroyed also stops new loads and page requests. data and error
 * hold the last outcome, so a view attached later is served from them without a new request. A
 * refresh replaces data only when some was already shown; otherwise it is handled like a first
 * load.
 */
package com.youku.tv.detail;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.youku.tv.common.contract.BaseView;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BaseDNSDao;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.dao.CdnDao;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.Result;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.util.DeviceInfo;

import org.json.JSONObject;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Loads a program for the detail page (its presenter). start() fetches the program from its CDN
 * copy when one was given, else from the detail service (mtop.wenyu.video.show.detail.firstpage:
 * showId, videoId, pageSize, systemInfo; the answer's data is the ProgramRBO), adds the user's
 * play record from the history store, and hands the result to the page (showData), or the error
 * (showError: a ProgramException when the service gives no program). A page attached later (a
 * preload, see DetailDataHelper) gets the result when it attaches. The same service pages the
 * program's video groups (pageNo, groupType, groupId), which onProgramClicked loads and hands on
 * with showProgram.
 */
public class DetailHandler implements DetailContract.DetailListener {
    private static final String TAG = "DetailHandler";
    public static final String API_DETAIL = "mtop.wenyu.video.show.detail.firstpage";

    /** Why a reload was asked for (onItemSelected). */
    public static final int RELOAD_ACCOUNT = 3;

    private final String showId;
    private final String episodeId;
    private final boolean noCache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DetailContract.DetailView view;
    private String cdnUrl;
    /**
     * Last program loaded; it serves views attached later and survives a failed refresh.
     */
    private DetailData data;
    /**
     * Failure of the last load that reached deliver; cleared by onRetry.
     */
    private Throwable error;
    private boolean started;
    private boolean destroyed;
    /**
     * True from a load's start until its outcome is posted back; a load asked for meanwhile is
     * dropped, not queued.
     */
    private boolean loading;

    public DetailHandler(String showId, String episodeId, DetailContract.DetailView view, boolean noCache) {
        this.showId = showId;
        this.episodeId = episodeId;
        this.view = view;
        this.noCache = noCache;
        // A view given here is linked but gets nothing until the first load posts its outcome.
        if (view != null) {
            view.setPresenter(this);
        }
    }

    /** The program's copy on the CDN, tried before the detail service (ignored when the page asks for no cache). */
    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public String getShowId() {
        return showId;
    }

    @Override
    public void start() {
        // stop clears started, so start after stop loads again; after destroy it never does.
        if (started || destroyed) {
            return;
        }
        started = true;
        load(false);
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public void destroy() {
        destroyed = true;
        // No running task is cancelled; its posted outcome finds view null and reaches no page.
        view = null;
    }

    @Override
    public void attachView(BaseView v) {
        // A view of another type clears the current view instead of being cast.
        view = v instanceof DetailContract.DetailView ? (DetailContract.DetailView) v : null;
        if (view != null) {
            view.setPresenter(this);
        }
        // With fresh false, a view attached before any outcome sees nothing rather than a "no
        // program" error; the posted outcome reaches it later.
        deliver(false);
    }

    @Override
    public void detachView() {
        view = null;
    }

    /** Loads the program again (e.g. RELOAD_ACCOUNT after a sign-in change); the page takes the new rights. */
    @Override
    public void onItemSelected(int type) {
        Logger2.d(TAG, "reload type=" + type);
        // The type is only logged; every type runs the same refresh.
        load(true);
    }

    /**
     * Loads a page of one of the program's video groups: page pageNo of pageSize videos of the group
     * (groupType, groupId). With a videoId the page is the side videos of the variety show's episode
     * at zongyiIndex.
     */
    @Override
    public void onProgramClicked(final ProgramRBO program, final int pageNo, final int pageSize, final int groupType,
            final String groupId, final String videoId, final int zongyiIndex) {
        if (program == null || destroyed) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty videoId falls back to the episode the page opened with.
                    JSONObject params = baseParams(TextUtils.isEmpty(videoId) ? episodeId : videoId, pageSize);
                    params.put("pageNo", pageNo);
                    params.put("groupType", groupType);
                    // A null groupId goes as an empty string, and findGroup then takes any group
                    // of the type.
                    params.put("groupId", groupId == null ? "" : groupId);
                    ProgramRBO page = requestProgram(params);
                    final VideoGroup group = findGroup(page, groupType, groupId);
                    // A page without that group or its video data is dropped, and the view hears
                    // nothing.
                    if (group == null || group.video == null || group.video.data == null) {
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.showProgram(program, group, videoId, zongyiIndex);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Page failures are only logged; the view is not told.
                    Logger2.w(TAG, "page load failed: " + e);
                }
            }
        });
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {
    }

    @Override
    public void onShowLoading() {
        if (view != null) {
            view.setLoading(true);
        }
    }

    @Override
    public void onHideLoading() {
        if (view != null) {
            view.setLoading(false);
        }
    }

    /** Reads the rights and history again (after a purchase or a play) and hands them on. */
    @Override
    public void onRefresh() {
        load(true);
    }

    @Override
    public void onRetry() {
        // If a load is already running, no new one starts; error stays cleared until that load's
        // outcome is applied.
        error = null;
        load(false);
    }

    @Override
    public void onClose() {
        // Only stops; since destroyed stays false, a later start loads again.
        stop();
    }

    private void load(final boolean refresh) {
        if (destroyed || loading) {
            return;
        }
        // Set on the calling thread before the task runs, so a second call right after is already
        // refused.
        loading = true;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DetailData result = null;
                Throwable failure = null;
                try {
                    result = fetch(refresh);
                } catch (Throwable t) {
                    failure = t;
                }
                final DetailData loaded = result;
                final Throwable failed = failure;
                post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // A successful refresh over shown data replaces it, tags the view call
                        // "refresh" and leaves error untouched.
                        if (refresh && loaded != null && data != null) {
                            data = loaded;
                            if (view != null) {
                                view.showDataWithTag(loaded, "refresh");
                            }
                            return;
                        }
                        // A failed refresh keeps the shown data. With no data yet, a refresh falls
                        // through and is applied like a first load, error included.
                        if (refresh && data != null) {
                            Logger2.w(TAG, "refresh failed: " + failed);
                            return;
                        }
                        data = loaded;
                        error = failed;
                        deliver(true);
                    }
                });
            }
        });
    }

    private void deliver(boolean fresh) {
        if (view == null) {
            return;
        }
        // data wins over error; with neither, only a fresh outcome reports "no program".
        if (data != null) {
            view.showData(data);
        } else if (error != null) {
            view.showError(error);
        } else if (fresh) {
            view.showError(new ProgramException(0, "no program"));
        }
    }

    private void post(Runnable task) {
        mainHandler.post(task);
    }

    private DetailData fetch(boolean refresh) throws Exception {
        if (TextUtils.isEmpty(showId)) {
            throw new ProgramException(ErrorCodes.RES_NOT_EXIST.getCode(), "no program id");
        }
        ProgramRBO rbo = null;
        String src = DetailData.SRC_SERVER;
        // A refresh, a noCache page or an empty URL skips the CDN; a null CDN result falls back to
        // the service with src left as server.
        if (!refresh && !noCache && !TextUtils.isEmpty(cdnUrl)) {
            rbo = fromCdn(cdnUrl);
            if (rbo != null) {
                src = DetailData.SRC_CDN;
            }
        }
        if (rbo == null) {
            rbo = requestProgram(baseParams(episodeId, ProgramRBO.PAGE_SIZE_AROUND));
        }
        // A program needs a show or a programId; for example, show null with programId empty
        // throws RES_NOT_EXIST.
        if (rbo == null || (rbo.show == null && TextUtils.isEmpty(rbo.programId))) {
            throw new ProgramException(ErrorCodes.RES_NOT_EXIST.getCode(), "the service gave no program");
        }
        if (TextUtils.isEmpty(rbo.programId)) {
            // Filled before getProgramId is used as the history key below.
            rbo.programId = showId;
        }
        DetailData result = new DetailData();
        result.srcType = src;
        result.programRbo = rbo;
        // Null when never played; the rbo's last-play fields then stay as the service sent them.
        result.program = SqlLastplayDao.getLastplayProgram(rbo.getProgramId());
        if (result.program != null) {
            rbo.lastFileId = result.program.lastFileId;
            rbo.lastplayFileName = result.program.lastplayFileName;
            rbo.lastplayPosition = result.program.lastplayPosition;
        }
        return result;
    }

    private JSONObject baseParams(String videoId, int pageSize) throws Exception {
        JSONObject params = new JSONObject();
        params.put("showId", showId);
        if (!TextUtils.isEmpty(videoId)) {
            params.put("videoId", videoId);
        }
        params.put("pageSize", pageSize);
        // Built per request from the current sign-in state and sent as a JSON string, or as an
        // empty string when none is built.
        JSONObject systemInfo = BusinessConfig.buildParams(LoginManager.instance().isLogin());
        params.put("systemInfo", systemInfo == null ? "" : systemInfo.toString());
        return params;
    }

    private static ProgramRBO requestProgram(JSONObject params) throws Exception {
        Reader reader = BusinessMTopDao.requestJSONObjectStream(API_DETAIL, AppConfig.MTOP_API_VERSION,
                DeviceInfo.getUUID(), params);
        // No reader means no answer from the gateway, reported as MTOP_NETWORK_ERROR.
        if (reader == null) {
            throw new MTopException(ErrorCodes.MTOP_NETWORK_ERROR);
        }
        try {
            Type type = new TypeToken<Result<ProgramRBO>>() {
            }.getType();
            Result<ProgramRBO> r = BaseDNSDao.getGson().fromJson(reader, type);
            // An empty body parses to null (MTOP_DATA_ERROR); a failed request throws its own
            // mapped code.
            if (r == null) {
                throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
            }
            if (!r.isRequestSuccess()) {
                throw new MTopException(r.errorToMtopErrorCode());
            }
            return r.data;
        } finally {
            // In finally, so the stream is closed on parse errors and thrown codes too.
            reader.close();
        }
    }

    private static ProgramRBO fromCdn(String url) {
        try {
            String text = CdnDao.syncPullDataFromCdn(url);
            // The CDN copy is a bare ProgramRBO, not wrapped in Result; any failure returns null
            // so the caller falls back to the service.
            return TextUtils.isEmpty(text) ? null : BaseDNSDao.getGson().fromJson(text, ProgramRBO.class);
        } catch (Exception e) {
            Logger2.w(TAG, "cdn copy unreadable: " + e);
            return null;
        }
    }

    private static VideoGroup findGroup(ProgramRBO page, int groupType, String groupId) {
        if (page == null || page.videoGroup == null) {
            return null;
        }
        for (VideoGroup g : page.videoGroup) {
            // First match wins; an empty groupId compares only groupType, so type 1 with groupId
            // "" returns the first group of type 1.
            if (g != null && g.groupType == groupType && (TextUtils.isEmpty(groupId) || groupId.equals(g.groupId))) {
                return g;
            }
        }
        return null;
    }
}
