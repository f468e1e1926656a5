/*
 * Holds the item type that sticky list items expose to their adapter.
 */
package com.iflytek.commonlibrary.views.recyclerview.stikyitem;

public class BaseStikyItemModel {
    private final int itemType;

    public BaseStikyItemModel(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
