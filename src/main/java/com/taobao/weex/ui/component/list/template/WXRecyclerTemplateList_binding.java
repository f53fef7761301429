/*
 * Routes script calls and property updates to a WXRecyclerTemplateList by name. getMethods and
 * isRunOnUIThread cover the same eleven names, and every one of them is marked as UI-thread work.
 * invoke casts the target and reads positional arguments from the JSON array. Indexes are read
 * with WXUtils.getInt, and list or data payloads are read as text and parsed by fastjson into the
 * type each method expects. Every failure is logged under the JSMethod tag, and both dispatch
 * methods return null.
 */
package com.taobao.weex.ui.component.list.template;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXRecyclerTemplateList_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String member) {
        // True for exactly the eleven method names in the switch; every other name falls to the
        // default and returns false.
        boolean isUi = true;
        switch (member) {
            case "appendData":
            case "appendRange":
            case "resetLoadmore":
            case "releaseImageList":
            case "updateData":
            case "recoverImageList":
            case "setListData":
            case "insertData":
            case "removeData":
            case "insertRange":
            case "scrollTo":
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
        // The same eleven names as the invoke switch. Keep the two in step, or a listed name will
        // reach invoke and match no case.
        return new String[] {"appendData", "appendRange", "resetLoadmore", "releaseImageList", "updateData", "recoverImageList", "setListData", "insertData", "removeData", "insertRange", "scrollTo"};
    }

    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        try {
            WXRecyclerTemplateList wxComponent;
            // A mismatched target throws ClassCastException, which the outer catch logs.
            wxComponent = (WXRecyclerTemplateList) target;
            switch (method) {
                case "appendData": {
                    // Element 0 is taken as text with args.getString and then parsed into a
                    // JSONArray. An empty args array sends null text to parseObject.
                    wxComponent.appendData(JSON.parseObject((args.size() > 0 ? args.getString(0) : null), JSONArray.class)
                    );
                    break;
                }
                case "appendRange": {
                    // Position 0 is the int and position 1 is the parsed array. For example, args
                    // [5, [..]] calls appendRange(5, parsedArray).
                    wxComponent.appendRange(WXUtils.getInt((args.size() > 0 ? args.get(0) : null)), JSON.parseObject((args.size() > 1 ? args.getString(1) : null), JSONArray.class)
                    );
                    break;
                }
                case "resetLoadmore": {
                    wxComponent.resetLoadmore();
                    break;
                }
                case "releaseImageList": {
                    wxComponent.releaseImageList(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "updateData": {
                    // The payload is parsed as Object, so its runtime type depends on the JSON
                    // text: an object, an array or a scalar.
                    wxComponent.updateData(WXUtils.getInt((args.size() > 0 ? args.get(0) : null)), JSON.parseObject((args.size() > 1 ? args.getString(1) : null), Object.class)
                    );
                    break;
                }
                case "recoverImageList": {
                    wxComponent.recoverImageList(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "setListData": {
                    // Same parsing as updateData's payload, but taken from position 0, with no
                    // index argument.
                    wxComponent.setListData(JSON.parseObject((args.size() > 0 ? args.getString(0) : null), Object.class)
                    );
                    break;
                }
                case "insertData": {
                    wxComponent.insertData(WXUtils.getInt((args.size() > 0 ? args.get(0) : null)), JSON.parseObject((args.size() > 1 ? args.getString(1) : null), Object.class)
                    );
                    break;
                }
                case "removeData": {
                    // Both arguments go through getInt. For example, args [4, 2] calls
                    // removeData(4, 2), and a one-element array passes getInt(null) as the second
                    // value.
                    wxComponent.removeData(WXUtils.getInt((args.size() > 0 ? args.get(0) : null)), WXUtils.getInt((args.size() > 1 ? args.get(1) : null))
                    );
                    break;
                }
                case "insertRange": {
                    // Same argument layout as appendRange, with the int at position 0 and the JSON
                    // array parsed from position 1.
                    wxComponent.insertRange(WXUtils.getInt((args.size() > 0 ? args.get(0) : null)), JSON.parseObject((args.size() > 1 ? args.getString(1) : null), JSONArray.class)
                    );
                    break;
                }
                case "scrollTo": {
                    // The anonymous TypeReference subclass keeps the generic Map<String,Object>
                    // type, so fastjson parses position 1 into a map rather than a raw object.
                    wxComponent.scrollTo(WXUtils.getInt((args.size() > 0 ? args.get(0) : null)), JSON.parseObject((args.size() > 1 ? args.getString(1) : null), new TypeReference<Map<String,Object>>() {
                    })
                    );
                    break;
                }
            }
        } catch (Throwable t) {
            // Logs the target, the method name and the throwable; the caller receives null whether
            // or not the call succeeded.
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        return null;
    }

    @Override
    public Object setProperty(WXComponent target, String propName, Object propValue) {
        try {
            WXRecyclerTemplateList wxComponent;
            wxComponent = (WXRecyclerTemplateList) target;
            // Mirrors the list component's property set without a draggable case, so draggable is
            // ignored for this component.
            switch (propName) {
                case "showScrollbar": {
                    wxComponent.setShowScrollbar(WXUtils.getBoolean(propValue, false)
                    );
                    break;
                }
                case "columnGap": {
                    // As elsewhere in this class, only columnGap is converted with getFloat.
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
