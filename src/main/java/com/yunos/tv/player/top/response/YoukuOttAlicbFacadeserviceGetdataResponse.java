package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoResponse;

/** The answer of the compliance data request: its "model" holds the data as JSON text. */
public class YoukuOttAlicbFacadeserviceGetdataResponse extends TaobaoResponse {
}
