/* Stand-in for the mtop SDK's remote business listener (the callbacks of a RemoteBusiness
 * request): a request ends in exactly one of the three. */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface a_2 {

    /** The gateway answered SUCCESS. */
    void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext);

    /** The gateway answered with a business error. */
    void onError(int requestType, MtopResponse response, Object requestContext);

    /** The request failed on the way (network, gateway system error). */
    void onSystemError(int requestType, MtopResponse response, Object requestContext);
}
