package com.youku.passport.model;

import com.youku.passport.data.LoginReturnData;
import com.youku.passport.rpc.RpcResponse;

/**
 * Answer of the SMS, QR code and token logins.
 */
public class QrLoginResponse extends RpcResponse<LoginReturnData> {
}
