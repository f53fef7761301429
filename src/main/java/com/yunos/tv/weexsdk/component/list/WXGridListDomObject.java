/*
 * Models a grid list node that splits its content width into columns and forces each "grid-slot"
 * child's width style to the computed column width. Column count, gap and width come from
 * attributes, where -1 means auto. preCalculateCellWidth resolves the auto values from the
 * available width in web px and caches them. add() triggers it for the first grid-slot, and
 * updateAttr re-runs it when a column attribute changes. Grid-slot children that are
 * WXGridCellDomObject go into a synchronized cellList instead of the normal child list. The
 * getters scale the stored web px to real px for the viewport.
 */
package com.yunos.tv.weexsdk.component.list;

import android.support.v4.util.ArrayMap;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WXGridListDomObject extends WXDomObject {
    /**
     * Created lazily on the first cell, so getCellList returns null until then. A clone shares
     * this same list.
     */
    private List<WXGridCellDomObject> cellList;
    private int mColumnCount = 1;
    /**
     * -1 is the auto marker, the same one the attributes use.
     */
    private float mColumnWidth = -1;
    private float mColumnGap = 0;
    private float mAvailableWidth = 0;
    private boolean mIsPreCalculateCellWidth = false;

    /**
     * The fields hold web px, and each getter scales them to real px using the viewport width.
     */
    public float getAvailableWidth() {
        return WXViewUtils.getRealPxByWidth(mAvailableWidth,getViewPortWidth());
    }

    public float getColumnGap() {
        return WXViewUtils.getRealPxByWidth(mColumnGap,getViewPortWidth());
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public float getColumnWidth() {
        return WXViewUtils.getRealPxByWidth(mColumnWidth,getViewPortWidth());
    }

    @Override
    public void add(WXDomObject object, int index) {
        // Only grid-slot nodes of the cell class go into cellList and skip super.add. Other
        // grid-slot objects still join the normal children and still get the width style below.
        if ("grid-slot".equals(object.getType()) && object instanceof WXGridCellDomObject) {
            if (cellList == null) {
                cellList = Collections.synchronizedList(new ArrayList());
            }
            cellList.add((WXGridCellDomObject) object);
        } else {
            super.add(object, index);
        }

        if ("grid-slot".equals(object.getType())) {
            // The calculation runs once here. Later attribute changes recompute it through
            // updateRecyclerAttr.
            if (!mIsPreCalculateCellWidth) {
                preCalculateCellWidth();
            }

            if (mColumnWidth != 0 && mColumnWidth != Float.NaN) {
                object.getStyles().put("width", mColumnWidth);
            }
        }
    }

    @Override
    public void remove(WXDomObject object) {
        if (cellList != null) {
            // An object may sit in either list, so it is removed from both.
            cellList.remove(object);
        }
        super.remove(object);
    }

    @Override
    public void removeFromDom(WXDomObject object) {
        if (cellList != null) {
            cellList.remove(object);
        }
        super.removeFromDom(object);
    }

    @Override
    public float getStyleWidth() {
        // Falls back in order from style width to layout width, then the width style resolved
        // against the viewport, then the parent's layout width, and finally the viewport width. A
        // NaN or non-positive value at any step moves on to the next.
        float width = super.getStyleWidth();
        if (Float.isNaN(width) || width <= 0) {
            width = super.getLayoutWidth();
            if (Float.isNaN(width) || width <= 0) {
                if (getStyles().containsKey("width")) {
                    width = WXViewUtils.getRealPxByWidth(getStyles().containsKey("width") ? getStyles().getWidth(getViewPortWidth()) : getStyles().getDefaultWidth(), getViewPortWidth());
                }
                if ((Float.isNaN(width) || width <= 0) && getParent() != null) {
                    width = getParent().getLayoutWidth();
                }
            }
        }
        if (Float.isNaN(width) || width <= 0) {
            return WXViewUtils.getRealPxByWidth(getViewPortWidth(), getViewPortWidth());
        }
        return width;
    }

    public void preCalculateCellWidth() {
        if (this.getAttrs() != null) {
            mColumnCount = getAttrs().getColumnCount();
            mColumnGap = getAttrs().getColumnGap();

            // the available width is converted into web px
            mColumnWidth = getAttrs().getColumnWidth();
            // Subtracts padding entries 0 and 2, then converts the result to web px so it shares
            // units with the gap and width attributes.
            mAvailableWidth = getStyleWidth() - getPadding().get(0) - getPadding().get(2);
            mAvailableWidth = WXViewUtils.getWebPxByWidth(mAvailableWidth,getViewPortWidth());

            // 'auto' 'auto' 1
            if ((-1 == mColumnCount) && (-1 == mColumnWidth)) {
                // Both values are auto, so there is one column and the width stays at -1.
                mColumnCount = 1;
            }
            // 'auto' xxx [?] [?]
            else if (-1 == mColumnWidth && -1 != mColumnCount) {
                //mAvailableWidth + columnGap = (columnWidth + columnGap) * columnCount
                mColumnWidth = (mAvailableWidth - ((mColumnCount - 1) * mColumnGap)) / (float) mColumnCount;
                mColumnWidth = mColumnWidth > 0 ? mColumnWidth : 0;
            }
            // xxx 'auto' [?] [?]
            else if (-1 != mColumnWidth && -1 == mColumnCount) {
                //mAvailableWidth + columnGap = (columnWidth + columnGap) * columnCount
                mColumnCount = Math.round((mAvailableWidth + mColumnGap) / (mColumnWidth + mColumnGap) - 0.5f);
                mColumnCount = mColumnCount > 0 ? mColumnCount : 1;

                //should set rule: each cell will size into flexible width, if columnCount not set..
                if(mColumnCount <= 0){
                    mColumnCount = 1;
                }
                mColumnWidth = (mAvailableWidth + mColumnGap) / mColumnCount - mColumnGap;
            } else if (-1 != mColumnWidth && -1 != mColumnCount) {
                // The requested count is capped by how many columns fit. With the numbers above, a
                // count of 5 becomes min(5, 3) = 3, and the width is recomputed as 240.
                int calCount = Math.round((mAvailableWidth + mColumnGap) / (mColumnWidth + mColumnGap) - 0.5f);
                mColumnCount = calCount > mColumnCount ? mColumnCount : calCount;

                //should set rule: each cell will size into flexible width, if columnCount swap to 0..
                if(mColumnCount <= 0){
                    mColumnCount = 1;
                }
                mColumnWidth = (mAvailableWidth + mColumnGap) / mColumnCount - mColumnGap;
            }
            // The flag is set only when attributes exist. Otherwise the next grid-slot added tries
            // again.
            mIsPreCalculateCellWidth = true;

            if (WXEnvironment.isApkDebugable()) {
                WXLogUtils.d("preCalculateCellWidth mColumnGap :" + mColumnGap + " mColumnWidth:" + mColumnWidth + " mColumnCount:" + mColumnCount);
            }
        }
    }

    public boolean hasPreCalculateCellWidth() {
        return mIsPreCalculateCellWidth;
    }

    /**
     * Recomputes the columns and pushes the width into the style of each grid-slot among the
     * normal children.
     */
    public void updateRecyclerAttr() {
        preCalculateCellWidth();
        if(mColumnWidth == 0 && mColumnWidth == Float.NaN){
            WXLogUtils.w("preCalculateCellWidth mColumnGap :" + mColumnGap + " mColumnWidth:" + mColumnWidth + " mColumnCount:" + mColumnCount);
        }else{
            int childCount=getChildCount();
            for (int i = 0; i < childCount; i++) {
                if("grid-slot".equals(getChild(i).getType())) {
                    getChild(i).getStyles().put("width", mColumnWidth);
                }
            }
        }
    }

    @Override
    public void updateAttr(Map<String, Object> attrs) {
        super.updateAttr(attrs);

        // Only the three column attributes trigger a recalculation.
        if (attrs.containsKey("columnCount") || attrs.containsKey("columnGap") || attrs.containsKey("columnWidth")) {
            updateRecyclerAttr();
        }
    }

    @Override
    protected Map<String, String> getDefaultStyle() {
        Map<String, String> defaultStyle = new ArrayMap<>();
        // Orientation 0 is horizontal. flex 1 is added only when both the scroll-axis size and
        // flex are absent, so the list fills its parent along that axis.
        final  boolean isVertical=getOrientation() != 0;
        String key=isVertical?"height":"width";
        if(getStyles().get(key)==null&&getStyles().get("flex")==null){
            defaultStyle.put("flex", "1");
        }
        return defaultStyle;
    }

    public int getOrientation() {
        // Any value other than "horizontal", including a missing one, means vertical (1).
        final String orientation=(String)getAttrs().get("scrollDirection");
        if ("horizontal".equals(orientation)) {
            return 0;
        }
        return 1;
    }

    @Override
    public WXDomObject clone() {
        WXGridListDomObject domObject = null;
        // When isCloneThis is set, the same instance is returned. Otherwise the copy shares this
        // cellList reference, so changes through either copy show in both.
        if (isCloneThis()) {
            domObject = this;
        } else {
            domObject = (WXGridListDomObject) super.clone();
            domObject.cellList=cellList;
        }
        return domObject;
    }

    public List<WXGridCellDomObject> getCellList() {
        return cellList;
    }
}
