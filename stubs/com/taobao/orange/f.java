/* Stand-in for the orange remote-config SDK's listener of a namespace's updates. */
package com.taobao.orange;

import java.util.Map;

public interface f {

    /** The namespace's values changed; configs holds "configVersion" and "fromCache". */
    void onConfigUpdate(String namespace, Map<String, String> configs);
}
