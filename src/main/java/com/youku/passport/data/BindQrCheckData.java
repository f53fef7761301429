package com.youku.passport.data;

import com.youku.passport.rpc.RpcResponse;

/**
 * Answer of mtop.alibaba.ucc.bind.qrcode.check: returnValue is the ScanBindListener status.
 */
public class BindQrCheckData extends RpcResponse<Integer> {
}
