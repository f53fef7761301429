/*
 * Supplies the layout measure function that fixes the widths of grid cells and grid slots from
 * their grid list. A node whose direct parent is a WXGridListDomObject is sized only if its type
 * is "grid-slot". Otherwise a WXGridCellDomObject is sized from the grid list stored through
 * setRecyclerDomObject, and nothing is measured while none is stored. Column widths are
 * precalculated on the grid list once, before the first read. An unusable column width in a list
 * of at most one column falls back step by step to wider sources, ending with the viewport width
 * in real pixels.
 */
package com.yunos.tv.weexsdk.component.list;

import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.MeasureOutput;
import com.taobao.weex.utils.WXViewUtils;

public class WXGridCellDomObject extends WXDomObject {

    /**
     * Shared by every cell DOM object through the constructor. It writes the chosen width both
     * into the node's layout width and into measureOutput, and it leaves the output untouched on
     * every early return.
     */
    static final CSSNode.MeasureFunction CELL_MEASURE_FUNCTION = new CSSNode.MeasureFunction() {
        @Override
        public void measure(CSSNode node, float width, MeasureOutput measureOutput) {
            if (node == null) {
                return;
            }

            CSSNode parent = node.getParent();
            if (parent != null && parent instanceof WXGridListDomObject) {

                WXGridListDomObject gridListParent = (WXGridListDomObject) parent;

                /*
                 * pre-calculate cell width before measuring grid-slot
                 */
                if (!gridListParent.hasPreCalculateCellWidth()) {
                    gridListParent.preCalculateCellWidth();
                }

                if ("grid-slot".equals(((WXDomObject) node).getType())) {
                    float columnWidth = ((WXGridListDomObject) parent).getColumnWidth();
                    // The fallback applies only when the column width is zero, negative or NaN and
                    // there is at most one column; with more columns a bad width is used as is.
                    // Example: column width 0, one column, available width 0, layout width 720
                    // gives 720.
                    if ((columnWidth <= 0.0F || Float.isNaN(columnWidth)) && gridListParent.getColumnCount() <= 1) {
                        columnWidth = gridListParent.getAvailableWidth();
                        if (columnWidth <= 0.0F || Float.isNaN(columnWidth)) {
                            columnWidth = gridListParent.getLayoutWidth();
                            if (columnWidth <= 0.0F || Float.isNaN(columnWidth)) {
                                // The viewport width is passed as both the value and the viewport
                                // to scale against.
                                columnWidth = WXViewUtils.getRealPxByWidth(gridListParent.getViewPortWidth(), gridListParent.getViewPortWidth());
                            }
                        }
                    }
                    node.setLayoutWidth(columnWidth);
                    measureOutput.width = columnWidth;
                }
            } else if (node instanceof WXGridCellDomObject) {
                WXGridCellDomObject listCell = (WXGridCellDomObject) node;
                WXGridListDomObject recyclerDomObject = listCell.getRecyclerDomObject();
                if (recyclerDomObject == null) {
                    return;
                }

                // A sticky cell spans the list's available width instead of a column width,
                // falling back to the raw viewport width when that is not positive.
                if (listCell.isSticky()) {
                    float sectionWidth;
                    sectionWidth = recyclerDomObject.getAvailableWidth();
                    if (sectionWidth <= 0) {
                        sectionWidth = recyclerDomObject.getViewPortWidth();
                    }
                    node.setLayoutWidth(sectionWidth);
                    measureOutput.width = sectionWidth;
                } else {
                    // Same once-only precalculation as the grid-slot path, here on the stored grid
                    // list rather than the parent.
                    if (!recyclerDomObject.hasPreCalculateCellWidth()) {
                        recyclerDomObject.preCalculateCellWidth();
                    }

                    float cellWidth = recyclerDomObject.getColumnWidth();
                    // Same chain as for grid slots, with the list's style width tried after layout
                    // width and before the viewport width.
                    if ((cellWidth <= 0 || Float.isNaN(cellWidth)) && recyclerDomObject.getColumnCount() <= 1) {
                        cellWidth = recyclerDomObject.getAvailableWidth();
                        if (cellWidth <= 0 || Float.isNaN(cellWidth)) {
                            cellWidth = recyclerDomObject.getLayoutWidth();
                            if (cellWidth <= 0 || Float.isNaN(cellWidth)) {
                                cellWidth = recyclerDomObject.getStyleWidth();
                                if (cellWidth <= 0 || Float.isNaN(cellWidth)) {
                                    cellWidth = WXViewUtils.getRealPxByWidth(recyclerDomObject.getViewPortWidth(),
                                            recyclerDomObject.getViewPortWidth());
                                }
                            }
                        }
                    }
                    node.setLayoutWidth(cellWidth);
                    measureOutput.width = cellWidth;
                }
            }
        }
    };

    /**
     * Must be set before layout; while it is null the measure function returns without setting a
     * width.
     */
    private WXGridListDomObject recyclerDomObject;

    public WXGridCellDomObject() {
        super();
        // Every instance measures through the shared function, which picks the grid-slot or cell
        // path from the node's parent and type.
        setMeasureFunction(CELL_MEASURE_FUNCTION);
    }

    public boolean isSticky() {
        // Read from the current styles on each call, so a style change alters the sticky path at
        // the next measure.
        return getStyles().isSticky();
    }

    public WXGridListDomObject getRecyclerDomObject() {
        return recyclerDomObject;
    }

    public void setRecyclerDomObject(WXGridListDomObject recyclerDomObject) {
        this.recyclerDomObject = recyclerDomObject;
    }
}
