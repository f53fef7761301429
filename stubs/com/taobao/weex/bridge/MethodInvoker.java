/* Stand-in for the Weex SDK's reflective call of a bound method. */
package com.taobao.weex.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * Calls a reflected method on a receiver, reading its generic parameter types once when built.
 */
public class MethodInvoker implements Invoker {
    final Method mMethod;
    final Type[] mParam;
    final boolean mRunOnUIThread;

    public MethodInvoker(Method method, boolean runOnUIThread) {
        mMethod = method;
        mParam = method.getGenericParameterTypes();
        mRunOnUIThread = runOnUIThread;
    }

    @Override
    public Object invoke(Object receiver, Object... params) throws InvocationTargetException, IllegalAccessException {
        return mMethod.invoke(receiver, params);
    }

    @Override
    public Type[] getParameterTypes() {
        return mParam;
    }

    @Override
    public boolean isRunOnUIThread() {
        return mRunOnUIThread;
    }

    @Override
    public String toString() {
        return mMethod.getName();
    }
}
