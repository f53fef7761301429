package com.yunos.tv.weexsdk.component.list.template;

import com.taobao.weex.el.parse.ArrayStack;

import java.util.HashMap;
import java.util.Map;

/**
 * What one row's template render reads: the scope stack (the list's variables, then the row's
 * data), the variables, the row and its state.
 */
public class CellRenderContext {
    public CellRenderState renderState;
    public ArrayStack stack = new ArrayStack();
    public Map<String, Object> map = new HashMap<>();
    public WXGridTemplateList templateList;
    public int position;

    public void clear() {
        stack.clear();
        map.clear();
        renderState = null;
        templateList = null;
        position = 0;
    }
}
