/* Stand-in for the Weex SDK's DOM node (the SDK, a JS engine and renderer, can't be had): a node
 * of the page's element tree (type, attr, style, events, children) that the layout places. */
package com.taobao.weex.dom;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.Map;

public class WXDomObject extends CSSNode implements ImmutableDomObject, Cloneable {

    public static final String ROOT = "_root";

    private String mRef;
    private String mType;
    private String mInstanceId;
    private WXAttr mAttrs = new WXAttr();
    private WXStyle mStyles = new WXStyle();
    private WXEvent mEvents = new WXEvent();
    private boolean mCloneThis;
    private int mViewPortWidth = 750;

    public void init(String ref, String type, String instanceId) {
        mRef = ref;
        mType = type;
        mInstanceId = instanceId;
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if (instance != null) {
            mViewPortWidth = instance.getInstanceViewPortWidth();
        }
    }

    @Override
    public String getRef() {
        return mRef;
    }

    @Override
    public String getType() {
        return mType;
    }

    public String getDocumentRef() {
        return mInstanceId;
    }

    @Override
    public WXAttr getAttrs() {
        return mAttrs;
    }

    @Override
    public WXStyle getStyles() {
        return mStyles;
    }

    @Override
    public WXEvent getEvents() {
        return mEvents;
    }

    public int getViewPortWidth() {
        return mViewPortWidth;
    }

    public void setViewPortWidth(int viewPortWidth) {
        mViewPortWidth = viewPortWidth;
    }

    public boolean isFixed() {
        return "fixed".equals(mStyles.get("position"));
    }

    /** Styles a node of this class has unless the page sets them. */
    protected Map<String, String> getDefaultStyle() {
        return null;
    }

    /** Puts the default styles that the node's styles leave unset. */
    public void applyDefaultStyle() {
        Map<String, String> defaults = getDefaultStyle();
        if (defaults == null) {
            return;
        }
        Map<String, Object> missing = new java.util.HashMap<>();
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
            if (!mStyles.containsKey(entry.getKey())) {
                missing.put(entry.getKey(), entry.getValue());
            }
        }
        updateStyle(missing);
    }

    public Object getExtra() {
        return null;
    }

    @Override
    public WXDomObject getParent() {
        return (WXDomObject) super.getParent();
    }

    public WXDomObject getChild(int index) {
        return (WXDomObject) getChildAt(index);
    }

    public void add(WXDomObject child, int index) {
        addChildAt(child, index);
    }

    public void remove(WXDomObject child) {
        int index = indexOf(child);
        if (index >= 0) {
            removeChildAt(index);
        }
    }

    public void removeFromDom(WXDomObject child) {
        remove(child);
    }

    public void updateAttr(Map<String, Object> attrs) {
        if (attrs != null) {
            mAttrs.putAll(attrs);
            dirty();
        }
    }

    /** Puts the styles and reads the ones the layout needs, scaled from the viewport to pixels. */
    public void updateStyle(Map<String, Object> styles) {
        if (styles == null) {
            return;
        }
        mStyles.putAll(styles);
        cssstyle.width = px("width");
        cssstyle.height = px("height");
        cssstyle.maxWidth = px("maxWidth");
        cssstyle.left = px("left");
        cssstyle.top = px("top");
        cssstyle.row = "row".equals(mStyles.get("flexDirection"));
        cssstyle.absolute = "absolute".equals(mStyles.get("position")) || isFixed();
        edges(cssstyle.padding, "padding");
        edges(cssstyle.margin, "margin");
        dirty();
    }

    private void edges(float[] edges, String name) {
        float all = px(name);
        String[] sides = {"Left", "Top", "Right", "Bottom"};
        for (int i = 0; i < 4; i++) {
            float side = px(name + sides[i]);
            edges[i] = !Float.isNaN(side) ? side : Float.isNaN(all) ? 0 : all;
        }
    }

    private float px(String key) {
        Object value = mStyles.get(key);
        if (value == null) {
            return Float.NaN;
        }
        float number = WXUtils.getFloat(value, Float.NaN);
        return Float.isNaN(number) ? number : WXViewUtils.getRealPxByWidth(number, mViewPortWidth);
    }

    @Override
    public Spacing getPadding() {
        return new Spacing(cssstyle.padding);
    }

    /**
     * Border widths are always zero in this stub, unlike the SDK's layout, which reads them from
     * the node's border styles.
     */
    @Override
    public Spacing getBorder() {
        return new Spacing(new float[4]);
    }

    public Spacing getMargin() {
        return new Spacing(cssstyle.margin);
    }

    public boolean isCloneThis() {
        return mCloneThis;
    }

    public void setCloneThis(boolean cloneThis) {
        mCloneThis = cloneThis;
    }

    protected final void copyFields(WXDomObject dest) {
        dest.mRef = mRef;
        dest.mType = mType;
        dest.mInstanceId = mInstanceId;
        dest.mViewPortWidth = mViewPortWidth;
        dest.mAttrs = new WXAttr(mAttrs);
        dest.mEvents = new WXEvent();
        dest.mEvents.addAll(mEvents);
        dest.updateStyle(mStyles);
    }

    @Override
    public WXDomObject clone() {
        if (mCloneThis) {
            return this;
        }
        try {
            WXDomObject dom = getClass().newInstance();
            copyFields(dom);
            return dom;
        } catch (Exception e) {
            return null;
        }
    }
}
