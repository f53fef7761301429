/* Stand-in for the file uploader's environment (online, pre, test). */
package com.uploader.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {

    private int environment;

    public UploaderEnvironmentImpl2(Context context) {
    }

    public void setEnvironment(int env) {
        environment = env;
    }
}
