/*
 * Fills the global item factory with a creator for each item type, so an item node of a registered
 * type can be built into a view. Most types get their own creator, but a few share one, and many
 * are built from a layout through registerLayout. Beside the video item layouts, the common video
 * window creator is registered with the separate video holder factory.
 */
package com.youku.uikit.register;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.factory.ItemCreator;
import com.youku.raptor.framework.model.factory.ItemFactory;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.impl.ItemActor;
import com.youku.uikit.item.impl.ItemLoading;
import com.youku.uikit.item.impl.ItemShortVideo;
import com.youku.uikit.item.impl.ItemTitle;
import com.youku.uikit.item.impl.classic.ItemClassic;
import com.youku.uikit.item.impl.userInfo.ItemCredit;
import com.youku.uikit.item.impl.userInfo.ItemUserInfo;
import com.youku.uikit.item.impl.video.entity.VideoTypeHelper;
import com.youku.uikit.item.impl.video.factory.CommonVideoHolderCreator;
import com.youku.uikit.item.impl.video.factory.VideoHolderFactory;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Registers UIKit's items with the item factory by the type numbers of the item nodes (an item
 * node's type is its number as text, e.g. "0" for the classic item), and the video windows of the
 * video items by video type.
 */
public class ItemRegister {
    /**
     * The numbers match item node types read as integers, so a node of type "17" is built as an
     * actor item. Every constant here gets a creator in register.
     */
    public static final int TYPE_CLASSIC = 0;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_APP = 9;
    public static final int TYPE_HEAD_4K = 12;
    public static final int TYPE_HEAD_VIP = 13;
    public static final int TYPE_HEAD_VIP_RECOMMEND = 14;
    public static final int TYPE_VS_MATCH = 16;
    public static final int TYPE_ACTOR = 17;
    public static final int TYPE_RESERVE_BUTTON = 18;
    public static final int TYPE_VIDEO_RESERVE = 19;
    public static final int TYPE_RANK_LIST = 20;
    public static final int TYPE_SCROLL_LIST = 21;
    public static final int TYPE_USER_INFO = 48;
    public static final int TYPE_USER_CREDIT = 49;
    public static final int TYPE_TITLE = 1000;
    public static final int TYPE_END = 1001;
    public static final int TYPE_MORE = 1002;
    public static final int TYPE_LOADING = 1003;
    public static final int TYPE_GOTO_TOP = 1004;
    public static final int TYPE_SHORT_VIDEO = 1006;

    /**
     * Each anonymous creator in this method keeps no state and constructs a new item for the
     * context it is given on every call. That is why one creator can be shared among types.
     */
    public static void register() {
        ItemFactory factory = ItemFactory.getGlobalInstance();
        factory.registerItem(TYPE_CLASSIC, new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return new ItemClassic(raptorContext);
            }
        });
        // One creator serves the title, end and more types, so all three are built as ItemTitle;
        // only the type number they are registered under differs.
        ItemCreator title = new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return new ItemTitle(raptorContext);
            }
        };
        factory.registerItem(TYPE_TITLE, title);
        factory.registerItem(TYPE_END, title);
        factory.registerItem(TYPE_MORE, title);
        // Loading and go-to-top both get an ItemLoading from this shared creator.
        ItemCreator loading = new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return new ItemLoading(raptorContext);
            }
        };
        factory.registerItem(TYPE_LOADING, loading);
        factory.registerItem(TYPE_GOTO_TOP, loading);
        // These types differ only in layout resource; registerLayout wraps each id in its own
        // creator.
        registerLayout(factory, TYPE_APP, R.layout.item_app);
        registerLayout(factory, TYPE_HEAD_4K, R.layout.item_head_4k);
        registerLayout(factory, TYPE_HEAD_VIP, R.layout.item_head_vip);
        registerLayout(factory, TYPE_HEAD_VIP_RECOMMEND, R.layout.item_head_vip_recommend);
        registerLayout(factory, TYPE_VS_MATCH, R.layout.item_vs_match);
        // The actor item is built from its own class, not from a layout like its neighbours.
        factory.registerItem(TYPE_ACTOR, new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return new ItemActor(raptorContext);
            }
        });
        registerLayout(factory, TYPE_RESERVE_BUTTON, R.layout.item_reserve_btn);
        registerLayout(factory, TYPE_VIDEO, R.layout.item_video_common);
        registerLayout(factory, TYPE_VIDEO_RESERVE, R.layout.item_video_reserve);
        // Video windows go to their own factory, keyed by video type rather than item type; only
        // the common video type gets a creator here.
        VideoHolderFactory.getInstance().register(VideoTypeHelper.VIDEO_TYPE_COMMON, new CommonVideoHolderCreator());
        registerLayout(factory, TYPE_RANK_LIST, R.layout.item_rank_list);
        registerLayout(factory, TYPE_SCROLL_LIST, R.layout.item_scroll_list);
        factory.registerItem(TYPE_SHORT_VIDEO, new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return new ItemShortVideo(raptorContext);
            }
        });
        // The user info and credit items are built from their own classes, not from layouts.
        factory.registerItem(TYPE_USER_INFO, new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return new ItemUserInfo(raptorContext);
            }
        });
        factory.registerItem(TYPE_USER_CREDIT, new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return new ItemCredit(raptorContext);
            }
        });
    }

    /** The type's item is inflated from the layout (its root is the item). */
    private static void registerLayout(ItemFactory factory, int type, final int layoutId) {
        // Each call makes a new creator that captures layoutId (final for the anonymous class), so
        // each type inflates its own layout.
        factory.registerItem(type, new ItemCreator() {
            @Override
            public Item create(RaptorContext raptorContext) {
                return ItemBase.createInstance(raptorContext, layoutId);
            }
        });
    }
}
