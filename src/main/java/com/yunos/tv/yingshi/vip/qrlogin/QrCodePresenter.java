/*
 * Turns links into QR bitmaps for a weakly held view. showLinks stores a list and starts a
 * ShortLinkTask, which transforms each link through the subclass hook and fills shortLinkCache
 * keyed by transformed link. showLink renders a link, using a cached short link when there is one
 * and otherwise running a BitmapTask on a serial executor, so bitmap jobs run one at a time.
 * refresh repeats both with force. currentLink, contentValues and links remember the last request
 * so repeated calls are skipped unless forced.
 */
package com.yunos.tv.yingshi.vip.qrlogin;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.aliyun.base.WorkAsyncTask;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.monitor.CommonLogger;
import com.yunos.tv.yingshi.vip.Helper.ContentValuesUtils;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.cashier.entity.ShotLinksInfo;
import com.yunos.tv.yingshi.vip.util.LogUtil;
import com.yunos.tv.yingshi.vip.util.VipUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

public class QrCodePresenter implements QrCodeContract.LinkView {

    /**
     * Application context from the constructor, also read by the subclass.
     */
    Context context;
    /**
     * Weak reference so tasks do not keep the view alive, and every use checks get() first.
     */
    private WeakReference<QrCodeContract.QrCodeView> viewRef;
    private WorkAsyncTask<Bitmap> bitmapTask;
    private WorkAsyncTask<ShotLinksInfo> shortLinkTask;
    /**
     * Written from ShortLinkTask results and read from BitmapTask work, hence a concurrent map.
     */
    private ConcurrentHashMap<String, String> shortLinkCache = new ConcurrentHashMap<>();
    /**
     * Maps original link to transformed link and is rebuilt by each transformLinks call. It is
     * locked on itself because ShortLinkTask work rebuilds it while loadBitmap reads it.
     */
    private HashMap<String, String> transformedLinks = new HashMap<>();
    private boolean destroyed = false;
    private String currentLink;
    private List<String> links;
    private boolean useShortLink;
    private String shortLink;
    private ContentValues contentValues;
    private Executor executor;

    public QrCodePresenter(@NonNull QrCodeContract.QrCodeView view, @NonNull Context context, boolean useShortLink) {
        this.viewRef = new WeakReference<>(view);
        this.context = context.getApplicationContext();
        this.useShortLink = useShortLink;
        this.executor = new SerialExecutor();
        // Registers this presenter with the view during construction.
        view.setPresenter(this);
    }

    /**
     * Forces both steps: the whole list is shortened again and the current link reloaded. With
     * useShortLink false, as LoginQrCodePresenter passes, loadBitmap's force skips the cache and
     * rebuilds the bitmap.
     */
    void refresh() {
        shortenLinks(links, true);
        if (useShortLink) {
            loadShortLink(currentLink, true);
        } else {
            loadBitmap(currentLink, contentValues, true);
        }

    }

    @Override
    public void showLink(@NonNull String link, ContentValues contentValues) {
        Log.i("QrCodePresenterImpl","showLink"+link);
        loadBitmap(link, contentValues, false);
    }

    protected void loadBitmap(@NonNull String link, ContentValues contentValues, boolean force) {
        // Skips a null link, and a repeat of the current link unless forced.
        if (link == null || (link.equals(currentLink) && !force)) return;
        this.shortLink = null;
        String key;
        synchronized (transformedLinks) {
            key = transformedLinks.get(link);
        }
        // If link "a" was transformed to "a2" and the server returned short link "s" for "a2",
        // this yields "s", and a non-forced call shows "s" directly. An empty key gives "".
        String shortLink = !TextUtils.isEmpty(key) ? shortLinkCache.get(key) : "";
        if (!force && !TextUtils.isEmpty(shortLink)) {
            showShortLink(shortLink);
        } else {
            // cancel(false) does not interrupt a running job, and the new task queues behind it on
            // the serial executor. The field always holds the newest task.
            if (bitmapTask != null) bitmapTask.cancel(false);
            bitmapTask = new BitmapTask(context, contentValues, link, true, viewRef);
            if (executor != null) bitmapTask.executeOnExecutor(executor);
        }
        // Set after loading, overwriting the short link that loadShortLink stored, so currentLink
        // names the link the caller asked for.
        this.currentLink = link;
        this.contentValues = contentValues;
    }

    public void showShortLink(@NonNull String link) {
        Log.i("QrCodePresenterImpl","shortlink"+link);
        loadShortLink(link, false);
    }

    protected void loadShortLink(@NonNull String link, boolean force) {
        // Renders the given link as is (useShortLink false in the task), skipping a non-forced
        // repeat of currentLink.
        if (link != null && (!link.equals(currentLink) || force)) {
            this.shortLink = null;
            if (bitmapTask != null) bitmapTask.cancel(false);
            bitmapTask = new BitmapTask(context, null, link, false, viewRef);
            if (executor != null) bitmapTask.executeOnExecutor(executor);
            this.currentLink = link;
        }
    }

    @Override
    public void showLinks(List<String> links) {
        shortenLinks(links, false);
    }

    /**
     * Compares list identity, so a new list with the same contents still restarts. The cache is
     * cleared first so stale short links are not used while the fetch runs.
     */
    protected void shortenLinks(List<String> links, boolean force) {
        if (this.links != links || force) {
            this.links = links;
            shortLinkCache.clear();
            if (shortLinkTask != null) shortLinkTask.cancel(false);
            shortLinkTask = new ShortLinkTask(context, links);
            // Runs on the shared pool rather than the serial executor, so it can overlap bitmap
            // work.
            shortLinkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void destroy() {
        destroyed = true;
        if (shortLinkTask != null) shortLinkTask.cancel(true);
        if (bitmapTask != null) bitmapTask.cancel(true);
        if (executor != null) Log.i("QrCodePresenterImpl","shutdown executors");
    }

    /**
     * Identity hook that subclasses override; it is applied before links are sent to the
     * short-link service.
     */
    protected String transformLink(String link) {
        return link;
    }

    /**
     * Refills the map under its lock and returns transformed links in input order. A repeated link
     * keeps its last mapping.
     */
    protected List<String> transformLinks(List<String> links) {
        synchronized (transformedLinks) {
            this.transformedLinks.clear();
            List<String> ret = new ArrayList<>();
            for (String link : links) {
                String ln = this.transformLink(link);
                transformedLinks.put(link, ln);
                ret.add(ln);
            }
            return ret;
        }
    }

    boolean isDestroyed() {
        return destroyed;
    }


    /**
     * doProgress builds the bitmap, onUpdate records the resolved short link in the presenter's
     * shortLink field, and onPost forwards the bitmap to the view.
     */
    public class BitmapTask extends WorkAsyncTask {

        private String link;
        private boolean useShortLink;
        ContentValues contentValues;
        private WeakReference<QrCodeContract.QrCodeView> viewRef;

        public BitmapTask(Context context, ContentValues contentValues, @NonNull String link, boolean useShortLink, WeakReference<QrCodeContract.QrCodeView> viewRef) {
            super(context);
            // A null set is replaced by an empty one, so lookups fall back to their defaults.
            this.contentValues = contentValues != null ? contentValues : new ContentValues();
            this.link = link;
            this.useShortLink = useShortLink;
            this.viewRef = viewRef;
        }

        @Override
        public void onPre() throws Exception {
            super.onPre();
            // The loading state is shown only for tasks that resolve a short link themselves.
            if (useShortLink && viewRef != null && viewRef.get() != null) {
                viewRef.get().showQrCodeLoading();
            }
        }

        @Override
        public void onUpdate(Object... values) throws Exception {
            super.onUpdate(values);
            // values[0] is the (link, shortLink) pair published by createBitmap.
            if (values == null || values.length == 0) return;
            Pair<String, String> pair = (Pair<String, String>) values[0];
            shortLink = pair.second;
        }

        @Override
        public Object doProgress() throws Exception {
            return createBitmap();
        }

        @Override
        public void onPost(boolean isSuccess, Object result) throws Exception {
            onBitmapPost(isSuccess, (Bitmap) result);
        }

        public Bitmap createBitmap() throws Exception {
            try {
                // Uses the "width" value if present, else the yingshi_dp_364 dimension in pixels.
                int width = ContentValuesUtils.getInt(contentValues, "width", ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_364));
                String shortLink = useShortLink ? resolveShortLink(link) : link;
                publishProgress(new Pair<>(link, shortLink));
                // An empty short link falls back to the full link, so a failed resolution still
                // yields a QR code.
                String content = TextUtils.isEmpty(shortLink) ? link : shortLink;
                return VipUtils.createQrCode(content, width);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        private String resolveShortLink(String url) throws Exception {
            // Checks the cache first. On a miss it calls getQrCodeNew with the transformed URL and
            // reads "shortUrl". An empty result is logged under code "1001" and returned as "",
            // and the result is not cached here.
            String shortUrl = shortLinkCache.get(url);
            if (TextUtils.isEmpty(shortUrl)) {
                ContentValuesUtils.getBoolean(contentValues, "isYouku", true);
                ContentValuesUtils.getInt(contentValues, "width", ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_364));
                JSONObject json = VipMTopDao.getQrCodeNew(transformLink(url));
                shortUrl = json != null ? json.optString("shortUrl") : "";
                if (TextUtils.isEmpty(shortUrl)) {
                    CommonLogger.logError("viptv-common-shortlink", "1001",  "get shortlink failed :" + url);
                }
                LogUtil.debug("WorkAsyncTask", "mGetShortUrlTask shortUrl = " + shortUrl);
            }
            return shortUrl;
        }

        /**
         * Returns quietly if the view has been collected.
         */
        public void onBitmapPost(boolean isSuccess, Bitmap bitmap) throws Exception {
            super.onPost(isSuccess, bitmap);
            if (viewRef != null) {
                if (viewRef.get() == null) return;
                viewRef.get().showQrCode(bitmap);
            }
        }


    }

    /**
     * Fetches short links for a whole list in one service call and stores them in shortLinkCache
     * when it finishes.
     */
    public class ShortLinkTask extends WorkAsyncTask {

        private List<String> links;

        public ShortLinkTask(Context context, List<String> links) {
            super(context);
            this.links = links;
        }

        @Override
        public Object doProgress() throws Exception {
            return fetchShortLinks();
        }

        @Override
        public void onPost(boolean isSuccess, Object result) throws Exception {
            onShortLinksPost(isSuccess, (ShotLinksInfo) result);
        }

        public ShotLinksInfo fetchShortLinks() throws Exception {
            // A null or empty list gives a null result, and onShortLinksPost then returns early.
            if (links == null || links.isEmpty())
                return null;
            // The transform runs when the task runs, so it uses whatever state the subclass holds
            // at that moment, such as its qrCodeUrl.
            List<String> srcLinks = transformLinks(links);
            return VipMTopDao.getShotLinkList(DeviceInfo.getDeviceId(), srcLinks);
        }

        public void onShortLinksPost(boolean isSuccess, ShotLinksInfo info) throws Exception {
            super.onPost(isSuccess, info);
            if (info == null || info.getCodes() == null) return;
            // Maps each returned URL to its short URL, and later duplicates overwrite earlier
            // ones.
            for (ShotLinksInfo.CodesBean codesBean : info.getCodes()) {
                shortLinkCache.put(codesBean.getUrl(), codesBean.getShortUrl());
            }
        }
    }

    // Runs submitted tasks one after another on the shared thread pool
    private static class SerialExecutor implements Executor {
        /**
         * Queue of wrapped tasks plus the one currently running, both guarded by this object's
         * monitor.
         */
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        // The finally block starts the next task even when this one throws.
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts a task only when idle. Otherwise the running wrapper's finally picks up the
            // queue.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

}
