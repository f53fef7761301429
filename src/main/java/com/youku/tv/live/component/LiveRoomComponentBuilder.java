package com.youku.tv.live.component;

import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.ComponentView;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.adapter.ModuleListAdapter;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.factory.ComponentCreator2;
import com.youku.raptor.framework.model.factory.ComponentFactory;
import com.youku.raptor.framework.model.factory.ItemCreator;
import com.youku.raptor.framework.model.factory.ItemFactory;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.tv.common.component.PageComponent;
import com.youku.tv.live.component.base.LiveRoomComponent;
import com.youku.tv.live.player.LiveVideoWindowHolder;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.impl.video.entity.VideoTypeHelper;
import com.youku.uikit.item.impl.video.factory.CommonVideoHolderCreator;
import com.youku.uikit.item.impl.video.factory.VideoHolderFactory;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Builds the live room's component for the room's tab and room, after registering the room's
 * own views with the UI kit (once): the live video window for live videos, the live video item
 * (item type 2004) whose window it is, and the sport room's component (type "48", as the room
 * tells a sport room): one match item (item type 2005) bound to the component's node, whose first
 * item is the live video and second the match, its data an item's.
 */
public class LiveRoomComponentBuilder extends PageComponent.Builder {

    public static final int TYPE_ITEM_VIDEO_LIVE = 2004;
    public static final int TYPE_ITEM_LIVE_MATCH = 2005;
    public static final String TYPE_COMPONENT_SPORT = "48";

    private static boolean registered;

    private final String tabId;
    private final String roomId;
    private final RaptorContext raptorContext;

    public LiveRoomComponentBuilder(String tabId, String roomId, RaptorContext raptorContext) {
        this.tabId = tabId;
        this.roomId = roomId;
        this.raptorContext = raptorContext;
    }

    @Override
    protected PageComponent build() {
        register();
        return new LiveRoomComponent(raptorContext, tabId, roomId);
    }

    /** Registers the live views with the UI kit, once (the home's kit registry does, for its pages too). */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        VideoHolderFactory.getInstance().register(VideoTypeHelper.VIDEO_TYPE_LIVE, new CommonVideoHolderCreator() {
            @Override
            public VideoHolder createHolder(RaptorContext context, ViewGroup parent) {
                return new LiveVideoWindowHolder(context);
            }

            @Override
            public Class getHolderClass() {
                return LiveVideoWindowHolder.class;
            }
        });
        ItemFactory.getGlobalInstance().registerItem(TYPE_ITEM_VIDEO_LIVE, new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return ItemBase.createInstance(raptorContext, R.layout.item_video_live);
            }
        });
        NodeParserManager.getGlobalInstance().registerDataClass(ENode.LEVEL_COMPONENT, TYPE_COMPONENT_SPORT,
                EItemClassicData.class);
        ComponentFactory.getInstance().registerCreator(TYPE_COMPONENT_SPORT, new ComponentCreator2() {
            @Override
            public ComponentView create(RaptorContext raptorContext) {
                return new ModuleListAdapter.RowComponent(raptorContext) {
                    @Override
                    public int getItemCount() {
                        return 1;
                    }

                    @Override
                    public ENode getItemNode(int index) {
                        return mData;
                    }

                    @Override
                    public int getItemType(int index) {
                        return TYPE_ITEM_LIVE_MATCH;
                    }
                };
            }
        });
        ItemFactory.getGlobalInstance().registerItem(TYPE_ITEM_LIVE_MATCH, new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return ItemBase.createInstance(raptorContext, R.layout.item_live_match);
            }
        });
    }
}
