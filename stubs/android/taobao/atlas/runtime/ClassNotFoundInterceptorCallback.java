/* Stand-in for the Atlas plug-in framework's hook for a class that no loaded bundle holds. */
package android.taobao.atlas.runtime;

import android.content.Intent;

public interface ClassNotFoundInterceptorCallback {

    Intent returnIntent(Intent intent);

    String getBundleName(String name);
}
