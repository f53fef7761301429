/* Stand-in for the Atlas plug-in framework's runtime flags. The app here is one plain APK: no
 * safe mode, no asynchronous multidex of Atlas; the callbacks run at once. */
package android.taobao.atlas.runtime;

import android.taobao.atlas.framework.Atlas;

public class RuntimeVariables {

    public interface MultiDexInstallCallback {
        void multiDexInstallFinish();
    }

    public static boolean OPEN_ASYN_INIT = false;
    public static Atlas.ExternalBundleInstallReminder sReminder;
    private static boolean applicationInitComplate;

    public static boolean isSafeMode() {
        return false;
    }

    public static boolean checkMultidexInstallComplate() {
        return true;
    }

    public static void addMultiDexInstallCallback(MultiDexInstallCallback callback) {
        callback.multiDexInstallFinish();
    }

    public static void setApplicationInitComplate(boolean complate) {
        applicationInitComplate = complate;
    }
}
