/*
 * Startup hook for the default namespace. OrangeListener shares its constant to ignore updates
 * from any other namespace.
 */
package com.youku.passport.orange;

import com.taobao.orange.h;

public class OrangeManager {
    static final String NAMESPACE_DEFAULT = "passport_ott_config";

    public static void init() {
        h.a().a(NAMESPACE_DEFAULT);  //预加载默认命名空间中的配置
        h.a().a(new String[]{NAMESPACE_DEFAULT}, new OrangeListener(), false);  //注册默认命名空间中配置更新的监听器
    }
}
