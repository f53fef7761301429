package com.youku.tv.home.uikit;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.factory.ItemCreator;
import com.youku.raptor.framework.model.factory.ItemFactory;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.uikit.item.ItemBase;
import com.yunos.tv.yingshi.boutique.R;
import com.youku.tv.home.familyMember.FamilyMemberNodeParser;
import com.youku.tv.iot.item.ItemIoTClassic;
import com.youku.tv.iot.item.ItemIoTInfo;
import com.youku.tv.iot.parser.ModuleIoTNodeParser;
import com.youku.tv.live.component.LiveRoomComponentBuilder;

/**
 * Registers the home's own items and node parsers with the UI kit: the IoT info (2002) and IoT
 * classic (2003) items that the IoT module's parser picks, and that parser for the IoT module; the
 * family member item (66) with its parser, which gives it the current family member; and the live
 * views (the live video and match items, the live window), which the live room takes from here too.
 */
public class HomeUikitRegistry {
    public static final int TYPE_IOT_INFO = 2002;
    public static final int TYPE_IOT_CLASSIC = 2003;
    public static final int TYPE_FAMILY_MEMBER = 66;
    public static final String MODULE_TYPE_IOT = "iot";

    private static boolean registered = false;

    public static synchronized void init(RaptorContext raptorContext) {
        if (registered) {
            return;
        }
        registered = true;
        ItemFactory factory = ItemFactory.getGlobalInstance();
        factory.registerItem(TYPE_IOT_INFO, new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return new ItemIoTInfo(raptorContext);
            }
        });
        factory.registerItem(TYPE_IOT_CLASSIC, new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return new ItemIoTClassic(raptorContext);
            }
        });
        factory.registerItem(TYPE_FAMILY_MEMBER, new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return ItemBase.createInstance(raptorContext, R.layout.item_family_member);
            }
        });
        NodeParserManager.getGlobalInstance().registerNodeParser(ENode.LEVEL_MODULE, MODULE_TYPE_IOT, new ModuleIoTNodeParser());
        NodeParserManager.getGlobalInstance().registerNodeParser(ENode.LEVEL_ITEM, String.valueOf(TYPE_FAMILY_MEMBER), new FamilyMemberNodeParser());
        LiveRoomComponentBuilder.register();
    }
}
