package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.Account;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.MemberData;
import com.youku.passport.misc.UserInfoManager;
import com.youku.passport.result.Result;
import com.youku.passport.result.TResult;

/**
 * Answer of mtop.youku.vip.xtop.member.verifyByCookie: its data is the membership itself
 * ({"oneId", "identities"}), without a result code. Without a callback a valid answer updates the
 * stored VIP state.
 */
public class QueryMemberAdapter extends RequestAdapterAbs<TResult<MemberData>> {
    public QueryMemberAdapter() {
        super(null);
    }

    public QueryMemberAdapter(ICallback<TResult<MemberData>> callback) {
        super(callback);
    }

    @Override
    protected TResult<MemberData> newResult() {
        return new TResult<>();
    }

    @Override
    protected int codeOf(JSONObject data) {
        return data == null ? Result.NETWORK_ERROR : Result.SUCCESS;
    }

    @Override
    protected void onContent(JSONObject data, TResult<MemberData> result) {
        result.data = MemberData.parse(data);
        if (mCallback == null && result.data.isValid()) {
            Account.AccountUtil.updateMemberInfo(result.data.isOttVip());
            UserInfoManager.getInstance().updateMemberInfo(result.data);
        }
    }
}
