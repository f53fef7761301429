/* Stand-in for the Weex SDK's maker of module instances. */
package com.taobao.weex.bridge;

import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.common.WXModule;

public interface ModuleFactory<T extends WXModule> {
    T buildInstance() throws IllegalAccessException, InstantiationException;

    IWXModuleBinding getBinding();
}
