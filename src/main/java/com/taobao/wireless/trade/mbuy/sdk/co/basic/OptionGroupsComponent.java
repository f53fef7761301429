/*
 * Component whose "groups" array is turned into OptionGroup objects. The list is built at
 * construction and rebuilt when new data is set.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 选项组component
 */

public class OptionGroupsComponent extends ComponentBase {

    private List<OptionGroup> groups;

    public OptionGroupsComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);
        // A missing array, or any group that fails to parse, aborts construction.
        this.groups = parseGroups(fields.getJSONArray("groups"));
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        try{
            // For new data, the same failure is swallowed and the old group list stays, while the
            // base class already holds the new data.
            this.groups = parseGroups(this.fields.getJSONArray("groups"));
        } catch(Throwable e) {
            // ignore exception
        }
    }

    private List<OptionGroup> parseGroups(JSONArray groups) {
        if (groups == null)
            throw new IllegalStateException();
        List<OptionGroup> result = new ArrayList<OptionGroup>(groups.size());
        // There is no per-item catch, so one bad group rejects the whole array, e.g. two good
        // groups plus one null entry yields no new list.
        for (Object o : groups) {
            result.add(new OptionGroup((JSONObject) o));
        }
        return result;
    }
}
