/*
 * Hands out UI kit items for a type. It tries the shared item pool when allowed, otherwise builds
 * the item with the context's factory, then adds the title-layout height to classic items' layout
 * params and applies them.
 */
package com.youku.uikit;

import com.yunos.tv.common.log.Logger2;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.style.ViewStyle;
import com.youku.uikit.pool.ItemPool;
import com.youku.uikit.item.impl.classic.ItemClassicBase;

public class UIKitFacade { // 外观模式入口类

  /**
   * Private and only read here; while false, the pool hit-or-miss log below is skipped.
   */
  private static boolean debugLogEnabled = false;

  public static Item getItem(RaptorContext raptorContext, final int itemType, ViewGroup.MarginLayoutParams lp) { // 向外提供的接口
    return getItemUsingCache(raptorContext, itemType, lp, true);
  }

  public static Item getItemUsingCache(RaptorContext raptorContext, final int itemType, ViewGroup.MarginLayoutParams lp,
      boolean useCache) { // 向外提供的接口, 获取 item 的时候加了个布尔值判断来确定是否需要从缓存中获取
    // Returns null for a null context or a negative type. The pool is used only when useCache and
    // UIKitConfig.enableGeneralItemPool are both true.
    if (raptorContext == null || itemType < 0) {
      return null;
    }
    Item item = null;
    if (useCache && UIKitConfig.enableGeneralItemPool) {
      item = ItemPool.getInstance().getItem(raptorContext, itemType); // 从缓存中获取 item
    }
    if (useCache && debugLogEnabled) {
      String desc = null == item ? "getUIKitItem from cache failed" : "getUIKitItem from cache";
      Logger2.log("UIKitFacade", desc + ", itemType = " + itemType);
    }
    if (item == null) {
      item = raptorContext.getItemFactory().createItem(raptorContext, itemType); // 新建 item
    }
    ViewStyle viewStyle = raptorContext.getViewStyle();
    if (item instanceof ItemClassicBase) {
      ItemClassicBase.TitleLayoutType layoutType = ItemClassicBase.TitleLayoutType.TITLE_OUTSIDE_ONE;
      // A view style width from 0 to 3 is used as an ordinal into TitleLayoutType, so width 2
      // picks values()[2]; any other width, such as -1, keeps TITLE_OUTSIDE_ONE.
      if (viewStyle.width >= 0 && viewStyle.width < 4) {
        layoutType = ItemClassicBase.TitleLayoutType.values()[viewStyle.width];
      }
      if (lp != null) {
        // Changes the caller's lp in place, so passing the same lp object again adds the increase
        // a second time.
        lp.height += ItemClassicBase.getIncreasedHeight(layoutType);
      }
    }
    if (item != null && lp != null) {
      item.setViewLayoutParams(lp); // 为子项设置大小
    }
    return item;
  }

}
