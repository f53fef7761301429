/*
 * Holds an ordered list of tab nodes and a default tab index, with lookups by position, id or type
 * that return null instead of throwing. verify() removes entries that are null or fail their own
 * verify/isValid pass. After that, isValid() accepts only a non-empty list in which every entry is
 * valid. equals() compares two lists position by position on id and title only.
 */
package com.youku.tv.home.entity;

import com.yunos.tv.common.log.Logger2;
import android.text.TextUtils;

import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.uikit.model.entity.ETabNode;

import java.util.ArrayList;

/**
 * 频道列表
 */
public class ETabList extends BaseEntity {

    /** 频道 */
    public ArrayList<ETabNode> channelList;
    /**
     * Starts at 2 and is returned as-is by getDefaultTabIndex, with no check against the list
     * size.
     */
    public int channelIndex = 2;

    public int getDefaultTabIndex() {
        return channelIndex;
    }

    public boolean removeTabNode(ETabNode node) {
        boolean ret = false;
        if (channelList != null && node != null) {
            // ArrayList.remove(Object) drops only the first entry equal to node and reports
            // whether it found one.
            ret = channelList.remove(node);
        }
        return ret;
    }

    public int getTabCount() {
        return channelList != null ? channelList.size() : 0;
    }

    public ETabNode getTabNode(int index) {
        ETabNode node = null;
        if (channelList != null) {
            int size = channelList.size();
            // A negative or out-of-range index gives null; for example, with 3 tabs index 3
            // returns null.
            if (size > 0 && index < size && index >= 0) {
                node = channelList.get(index);
            }
        }
        return node;
    }

    public ETabNode getTabNode(String id) {
        ETabNode ret = null;
        if (channelList != null) {
            int size = channelList.size();
            if (size > 0 && !TextUtils.isEmpty(id)) {
                ETabNode node;
                for (int i = 0; i < size; i++) {
                    node = channelList.get(i);
                    // Calling equals on the argument id means a node whose id is null simply does
                    // not match; the first match wins.
                    if (id.equals(node.id)) {
                        ret = node;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public ETabNode getTabNodeByType(int type) {
        ETabNode ret = null;
        if (channelList != null) {
            int size = channelList.size();
            // A negative type returns null without scanning the list.
            if (size > 0 && type >= 0) {
                ETabNode node;
                for (int i = 0; i < size; i++) {
                    node = channelList.get(i);
                    if (type == node.type) {
                        ret = node;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public ETabList verify() {
        if (channelList != null) {
            ETabNode node = null;
            int i = 0;
            // The index only moves forward when an entry is kept, because remove(i) shifts the
            // next entry into slot i; for [bad, bad, good] slot 0 is removed twice and then good
            // is kept.
            while (i < channelList.size()) {
                node = channelList.get(i);
                if (node == null || !node.verify().isValid()) {
                    channelList.remove(i);
                } else {
                    i++;
                }
            }
        }
        return this;
    }

    @Override
    public boolean isValid() {
        boolean isValid = false;
        if (channelList != null) {
            int size = channelList.size();
            if (size > 0) {
                int validCount = 0;
                // The scan stops at the first null or invalid entry, so the list counts as valid
                // only if it reaches size; a null or empty list is invalid and is logged.
                while (validCount < size && channelList.get(validCount) != null
                        && channelList.get(validCount).isValid()) {
                    validCount++;
                }
                isValid = validCount == size;
            }
        }
        if (!isValid) {
            Logger2.error("ETabList", "data is invalid");
        }
        return isValid;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof ETabList) {
            ETabList other = (ETabList) o;
            // Order matters and only id and title are compared; if either list is null the result
            // is false, even when both are null.
            if (channelList != null && other != null && other.channelList != null
                    && channelList.size() == other.channelList.size()) {
                final int size = channelList.size();
                ETabNode n1, n2;
                for (int i = 0; i < size; i++) {
                    n1 = channelList.get(i);
                    n2 = other.channelList.get(i);
                    if (!TextUtils.equals(n1.id, n2.id) || !TextUtils.equals(n1.title, n2.title)) {
                        return ret;
                    }
                }
                ret = true;
            }
        }
        return ret;
    }

}
