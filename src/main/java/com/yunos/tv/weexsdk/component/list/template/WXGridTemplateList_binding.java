/*
 * Dispatches JavaScript method calls and property updates to a WXGridTemplateList by name.
 * getMethods lists the 17 exposed names, and isRunOnUIThread reports which must run on the UI
 * thread. invoke casts the component, converts the positional JSONArray arguments with WXUtils and
 * fastjson, and calls the matching method, while setProperty does the same for attribute keys.
 * Both entry points log any Throwable as a warning and return null on every path, so the caller
 * never sees a failure.
 */
package com.yunos.tv.weexsdk.component.list.template;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;

//WXGridTemplateList
public final class WXGridTemplateList_binding implements IWXComponentBinding {

    /**
     * Every name returned by getMethods is listed here, so every exposed method reports true; any
     * other name reports false.
     */
    @Override
    public boolean isRunOnUIThread(String methodName) {
        switch (methodName) {
            case "scrollTo":
            case "setKeyListener":
            case "setUnhandledKeyListener":
            case "requestFocus":
            case "getSelectedPosition":
            case "scrollToNext":
            case "scrollToPrevious":
            case "resetLoadmore":
            case "setListData":
            case "updateData":
            case "insertData":
            case "removeData":
            case "insertRange":
            case "appendData":
            case "appendRange":
            case "releaseImageList":
            case "recoverImageList":
                return true;
        }
        return false;
    }

    @Override
    public String[] getMethods() {
        // Each of these names has a matching case both in invoke and in isRunOnUIThread, so
        // exposing a new method means updating all three.
        return new String[]{"requestFocus", "resetLoadmore", "updateData", "setListData", "setKeyListener", "scrollToPrevious", "insertData", "scrollToNext", "scrollTo", "appendData", "appendRange", "setUnhandledKeyListener", "getSelectedPosition", "releaseImageList", "recoverImageList", "removeData", "insertRange"};
    }

    /**
     * Arguments are positional. A missing index is passed to its converter as null instead of
     * throwing, and a method name with no case does nothing.
     */
    @Override
    public Object invoke(Object component, String methodName, JSONArray args) {
        try {
            WXGridTemplateList instance = (WXGridTemplateList) component;
            switch (methodName) {
                case "appendData":
                    // Array arguments are read back as text with getString and reparsed into a
                    // JSONArray by fastjson.
                    instance.appendData(com.alibaba.fastjson.JSON.parseObject(args.size() > 0 ? args.getString(0) : null, com.alibaba.fastjson.JSONArray.class));
                    break;
                case "appendRange":
                    // Takes an integer from index 0 and a JSON array from index 1.
                    instance.appendRange(com.taobao.weex.utils.WXUtils.getInt(args.size() > 0 ? args.get(0) : null), com.alibaba.fastjson.JSON.parseObject(args.size() > 1 ? args.getString(1) : null, com.alibaba.fastjson.JSONArray.class));
                    break;
                case "setUnhandledKeyListener":
                    // The callback id at index 1 is wrapped in a SimpleJSCallback bound to this
                    // component's instance id; the flag at index 2 falls back to false.
                    instance.setUnhandledKeyListener(com.alibaba.fastjson.JSON.parseObject(args.size() > 0 ? args.getString(0) : null, com.alibaba.fastjson.JSONArray.class), new com.taobao.weex.bridge.SimpleJSCallback(instance.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")), com.taobao.weex.utils.WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false));
                    break;
                case "releaseImageList":
                    instance.releaseImageList(com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case "getSelectedPosition":
                    instance.getSelectedPosition(new com.taobao.weex.bridge.SimpleJSCallback(instance.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                case "setListData":
                    // The payload is parsed as a plain Object, so fastjson may yield an object, an
                    // array or a scalar.
                    instance.setListData(com.alibaba.fastjson.JSON.parseObject(args.size() > 0 ? args.getString(0) : null, java.lang.Object.class));
                    break;
                case "scrollToNext":
                    instance.scrollToNext(com.taobao.weex.utils.WXUtils.getBoolean(args.size() > 0 ? args.get(0) : null, false));
                    break;
                case "scrollTo":
                    // Both flags fall back to false; this getBoolean overload returns a Boolean,
                    // which is unboxed before the call.
                    instance.scrollTo(com.taobao.weex.utils.WXUtils.getInt(args.size() > 0 ? args.get(0) : null), com.taobao.weex.utils.WXUtils.getBoolean(args.size() > 1 ? args.get(1) : null, java.lang.Boolean.valueOf(false)).booleanValue(), com.taobao.weex.utils.WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, java.lang.Boolean.valueOf(false)).booleanValue());
                    break;
                case "updateData":
                    instance.updateData(com.taobao.weex.utils.WXUtils.getInt(args.size() > 0 ? args.get(0) : null), com.alibaba.fastjson.JSON.parseObject(args.size() > 1 ? args.getString(1) : null, java.lang.Object.class));
                    break;
                case "insertData":
                    instance.insertData(com.taobao.weex.utils.WXUtils.getInt(args.size() > 0 ? args.get(0) : null), com.alibaba.fastjson.JSON.parseObject(args.size() > 1 ? args.getString(1) : null, java.lang.Object.class));
                    break;
                case "setKeyListener":
                    instance.setKeyListener(com.alibaba.fastjson.JSON.parseObject(args.size() > 0 ? args.getString(0) : null, com.alibaba.fastjson.JSONArray.class), new com.taobao.weex.bridge.SimpleJSCallback(instance.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")), com.taobao.weex.utils.WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false));
                    break;
                case "requestFocus":
                    instance.requestFocus();
                    break;
                case "removeData":
                    instance.removeData(com.taobao.weex.utils.WXUtils.getInt(args.size() > 0 ? args.get(0) : null), com.taobao.weex.utils.WXUtils.getInt(args.size() > 1 ? args.get(1) : null));
                    break;
                case "insertRange":
                    instance.insertRange(com.taobao.weex.utils.WXUtils.getInt(args.size() > 0 ? args.get(0) : null), com.alibaba.fastjson.JSON.parseObject(args.size() > 1 ? args.getString(1) : null, com.alibaba.fastjson.JSONArray.class));
                    break;
                case "scrollToPrevious":
                    instance.scrollToPrevious(com.taobao.weex.utils.WXUtils.getBoolean(args.size() > 0 ? args.get(0) : null, false));
                    break;
                case "recoverImageList":
                    instance.recoverImageList(com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case "resetLoadmore":
                    instance.resetLoadmore();
                    break;
            }

        } catch (Throwable e) {
            // Any Throwable, including a ClassCastException when the component is not a
            // WXGridTemplateList, is logged and swallowed here.
            android.util.Log.w("JSMethod", "invoke method " + component + "(" + methodName + ") exception.", e);
        }
        return null;
    }

    @Override
    public Object setProperty(WXComponent component, String key, Object param) {
        try {
            WXGridTemplateList instance = (WXGridTemplateList) component;
            switch (key) {
                case "minScrollMS":
                    instance.setMinScrollMS(com.taobao.weex.utils.WXUtils.getInt(param));
                    break;
                case "zIndex":
                    instance.setZIndex(com.taobao.weex.utils.WXUtils.getInt(param));
                    break;
                case "focusable":
                    // Boolean keys such as this one and showScrollbar pass false as the fallback
                    // to WXUtils.getBoolean.
                    instance.setFocusable(com.taobao.weex.utils.WXUtils.getBoolean(param, false));
                    break;
                case "maxPendingMoves":
                    instance.setMaxPendingMoves(com.taobao.weex.utils.WXUtils.getInt(param));
                    break;
                case "columnWidth":
                    instance.setColumnWidth(com.taobao.weex.utils.WXUtils.getInt(param));
                    break;
                case "showScrollbar":
                    instance.setShowScrollbar(com.taobao.weex.utils.WXUtils.getBoolean(param, false));
                    break;
                case "offsetAccuracy":
                    instance.setOffsetAccuracy(com.taobao.weex.utils.WXUtils.getInt(param));
                    break;
            }
        } catch (Throwable e) {
            android.util.Log.w("JSMethod", "invoke setProperty " + component + "(" + key + ", " + param + ") exception.", e);
        }
        return null;
    }
}
