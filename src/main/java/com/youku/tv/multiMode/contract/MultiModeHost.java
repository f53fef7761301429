/*
 * Callbacks a host screen gives multi-mode code: posting work, context, intent, showing or hiding,
 * and ad enablement.
 */
package com.youku.tv.multiMode.contract;

import android.content.Intent;

import com.youku.raptor.framework.RaptorContext;

public interface MultiModeHost {

    void postRunnable(Runnable r);

    RaptorContext getHostContext();

    Intent getIntent();

    void showMultiMode();

    void dismissMultiMode();

    boolean isAdEnabled();
}
