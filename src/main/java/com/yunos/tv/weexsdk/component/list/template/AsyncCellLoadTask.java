/*
 * Fills one template's cell cache in the background, then binds data to lazy cells on the main
 * thread when it is idle. doInBackground looks up the shared TemplateCache in the template list
 * and copies the source cell until the cache reaches the list's configured size. It stops early
 * when a copy fails or when the instance or list is destroyed. onPostExecute clears the cache's
 * loading flag and registers an IdleHandler that binds at most one lazy cell per idle pass.
 */
package com.yunos.tv.weexsdk.component.list.template;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.MessageQueue;

import com.taobao.weex.WXEnvironment;
import com.yunos.tv.weexsdk.component.list.WXGridCell;

import java.util.Iterator;

/**
 * 异步加载模板Cell缓存
 */
class AsyncCellLoadTask extends AsyncTask<Void, Void, Void> {
    private String template;
    private WXGridCell source;
    private WXGridTemplateList templateList;

    public AsyncCellLoadTask(String template, WXGridCell source, WXGridTemplateList templateContainer) {
        this.template = template;
        this.source = source;
        this.templateList = templateContainer;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        TemplateCache cellCache = templateList.getTemplatesCache().get(template);
        if (cellCache != null && cellCache.cells != null) {

            while (true) {
                // Filling stops once the queue holds getTemplateCacheSize() cells: with a size of
                // 3 and 1 cell cached, two more copies are made.
                if (!(cellCache.cells.size() < templateList.getTemplateCacheSize())) {
                    break;
                }

                System.currentTimeMillis();

                WXGridCell cell = (WXGridCell) templateList.copyComponentFromSourceCell(source);

                if (WXEnvironment.isOpenDebugLog()) {
                }

                // A null copy or a destroyed owner ends filling, leaving the cache partly filled.
                if (cell != null && !isDestory()) {
                    cellCache.cells.add(cell);
                } else {
                    break;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (!isDestory()) {
            final TemplateCache cellCache = templateList.getTemplatesCache().get(template);
            if (cellCache != null) {
                if (cellCache.cells != null && cellCache.cells.size() != 0) {
                    // onPostExecute runs on the main thread, so Looper.myQueue() is the main queue
                    // and binding happens only between main-thread messages.
                    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            //空闲时为懒加载的Cell绑定数据，每次一个
                            if (!isDestory()) {
                                Iterator<WXGridCell> iterator = cellCache.cells.iterator();
                                while (iterator.hasNext()) {
                                    WXGridCell gridCell = iterator.next();
                                    if (gridCell.isLazy()) {
                                        templateList.doCreateCellViewBindData(gridCell, template, true);
                                        // Only the first lazy cell found is bound. Returning
                                        // whether any cell follows it keeps the handler registered
                                        // for the next idle pass, and returning false removes it.
                                        return iterator.hasNext();
                                    }
                                }
                            }
                            return false;
                        }
                    });
                    // The loading flag is cleared whether or not cells were cached, but only when
                    // the task is not destroyed and the cache still exists.
                    cellCache.isLoadIng = false;
                } else {
                    cellCache.isLoadIng = false;
                }
            }
        }
    }

    /**
     * Counts as destroyed when the source cell has no instance, when that instance is destroyed,
     * or when the template list reports itself destroyed.
     */
    private boolean isDestory() {
        if (source.getInstance() != null && !source.getInstance().isDestroy()) {
            return templateList.isDestoryed();
        } else {
            return true;
        }
    }

    /**
     * The pool executor runs tasks in parallel, which is why cells is a ConcurrentLinkedQueue.
     */
    public void startTask() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
