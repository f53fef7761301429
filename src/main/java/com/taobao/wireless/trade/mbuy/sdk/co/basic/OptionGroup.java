/*
 * Wraps one group's JSON object, exposing its title and required flag, and eagerly converts its
 * "options" array into SelectOption objects.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OptionGroup {
    private JSONObject json;
    private List<SelectOption> options;

    public OptionGroup(JSONObject object) {
        // A null object or a missing options array throws IllegalStateException, so a constructed
        // group always has a list.
        if (object == null)
            throw new IllegalStateException();
        this.json = object;
        parseOptions(object.getJSONArray("options"));
    }

    private void parseOptions(JSONArray array) {
        if (array == null)
            throw new IllegalStateException();

        options = new ArrayList<SelectOption>(array.size());

        for (Object o : array) {
            // A null entry makes SelectOption throw and fails the whole group, unlike the
            // per-option skipping in AbstractOptionsComponent.
            options.add(new SelectOption((JSONObject) o));
        }
    }

    public String getTitle() {
        return json.getString("title");
    }

    public boolean isRequired() {
        // getBooleanValue gives false when "required" is absent.
        return json.getBooleanValue("required");
    }

    @Override
    public String toString() {
        return "[title=" + getTitle() + ", required=" + isRequired() + ", options=" + options + "]";
    }
}
