/*
 * Parses a successful partner query into a TResult whose data holds one PartnerData per element of
 * the content array. The base class calls onContent only on success and hands the filled result to
 * the callback given at construction.
 */
package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.PartnerData;
import com.youku.passport.result.TResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of mtop.youku.passport.ottservice.queryPartnerInfo: content is the list of bound
 * partner accounts.
 */
public class QueryPartnerAdapter extends RequestAdapterAbs<TResult<List<PartnerData>>> {
    public QueryPartnerAdapter(ICallback<TResult<List<PartnerData>>> callback) {
        super(callback);
    }

    @Override
    protected TResult<List<PartnerData>> newResult() {
        return new TResult<>();
    }

    @Override
    protected void onContent(JSONObject data, TResult<List<PartnerData>> result) {
        JSONArray content = data.getJSONArray("content");
        // The list is created before the loop, so a missing content array yields an empty list
        // rather than null data.
        result.data = new ArrayList<>();
        for (int i = 0; content != null && i < content.size(); i++) {
            JSONObject item = content.getJSONObject(i);
            PartnerData partner = new PartnerData();
            partner.ytid = item.getString("ytid");
            partner.tuid = item.getString("tuid");
            partner.tlsite = item.getString("tlsite");
            partner.thirdpartyNickname = item.getString("thirdpartyNickname");
            result.data.add(partner);
        }
    }
}
