/*
 * Holds one template's pre-created cells in a concurrent queue that a background task fills, plus
 * a flag marking loading in progress.
 */
package com.yunos.tv.weexsdk.component.list.template;

import com.yunos.tv.weexsdk.component.list.WXGridCell;

import java.util.concurrent.ConcurrentLinkedQueue;

class TemplateCache {
    /**预先创建的Cell缓存*/
    ConcurrentLinkedQueue<WXGridCell> cells;
    /**是否正在异步加载*/
    boolean isLoadIng = false;

    TemplateCache() {
        cells = new ConcurrentLinkedQueue<>();
    }
}
