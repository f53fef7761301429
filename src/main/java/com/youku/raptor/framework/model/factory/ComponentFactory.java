/*
 * Maps component type strings to ComponentCreator2 objects and uses them to decide whether a
 * component node is supported and to build its ComponentView. Creators are registered by type, and
 * the first registration for a type is kept. Each lookup tries this instance's table first, then
 * the shared singleton's, and logs an error when both miss.
 */
package com.youku.raptor.framework.model.factory;

import com.yunos.tv.common.log.Logger2;
import android.text.TextUtils;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.ComponentView;
import com.youku.raptor.framework.model.entity.ENode;

import java.util.HashMap;
import java.util.Map;

public class ComponentFactory {
    private static final String TAG = ComponentFactory.class.getSimpleName();

    private Map<String, ComponentCreator2> creators = new HashMap<>();
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    protected static volatile ComponentFactory instance;

    public static ComponentFactory getInstance() {
        if (instance == null) {
            synchronized (ComponentFactory.class) {
                if (instance == null) {
                    instance = new ComponentFactory();
                }
            }
        }
        return instance;
    }

    public boolean canHandle(ENode node) {
        if (node == null || !node.isComponentNode()) {
            return false;
        }
        ComponentCreator2 creator = getCreator(node.type);
        // Both the node's level and the creator's own canHandle must agree.
        return creator != null ? creator.canHandle(node) : false;
    }

    public ComponentView createComponent(RaptorContext context, ENode node) {
        if (context == null || node == null || !node.isComponentNode()) {
            return null;
        }
        ComponentView component = null;
        ComponentCreator2 creator = getCreator(node.type);
        if (creator != null) {
            // Only the context reaches the creator, and creator.canHandle is not consulted here.
            component = creator.create(context);
        }
        return component;
    }

    public void registerCreator(String type, ComponentCreator2 creator) {
        // An empty type, a null creator or an already registered type is ignored, so a creator
        // cannot be replaced until clearCreators empties the table.
        if (!(TextUtils.isEmpty(type) || creator == null || this.creators.containsKey(type))) {
            this.creators.put(type, creator);
        }
    }

    public void clearCreators() {
        this.creators.clear();
    }

    private ComponentCreator2 getCreator(String type) {
        ComponentCreator2 creator = this.creators.get(type);
        if (creator == null) {
            // On the singleton itself, this second lookup repeats the first.
            creator = getInstance().creators.get(type);
        }
        if (creator != null) {
            return creator;
        }
        Logger2.e(TAG, "Fail to getComponentCreator with type: " + type);
        return null;
    }
}
