package com.youku.uikit.register;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.uikit.model.entity.component.EComponentClassicData;
import com.youku.uikit.model.entity.component.EComponentStyle;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.model.entity.module.EModuleClassicData;
import com.youku.uikit.model.entity.module.EModuleStyle;
import com.youku.uikit.model.entity.page.EPageData;
import com.youku.uikit.model.entity.page.EPageStyle;

/**
 * Registers the data and style classes of UIKit's nodes by level: page, module, component, and
 * the classic item data for every item type that names no other class.
 */
public class DataRegister {

    public static void register() {
        NodeParserManager manager = NodeParserManager.getGlobalInstance();
        manager.registerDefaultDataClass(ENode.LEVEL_PAGE, EPageData.class);
        manager.registerDefaultDataClass(ENode.LEVEL_MODULE, EModuleClassicData.class);
        manager.registerDefaultDataClass(ENode.LEVEL_COMPONENT, EComponentClassicData.class);
        manager.registerDefaultDataClass(ENode.LEVEL_ITEM, EItemClassicData.class);
        manager.registerStyleClass(ENode.LEVEL_PAGE, EPageStyle.class);
        manager.registerStyleClass(ENode.LEVEL_MODULE, EModuleStyle.class);
        manager.registerStyleClass(ENode.LEVEL_COMPONENT, EComponentStyle.class);
    }
}
