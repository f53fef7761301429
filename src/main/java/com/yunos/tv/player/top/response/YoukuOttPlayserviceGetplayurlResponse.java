package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoResponse;

/** The answer of the TaoTV play URL request: its "result" holds the program's play info. */
public class YoukuOttPlayserviceGetplayurlResponse extends TaobaoResponse {
}
