/* Stand-in for the Weex SDK's "input": a platform text field. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

public class WXInput extends WXComponent<EditText> {

    public WXInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected EditText initComponentHostView(@NonNull Context context) {
        return new EditText(context);
    }

    public void setValue(String value) {
        getHostView().setText(value);
    }

    public void setPlaceholder(String placeholder) {
        getHostView().setHint(placeholder);
    }

    public void setPlaceholderColor(String color) {
        getHostView().setHintTextColor(WXResourceUtils.getColor(color, 0xff999999));
    }

    public void setColor(String color) {
        getHostView().setTextColor(WXResourceUtils.getColor(color, 0xff000000));
    }

    public void setFontSize(String fontSize) {
        getHostView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                WXViewUtils.getRealPxByWidth(WXUtils.getFloat(fontSize, 32f), getInstance().getInstanceViewPortWidth()));
    }

    public void setTextAlign(String align) {
        getHostView().setGravity(("center".equals(align) ? Gravity.CENTER_HORIZONTAL
                : "right".equals(align) ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
    }

    public void setType(String type) {
        // Only number and password change the input type; email, tel, url, date and time fall back
        // to plain text, which the SDK maps to their own types or pickers.
        getHostView().setInputType("number".equals(type) ? InputType.TYPE_CLASS_NUMBER
                : "password".equals(type) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
    }

    public void setMaxlength(int maxLength) {
        getHostView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setMaxLength(int maxLength) {
        setMaxlength(maxLength);
    }

    public void setLines(int lines) {
        getHostView().setLines(lines);
    }

    public void setSingleLine(boolean singleLine) {
        getHostView().setSingleLine(singleLine);
    }

    public void setAutofocus(boolean autofocus) {
        if (autofocus) {
            focus();
        }
    }

    /**
     * Does nothing here, whereas the SDK sets the keyboard's action button.
     */
    public void setReturnKeyType(String type) {
    }

    /**
     * max and min, like the formatter below, are ignored here, whereas the SDK uses them to bound
     * date and time pickers and to format text.
     */
    public void setMax(String max) {
    }

    public void setMin(String min) {
    }

    public void setTextFormatter(JSONObject formatter) {
    }

    public void setSelectionRange(int start, int end) {
        int length = getHostView().getText().length();
        getHostView().setSelection(Math.min(start, length), Math.min(end, length));
    }

    public void getSelectionRange(String callbackId) {
        Map<String, Object> result = new HashMap<>();
        result.put("selectionStart", getHostView().getSelectionStart());
        result.put("selectionEnd", getHostView().getSelectionEnd());
        new SimpleJSCallback(getInstanceId(), callbackId).invoke(result);
    }

    public void focus() {
        getHostView().requestFocus();
    }

    public void blur() {
        getHostView().clearFocus();
    }
}
