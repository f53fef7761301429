/* Stand-in for the Weex SDK's component holder: made by its creator (else by the class's
 * (instance, dom, parent) constructor), reached through the class's generated binding
 * (<Class>_binding) when it has one, else through the reflective binding. */
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.DefaultComponentBinding;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;

/**
 * Reaches the component class through a single binding object, either generated or reflective, and
 * builds it only through its three-argument constructor, whereas the SDK's holder scans the class
 * for annotated setters and methods and tries more constructor shapes.
 */
public class SimpleComponentHolder implements IFComponentHolder {
    private final Class<? extends WXComponent> mClz;
    private final ComponentCreator mCreator;
    private IWXComponentBinding mBinding;

    public SimpleComponentHolder(Class<? extends WXComponent> clz) {
        this(clz, null);
    }

    public SimpleComponentHolder(Class<? extends WXComponent> clz, ComponentCreator customCreator) {
        mClz = clz;
        mCreator = customCreator;
    }

    public Class<? extends WXComponent> getComponentClass() {
        return mClz;
    }

    @Override
    public WXComponent createInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        if (mCreator != null) {
            return mCreator.createInstance(instance, node, parent);
        }
        try {
            return mClz.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class)
                    .newInstance(instance, node, parent);
        } catch (NoSuchMethodException e) {
            throw new InstantiationException(mClz.getName() + " has no (instance, dom, parent) constructor");
        }
    }

    @Override
    public synchronized IWXComponentBinding getBinding() {
        if (mBinding == null) {
            try {
                mBinding = (IWXComponentBinding) Class.forName(mClz.getName() + "_binding").newInstance();
            } catch (Exception | LinkageError e) {
                mBinding = new DefaultComponentBinding(mClz);
            }
        }
        return mBinding;
    }
}
