package com.youku.uikit.register;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.ComponentView;
import com.youku.raptor.framework.model.adapter.ModuleListAdapter;
import com.youku.raptor.framework.model.factory.ComponentCreator2;
import com.youku.raptor.framework.model.factory.ComponentFactory;

/**
 * Registers UIKit's components with the component factory: each shows its items in one row of
 * the page ("single": one item; "title": a module's title; "row", "scroll", "grid": several).
 */
public class ComponentRegister {
    public static final String[] ROW_TYPES = {"single", "title", "row", "scroll", "grid"};

    public static void register() {
        ComponentCreator2 row = new ComponentCreator2() {
            @Override
            public ComponentView create(RaptorContext raptorContext) {
                return new ModuleListAdapter.RowComponent(raptorContext);
            }
        };
        for (String type : ROW_TYPES) {
            ComponentFactory.getInstance().registerCreator(type, row);
        }
    }
}
