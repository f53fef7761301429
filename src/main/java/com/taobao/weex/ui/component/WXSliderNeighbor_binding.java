/*
 * Forwards script calls and attribute updates to a WXSliderNeighbor. slideTo and the two
 * image-list methods are listed in both getMethods and isRunOnUIThread, so all three are flagged
 * for the UI thread. invoke reads positional arguments behind size checks and converts them with
 * WXUtils. setProperty maps twelve keys to setters: most take strings, index, interval and zIndex
 * take ints, offsetXAccuracy takes a float and scrollable takes a boolean. Any exception,
 * including a failed cast, is logged under "JSMethod", and null is returned.
 */
package com.taobao.weex.ui.component;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.utils.WXUtils;

/**
 * Binding implementation for {@link com.taobao.weex.ui.component.WXSliderNeighbor}
 */

public final class WXSliderNeighbor_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String name) {
        switch (name) {
            case "slideTo":
            case "releaseImageList":
            case "recoverImageList": return true;
        }
        return false;
    }

    @Override
    public String[] getMethods() {
        return new String[]{ "slideTo", "releaseImageList", "recoverImageList" };
    }

    @Override
    public Object invoke(Object component, String method, JSONArray args) {
        try {
            WXSliderNeighbor wxSliderNeighbor = (WXSliderNeighbor) component;
            switch (method) {
                case "slideTo": {
                    // args [2, true] calls slideTo(2, true); args [2] passes null to
                    // WXUtils.getBoolean for the second value, with false as its other argument;
                    // an empty args array also passes null to WXUtils.getInt.
                    wxSliderNeighbor.slideTo(WXUtils.getInt(args.size() > 0 ? args.get(0) : null), WXUtils.getBoolean(args.size() > 1 ? args.get(1) : null, false));
                    break;
                }
                case "releaseImageList": {
                    wxSliderNeighbor.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case "recoverImageList": {
                    wxSliderNeighbor.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                default: break;
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke method "+component+"("+method+") exception.", t);
        }
        return null;
    }


    @Override
    public Object setProperty(WXComponent component, String key, Object param) {
        try {
            WXSliderNeighbor wxSliderNeighbor = (WXSliderNeighbor) component;
            switch (key) {
                case "neighborScale": {
                    // neighborScale, neighborSpace, neighborAlpha and currentItemScale all go
                    // through WXUtils.getString rather than a numeric conversion.
                    wxSliderNeighbor.setNeighborScale(WXUtils.getString(param, null));
                    break;
                }
                case "offsetXAccuracy": {
                    // This is the only float conversion in this binding; the other numeric keys
                    // use WXUtils.getInt.
                    wxSliderNeighbor.setOffsetXAccuracy(WXUtils.getFloat(param));
                    break;
                }
                case "index": {
                    // Both the "index" key and the slideTo method take an int position through
                    // WXUtils.getInt, but only slideTo also takes a boolean.
                    wxSliderNeighbor.setIndex(WXUtils.getInt(param));
                    break;
                }
                case "showIndicators": {
                    // showIndicators and autoPlay arrive as strings, not booleans, unlike
                    // scrollable below.
                    wxSliderNeighbor.setShowIndicators(WXUtils.getString(param, null));
                    break;
                }
                case "interval": {
                    wxSliderNeighbor.setInterval(WXUtils.getInt(param));
                    break;
                }
                case "neighborSpace": {
                    wxSliderNeighbor.setNeighborSpace(WXUtils.getString(param, null));
                    break;
                }
                case "autoPlay": {
                    wxSliderNeighbor.setAutoPlay(WXUtils.getString(param, null));
                    break;
                }
                case "neighborAlpha": {
                    wxSliderNeighbor.setNeighborAlpha(WXUtils.getString(param, null));
                    break;
                }
                case "value": {
                    wxSliderNeighbor.setValue(WXUtils.getString(param, null));
                    break;
                }
                case "scrollable": {
                    // false is passed as the second argument of WXUtils.getBoolean; this is the
                    // only boolean key in this binding.
                    wxSliderNeighbor.setScrollable(WXUtils.getBoolean(param, false));
                    break;
                }
                case "zIndex": {
                    wxSliderNeighbor.setZIndex(WXUtils.getInt(param));
                    break;
                }
                case "currentItemScale": {
                    wxSliderNeighbor.setCurrentItemScale(WXUtils.getString(param, null));
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke setProperty "+component+"("+key+", "+param+") exception.", t);
        }
        return null;
    }

}
