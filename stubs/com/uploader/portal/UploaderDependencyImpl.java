/* Stand-in for the file uploader's dependencies (context and environment). */
package com.uploader.portal;

import android.content.Context;

public class UploaderDependencyImpl {

    public final Context context;
    public final UploaderEnvironmentImpl2 environment;

    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment) {
        this.context = context;
        this.environment = environment;
    }
}
