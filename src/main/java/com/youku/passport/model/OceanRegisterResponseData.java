package com.youku.passport.model;

import com.youku.passport.rpc.RpcResponse;

/**
 * Answer of mtop.havana.register.sdk.direct.register.
 */
public class OceanRegisterResponseData extends RpcResponse<OceanRegisterResult> {
}
