/*
 * Contract for the playback-info client: configure with init, switch the scheme with setUseHttps,
 * start an asynchronous info request, and report analytics events built from an UpsAtcBean.
 */
package com.youku.ups;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UpsAtcBean;
import com.youku.ups.model.UpsConfig;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestOptions;
import com.youku.ups.codec.CodecInfo;

import java.util.List;

public interface UpsListener {

	void setUseHttps(boolean useHttp);

	void requestUpsInfo(UpsParams params, List<CodecInfo> codecList, UpsRequestOptions requestOptions);

	void reportAtcLog(AtcLogType atcLogType,
			UpsAtcBean utAtcBean);

    void reportAtcVVLog(UpsRequestCase urc, UpsAtcBean atcBean);

	void init(UpsConfig config);
}
