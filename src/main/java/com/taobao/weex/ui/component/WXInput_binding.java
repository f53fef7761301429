/*
 * Binds a WXInput component's five script methods and its attribute keys. getMethods and
 * isRunOnUIThread share the same five names, so focus, blur, selection and formatter calls are all
 * flagged as UI-thread work. invoke reads positional arguments behind size checks, so missing ones
 * arrive as null before conversion. setProperty converts each value with WXUtils to the type its
 * setter takes. Every failure, from a bad cast to a conversion error, is logged under "JSMethod",
 * and invoke always returns null, getSelectionRange included.
 */
package com.taobao.weex.ui.component;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.utils.WXUtils;

/**
 * Binding implementation for {@link com.taobao.weex.ui.component.WXInput}
 */

public final class WXInput_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String name) {
        switch (name) {
            case "getSelectionRange":
            case "setTextFormatter":
            case "blur":
            case "focus":
            case "setSelectionRange": return true;
        }
        return false;
    }

    @Override
    public String[] getMethods() {
        return new String[]{ "getSelectionRange", "setTextFormatter", "blur", "focus", "setSelectionRange" };
    }

    @Override
    public Object invoke(Object component, String method, JSONArray args) {
        try {
            WXInput wxInput = (WXInput) component;
            switch (method) {
                case "getSelectionRange": {
                    // The first script argument is passed as a string; whatever getSelectionRange
                    // produces is not returned by invoke.
                    wxInput.getSelectionRange(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case "setTextFormatter": {
                    // getJSONObject turns the first element into a fastjson JSONObject; an element
                    // that cannot be converted throws, and the catch below logs it.
                    wxInput.setTextFormatter(args.size() > 0 ? args.getJSONObject(0) : null);
                    break;
                }
                case "blur": {
                    wxInput.blur();
                    break;
                }
                case "focus": {
                    wxInput.focus();
                    break;
                }
                case "setSelectionRange": {
                    // Each end is checked separately: args [3, 7] gives setSelectionRange(3, 7),
                    // while args [3] passes null to WXUtils.getInt for the second end.
                    wxInput.setSelectionRange(WXUtils.getInt(args.size() > 0 ? args.get(0) : null), WXUtils.getInt(args.size() > 1 ? args.get(1) : null));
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
            WXInput wxInput = (WXInput) component;
            switch (key) {
                case "singleline": {
                    // false is passed as the second argument of WXUtils.getBoolean for both
                    // boolean keys, singleline and autofocus.
                    wxInput.setSingleLine(WXUtils.getBoolean(param, false));
                    break;
                }
                case "color": {
                    wxInput.setColor(WXUtils.getString(param, null));
                    break;
                }
                case "textAlign": {
                    wxInput.setTextAlign(WXUtils.getString(param, null));
                    break;
                }
                // Matching is case-sensitive, so "maxlength" here and "maxLength" below are
                // distinct keys that call different setters, setMaxlength and setMaxLength.
                case "maxlength": {
                    wxInput.setMaxlength(WXUtils.getInt(param));
                    break;
                }
                case "max": {
                    wxInput.setMax(WXUtils.getString(param, null));
                    break;
                }
                case "type": {
                    wxInput.setType(WXUtils.getString(param, null));
                    break;
                }
                case "autofocus": {
                    wxInput.setAutofocus(WXUtils.getBoolean(param, false));
                    break;
                }
                case "returnKeyType": {
                    wxInput.setReturnKeyType(WXUtils.getString(param, null));
                    break;
                }
                case "min": {
                    wxInput.setMin(WXUtils.getString(param, null));
                    break;
                }
                case "placeholderColor": {
                    wxInput.setPlaceholderColor(WXUtils.getString(param, null));
                    break;
                }
                case "fontSize": {
                    // fontSize, max and min go through as strings, unlike maxlength and lines,
                    // which are converted to int here.
                    wxInput.setFontSize(WXUtils.getString(param, null));
                    break;
                }
                case "placeholder": {
                    wxInput.setPlaceholder(WXUtils.getString(param, null));
                    break;
                }
                case "lines": {
                    wxInput.setLines(WXUtils.getInt(param));
                    break;
                }
                case "value": {
                    wxInput.setValue(WXUtils.getString(param, null));
                    break;
                }
                case "maxLength": {
                    wxInput.setMaxLength(WXUtils.getInt(param));
                    break;
                }
                case "zIndex": {
                    wxInput.setZIndex(WXUtils.getInt(param));
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke setProperty "+component+"("+key+", "+param+") exception.", t);
        }
        return null;
    }

}
