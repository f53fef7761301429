/*
 * Keeps a template list's rows, as a fastjson array, together with a map of CellRenderState keyed
 * by row position, and keeps the map's keys matching the rows. setListData swaps the rows and
 * drops every state, and getRenderState creates a state the first time a position asks. The
 * insert, update and remove methods check the bounds, change the array first and then renumber the
 * states through shift. That way each state follows its row to the row's new index.
 */
package com.yunos.tv.weexsdk.component.list.template;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * The rows of a template list and their render states, kept in step on every change.
 */
public class CellDataManager {
    /**
     * This field is public, so it can also be assigned directly. A direct assignment keeps the old
     * render states, which setListData would clear.
     */
    public JSONArray listData;
    private final WXGridTemplateList mTemplateList;
    /**
     * Not final, because shift replaces the whole map. After every change, each value's position
     * field equals its key.
     */
    private Map<Integer, CellRenderState> mRenderStates = new HashMap<>();

    public CellDataManager(WXGridTemplateList templateList) {
        mTemplateList = templateList;
    }

    public void setListData(JSONArray data) {
        listData = data;
        mRenderStates.clear();
    }

    /** The row's state, made on first use. */
    public CellRenderState getRenderState(int position) {
        CellRenderState state = mRenderStates.get(position);
        if (state == null) {
            state = new CellRenderState();
            state.position = position;
            mRenderStates.put(position, state);
        }
        return state;
    }

    public boolean insertData(int position, Object data) {
        if (listData == null || position < 0 || position > listData.size()) {
            return false;
        }
        listData.add(position, data);
        // For example, with states at 0, 1 and 2, an insert at 1 moves them to 0, 2 and 3.
        // Position 1 gets a fresh state on its next getRenderState.
        shift(position, 1);
        return true;
    }

    public boolean insertRange(int position, JSONArray data) {
        if (listData == null || position < 0 || position > listData.size()) {
            return false;
        }
        listData.addAll(position, data);
        // data must not be null. Its size is how far the later states move, so inserting 3 rows at
        // 0 moves a state at 2 to 5.
        shift(position, data.size());
        return true;
    }

    public boolean updateData(Object data, int position) {
        if (listData == null || position < 0 || position >= listData.size()) {
            return false;
        }
        listData.set(position, data);
        CellRenderState state = getRenderState(position);
        // -1 is the id a new CellRenderState starts with, and the state is marked dirty like a new
        // one.
        state.itemId = -1;
        state.markDirty();
        return true;
    }

    public void removeData(int position) {
        if (listData == null || position < 0 || position >= listData.size()) {
            return;
        }
        listData.remove(position);
        // The removed row's state is dropped first, and shifting starts at position + 1 so only
        // later rows move down. For example, removing 1 from states 0, 1 and 2 leaves 0 and 1,
        // where 1 is the old 2.
        mRenderStates.remove(position);
        shift(position + 1, -1);
    }

    /** Moves the states at and after the position by the count, as the rows moved. */
    private void shift(int from, int count) {
        // The states are rebuilt into a new map instead of rekeyed in place. Rekeying in place
        // could overwrite an entry the loop has not visited yet.
        Map<Integer, CellRenderState> moved = new HashMap<>();
        for (Map.Entry<Integer, CellRenderState> entry : mRenderStates.entrySet()) {
            int position = entry.getKey() >= from ? entry.getKey() + count : entry.getKey();
            entry.getValue().position = position;
            moved.put(position, entry.getValue());
        }
        mRenderStates = moved;
    }
}
