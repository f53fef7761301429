/*
 * Forwards each provider hook of ContentResolver to the hook of the same name on the application's
 * resolver, looked up once by reflection in the constructor. find walks from that resolver's class
 * up through its superclasses to the first non-abstract declaration with the given parameter
 * types, and makes it accessible. A hook that is not found stays null. call invokes a hook on the
 * application's resolver and turns a missing hook or a failed call into null.
 */
package com.yunos.datacenter.database.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * A content resolver of the application's own: it reaches providers through the application's
 * resolver (its provider hooks, found by reflection). isInitSuccess tells whether they were
 * found; when not, callers use the application's resolver itself.
 */
public class MyApplicationContentResolver extends ContentResolver {
    private final ContentResolver base;
    private final Method acquire;
    private final Method release;
    private final Method acquireUnstable;
    private final Method releaseUnstable;
    private final Method unstableDied;

    public MyApplicationContentResolver(Context context) {
        super(context);
        // Must be assigned before the find calls below, since find searches this object's class.
        base = context.getContentResolver();
        acquire = find("acquireProvider", Context.class, String.class);
        release = find("releaseProvider", IContentProvider.class);
        acquireUnstable = find("acquireUnstableProvider", Context.class, String.class);
        releaseUnstable = find("releaseUnstableProvider", IContentProvider.class);
        unstableDied = find("unstableProviderDied", IContentProvider.class);
    }

    private Method find(String name, Class<?>... types) {
        for (Class<?> c = base == null ? null : base.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                // An abstract declaration cannot be invoked, so it is skipped and the search goes
                // on to the superclass.
                if (!java.lang.reflect.Modifier.isAbstract(m.getModifiers())) {
                    m.setAccessible(true);
                    return m;
                }
            } catch (NoSuchMethodException | RuntimeException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public boolean isInitSuccess() {
        return acquire != null && release != null && acquireUnstable != null && releaseUnstable != null
                && unstableDied != null;
    }

    private Object call(Method m, Object... args) {
        try {
            // An exception thrown inside the hook arrives wrapped as InvocationTargetException, a
            // ReflectiveOperationException, so it is logged and gives null as well.
            return m == null ? null : m.invoke(base, args);
        } catch (ReflectiveOperationException e) {
            Log.w("MyAppContentResolver", "provider call failed: " + m.getName(), e);
            return null;
        }
    }

    @Override
    protected IContentProvider acquireProvider(Context c, String name) {
        return (IContentProvider) call(acquire, c, name);
    }

    @Override
    public boolean releaseProvider(IContentProvider icp) {
        // Boolean.TRUE.equals reads the null of a missing or failed hook as false.
        return Boolean.TRUE.equals(call(release, icp));
    }

    @Override
    protected IContentProvider acquireUnstableProvider(Context c, String name) {
        return (IContentProvider) call(acquireUnstable, c, name);
    }

    @Override
    public boolean releaseUnstableProvider(IContentProvider icp) {
        return Boolean.TRUE.equals(call(releaseUnstable, icp));
    }

    @Override
    public void unstableProviderDied(IContentProvider icp) {
        call(unstableDied, icp);
    }
}
