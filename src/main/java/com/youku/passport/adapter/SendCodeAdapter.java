/*
 * Reports a send-code answer by its result code and message alone, adding nothing to
 * RequestAdapter.
 */
package com.youku.passport.adapter;

import com.youku.passport.callback.ICallback;
import com.youku.passport.result.Result;

/**
 * Answer of mtop.youku.passport.ottservice.sendMobileCode.
 */
public class SendCodeAdapter extends RequestAdapter {
    public SendCodeAdapter(ICallback<Result> callback) {
        super(callback);
    }
}
