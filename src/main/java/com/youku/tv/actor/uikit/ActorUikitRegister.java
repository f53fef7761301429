package com.youku.tv.actor.uikit;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.factory.ItemFactory;
import com.youku.uikit.register.ComponentRegister;
import com.youku.uikit.register.ItemRegister;

/**
 * The items and components of an actor page's modules: the UI kit's own (its actor item shows
 * the person, classic items the programs). They are registered here before the page's first
 * load, where the kit's start has not registered them yet.
 */
public class ActorUikitRegister {

    public static void registerItems(RaptorContext raptorContext) {
        if (!ItemFactory.getGlobalInstance().hasItem(ItemRegister.TYPE_ACTOR)) {
            ItemRegister.register();
        }
    }

    public static void registerComponents(RaptorContext raptorContext) {
        ComponentRegister.register();
    }
}
