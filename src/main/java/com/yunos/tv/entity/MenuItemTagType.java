package com.yunos.tv.entity;

/**
 * The state a menu item view carries in its menu_item_tag_type tag.
 */
public enum MenuItemTagType {
    MENU_ITEM_TAG_TYPE_ENABLE,
    MENU_ITEM_TAG_TYPE_DISABLE
}
