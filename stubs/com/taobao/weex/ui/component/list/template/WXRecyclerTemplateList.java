/* Stand-in for the Weex SDK's "recycle-list": it keeps the list data a page sets and changes; the
 * rows are rendered by the app's own template list (grid-template). */
package com.taobao.weex.ui.component.list.template;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.WXListComponent;

import java.util.Map;

public class WXRecyclerTemplateList extends WXListComponent {
    private JSONArray mListData = new JSONArray();

    public WXRecyclerTemplateList(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public JSONArray getListData() {
        return mListData;
    }

    public void setListData(Object data) {
        mListData = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
    }

    public void appendData(JSONArray data) {
        if (data != null) {
            mListData.addAll(data);
        }
    }

    public void appendRange(int index, JSONArray data) {
        insertRange(index, data);
    }

    public void insertData(int index, Object data) {
        if (data != null && index >= 0 && index <= mListData.size()) {
            mListData.add(index, data);
        }
    }

    public void insertRange(int index, JSONArray data) {
        if (data != null && index >= 0 && index <= mListData.size()) {
            mListData.addAll(index, data);
        }
    }

    public void updateData(int index, Object data) {
        if (data != null && index >= 0 && index < mListData.size()) {
            mListData.set(index, data);
        }
    }

    public void removeData(int index, int count) {
        for (int i = 0; i < count && index >= 0 && index < mListData.size(); i++) {
            mListData.remove(index);
        }
    }

    /**
     * Does nothing in this stub, unlike Weex, whose recycle-list scrolls to the cell at the index.
     */
    public void scrollTo(int index, Map<String, Object> options) {
    }
}
