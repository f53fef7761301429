package com.youku.uikit.router.click;

import android.content.Intent;

import com.youku.raptor.framework.model.entity.ENode;

/** Told of an intent the app is about to open (and the clicked node, if any), e.g. to preload its screen's data. */
public interface IntentHandler {

    void handleIntent(Intent intent, ENode node);
}
