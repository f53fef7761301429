/*
 * Routes script calls and property updates to a WXListComponent through string switches rather
 * than reflection. getMethods lists the three callable names, and isRunOnUIThread marks those
 * names as UI-thread work. invoke casts the target, converts JSON arguments through WXUtils and
 * calls the matching component method. setProperty does the same for single property values. Both
 * methods catch every Throwable, log it under the JSMethod tag and return null, so no failure
 * reaches the caller.
 */
package com.taobao.weex.ui.component.list;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXListComponent_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String member) {
        // The initial true is overwritten on every branch, so the result is true only for the
        // three listed methods. Any other name returns false, including property names such as
        // zIndex.
        boolean isUi = true;
        switch (member) {
            case "resetLoadmore":
            case "releaseImageList":
            case "recoverImageList":
                isUi = true;
                break;
            default:
                isUi = false;
                break;
        }
        return isUi;
    }

    @Override
    public String[] getMethods() {
        // Matches the cases in invoke and isRunOnUIThread; a name listed here but absent from
        // invoke's switch would be accepted and then do nothing.
        return new String[] {"resetLoadmore", "releaseImageList", "recoverImageList"};
    }

    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        try {
            WXListComponent wxComponent;
            // A target of any other type throws ClassCastException here, and the catch below logs
            // it.
            wxComponent = (WXListComponent) target;
            switch (method) {
                case "resetLoadmore": {
                    wxComponent.resetLoadmore();
                    break;
                }
                case "releaseImageList": {
                    // The size check turns a missing argument into null instead of an index
                    // exception. For example, args ["list"] passes "list", while an empty array
                    // hands null to WXUtils.getString with null as the fallback.
                    wxComponent.releaseImageList(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "recoverImageList": {
                    wxComponent.recoverImageList(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
            }
        } catch (Throwable t) {
            // Swallows every failure, including a null args array, which throws on size() inside
            // the try. The method returns null either way.
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        return null;
    }

    @Override
    public Object setProperty(WXComponent target, String propName, Object propValue) {
        try {
            WXListComponent wxComponent;
            wxComponent = (WXListComponent) target;
            // Property names without a case fall through with no effect, so unsupported properties
            // are ignored silently.
            switch (propName) {
                case "draggable": {
                    // false is the fallback given to WXUtils.getBoolean; draggable, showScrollbar
                    // and scrollable all use it.
                    wxComponent.setDraggable(WXUtils.getBoolean(propValue, false)
                    );
                    break;
                }
                case "showScrollbar": {
                    wxComponent.setShowScrollbar(WXUtils.getBoolean(propValue, false)
                    );
                    break;
                }
                case "columnGap": {
                    // columnGap is the one property read as a float; columnWidth, columnCount,
                    // offsetAccuracy and zIndex go through getInt.
                    wxComponent.setColumnGap(WXUtils.getFloat(propValue)
                    );
                    break;
                }
                case "offsetAccuracy": {
                    wxComponent.setOffsetAccuracy(WXUtils.getInt(propValue)
                    );
                    break;
                }
                case "columnWidth": {
                    wxComponent.setColumnWidth(WXUtils.getInt(propValue)
                    );
                    break;
                }
                case "columnCount": {
                    wxComponent.setColumnCount(WXUtils.getInt(propValue)
                    );
                    break;
                }
                case "scrollable": {
                    wxComponent.setScrollable(WXUtils.getBoolean(propValue, false)
                    );
                    break;
                }
                case "zIndex": {
                    wxComponent.setZIndex(WXUtils.getInt(propValue)
                    );
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke setProperty " + target + "(" + propName + ", " + propValue + ") exception.", t);
        }
        return null;
    }

}
