/* Stand-in for the Weex SDK's maker of module instances of one class; calls go through the class's
 * generated binding (<Class>_binding) when it has one, else through the reflective binding. */
package com.taobao.weex.common;

import com.taobao.weex.bridge.ModuleFactory;

public class TypeModuleFactory<T extends WXModule> implements ModuleFactory<T> {
    private final Class<T> mClazz;
    private IWXModuleBinding mBinding;

    public TypeModuleFactory(Class<T> clazz) {
        mClazz = clazz;
    }

    @Override
    public T buildInstance() throws IllegalAccessException, InstantiationException {
        return mClazz.newInstance();
    }

    @Override
    public synchronized IWXModuleBinding getBinding() {
        if (mBinding == null) {
            try {
                mBinding = (IWXModuleBinding) Class.forName(mClazz.getName() + "_binding").newInstance();
            } catch (Exception | LinkageError e) {
                mBinding = new DefaultModuleBinding(mClazz);
            }
        }
        return mBinding;
    }

    public String[] getMethods() {
        return getBinding().getMethods();
    }
}
