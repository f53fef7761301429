/*
 * Keeps only the application context of the context it is built with and adds no abilities of its
 * own.
 */
package com.youku.aliplayer.ability.impl;

import android.content.Context;

import com.youku.aliplayer.ability.AliPlayerAbility;

public class AliPlayerAbilityImpl implements AliPlayerAbility {

    private final Context context;

    public AliPlayerAbilityImpl(Context context) {
        // A null context throws NullPointerException here.
        this.context = context.getApplicationContext();
    }
}
