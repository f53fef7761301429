package com.youku.passport.model;

import com.youku.passport.rpc.RpcResponse;

import java.util.Map;

/**
 * Answer of mtop.taobao.commonuse.mloginService.genQrCode.
 */
public class GenQrResponse extends RpcResponse<Map<String, Object>> {
}
