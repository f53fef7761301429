/* Stand-in for the Taobao Open Platform (TOP) SDK: a request to a TOP API method, with its
 * parameters and the class of its answer. */
package com.taobao.api;

import java.util.Map;

public interface TaobaoRequest<T extends TaobaoResponse> {
    String getApiMethodName();

    Map<String, String> getTextParams();

    Class<T> getResponseClass();
}
