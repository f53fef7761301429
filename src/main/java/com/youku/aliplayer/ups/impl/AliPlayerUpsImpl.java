/*
 * Keeps the context and config it is built with and defines no behaviour of its own.
 */
package com.youku.aliplayer.ups.impl;

import android.content.Context;

import com.youku.aliplayer.ups.AliPlayerUps;
import com.youku.aliplayer.ups.config.AliPlayerUpsConfig;

public class AliPlayerUpsImpl implements AliPlayerUps {

    private final Context context;
    private final AliPlayerUpsConfig config;

    public AliPlayerUpsImpl(Context context, AliPlayerUpsConfig config) {
        // The context is stored as given, not reduced to the application context.
        this.context = context;
        this.config = config;
    }
}
