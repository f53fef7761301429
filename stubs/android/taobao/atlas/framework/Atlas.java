/* Stand-in for the Atlas plug-in framework. The app is one APK here, so there are no bundles to
 * load; the stand-in keeps the hook that the app registers. */
package android.taobao.atlas.framework;

import android.taobao.atlas.runtime.ClassNotFoundInterceptorCallback;

public class Atlas {

    /** Told before an external bundle is installed. */
    public interface ExternalBundleInstallReminder {
    }

    private static final Atlas instance = new Atlas();
    private ClassNotFoundInterceptorCallback classNotFoundCallback;

    public static Atlas getInstance() {
        return instance;
    }

    public void setClassNotFoundInterceptorCallback(ClassNotFoundInterceptorCallback callback) {
        classNotFoundCallback = callback;
    }
}
