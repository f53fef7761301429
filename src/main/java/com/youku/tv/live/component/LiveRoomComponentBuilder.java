package com.youku.tv.live.component;

import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.factory.ItemCreator;
import com.youku.raptor.framework.model.factory.ItemFactory;
import com.youku.tv.common.component.PageComponent;
import com.youku.tv.live.component.base.LiveRoomComponent;
import com.youku.tv.live.player.LiveVideoWindowHolder;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.impl.video.entity.VideoTypeHelper;
import com.youku.uikit.item.impl.video.factory.CommonVideoHolderCreator;
import com.youku.uikit.item.impl.video.factory.VideoHolderFactory;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Builds the live room's component for the room's tab and room, after registering the room's
 * own views with the UI kit (once): the live video window for live videos, and the live video
 * item (item type 2004) whose window it is.
 */
public class LiveRoomComponentBuilder extends PageComponent.Builder {

    public static final int TYPE_ITEM_VIDEO_LIVE = 2004;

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

    private static synchronized void register() {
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
    }
}
