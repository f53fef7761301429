/* Stand-in for the Weex SDK's component base (the SDK, a JS engine and renderer, can't be had): one
 * element of a page, its host view made by the subclass, laid out from its DOM node, its
 * attributes and styles set through setProperty and then through the registered binding, its
 * events sent to the bridge. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the host view unless lazy, lays it out from the DOM node, and sends styles then attributes
 * through setProperty and the binding; the SDK's base class does far more, such as borders,
 * gestures and fixed positioning.
 */
public abstract class WXComponent<T extends View> {

    public static final String PROP_FS_MATCH_PARENT = "m";

    /** A listener of clicks on the host view. */
    public interface OnClickListener {
        void onHostViewClick();
    }

    /** The size a component asks for once laid out. */
    public static class MeasureOutput {
        public int width;
        public int height;
    }

    private final WXSDKInstance mInstance;
    private WXDomObject mDomObj;
    private final WXVContainer mParent;
    private final Context mContext;
    private T mHost;
    private boolean mIsDestroyed;
    private boolean mLazy;
    private final List<OnClickListener> mClickListeners = new ArrayList<>();
    private boolean mIsUsing;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        mInstance = instance;
        mDomObj = dom;
        mParent = parent;
        mContext = instance == null ? null : instance.getContext();
        if (instance != null && dom != null) {
            instance.registerComponent(dom.getRef(), this);
        }
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        this(instance, dom, parent);
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        this(instance, dom, parent);
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this(instance, dom, parent);
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    public String getRef() {
        return mDomObj == null ? null : mDomObj.getRef();
    }

    public Context getContext() {
        return mContext;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public WXDomObject getDomObject() {
        return mDomObj;
    }

    public void updateDom(WXDomObject dom) {
        mDomObj = dom;
    }

    public T getHostView() {
        return mHost;
    }

    public View getRealView() {
        return mHost;
    }

    public boolean isVirtualComponent() {
        return false;
    }

    public boolean isLazy() {
        return mLazy || (mParent != null && mParent.isLazy());
    }

    public void lazy(boolean lazy) {
        mLazy = lazy;
    }

    public boolean isDestoryed() {
        return mIsDestroyed;
    }

    protected T initComponentHostView(@NonNull Context context) {
        return null;
    }

    protected void onHostViewInitialized(T host) {
    }

    /** Makes the host view (and, for a container, the children's). */
    public final void createView() {
        if (!isLazy()) {
            createViewImpl();
        }
    }

    protected void createViewImpl() {
        if (mContext != null && mHost == null) {
            mHost = initComponentHostView(mContext);
            if (mHost != null) {
                onHostViewInitialized(mHost);
            }
        }
    }

    /** Lays the host view out from the DOM node and binds the node's events. */
    public void applyLayoutAndEvent(WXComponent component) {
        if (isLazy()) {
            return;
        }
        setLayout(mDomObj);
        for (String event : mDomObj.getEvents()) {
            addEvent(event);
        }
    }

    public void setLayout(WXDomObject dom) {
        if (mHost == null || dom == null) {
            return;
        }
        int width = size(dom.getLayoutWidth());
        int height = size(dom.getLayoutHeight());
        MeasureOutput measured = measure(width, height);
        width = measured.width;
        height = measured.height;
        int left = (int) dom.getLayoutX();
        int top = (int) dom.getLayoutY();
        ViewGroup.LayoutParams params;
        if (mParent != null) {
            top += mParent.getChildrenLayoutTopOffset();
            // Right and bottom margins are always 0 and a fixed component stays in its parent
            // here, while the SDK passes the node's margins and moves fixed views onto the page's
            // root.
            params = mParent.getChildLayoutParams(this, mHost, width, height, left, 0, top, 0);
        } else {
            params = new FrameLayout.LayoutParams(width, height);
        }
        if (params != null) {
            mHost.setLayoutParams(params);
        }
    }

    private static int size(float value) {
        return Float.isNaN(value) ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.round(value);
    }

    protected MeasureOutput measure(int width, int height) {
        MeasureOutput output = new MeasureOutput();
        output.width = width;
        output.height = height;
        return output;
    }

    public float getLayoutWidth() {
        return mDomObj == null ? 0 : mDomObj.getLayoutWidth();
    }

    public float getLayoutHeight() {
        return mDomObj == null ? 0 : mDomObj.getLayoutHeight();
    }

    /** Sets the node's styles, then its attributes, on the component. */
    public void bindData(WXComponent component) {
        if (isLazy()) {
            return;
        }
        updateProperties(component.getDomObject().getStyles());
        updateProperties(component.getDomObject().getAttrs());
        updateExtra(component.getDomObject().getExtra());
    }

    public void refreshData(WXComponent component) {
    }

    public void updateExtra(Object extra) {
    }

    public void updateAttrs(WXComponent component) {
        updateProperties(component.getDomObject().getAttrs());
    }

    /** An empty style value stands for the property's default: the stand-in leaves it empty. */
    protected Object convertEmptyProperty(String propName, Object originalValue) {
        return originalValue;
    }

    /** The stand-in renders at once, so there is nothing to wait for. */
    public void readyToRender() {
    }

    /** A list cell may be recycled unless its "recycle" attribute says false. */
    public boolean canRecycled() {
        return mDomObj == null || WXUtils.getBoolean(mDomObj.getAttrs().get("recycle"), true);
    }

    /** The component's top in its page: the sum of its and its ancestors' laid-out tops. */
    public int getAbsoluteY() {
        float y = 0;
        for (WXDomObject dom = mDomObj; dom != null; dom = dom.getParent()) {
            y += dom.getLayoutY();
        }
        return Math.round(y);
    }

    /** Takes the host view off its parent. */
    public void detachViewAndClearPreInfo() {
        if (mHost != null && mHost.getParent() instanceof ViewGroup) {
            ((ViewGroup) mHost.getParent()).removeView(mHost);
        }
    }

    /** A component with a view of its own has no virtual part to remove. */
    public void removeVirtualComponent() {
    }

    /** Each property goes to setProperty, and what that leaves to the registered binding. */
    public void updateProperties(Map<String, Object> props) {
        if (props == null || mHost == null) {
            return;
        }
        IFComponentHolder holder = WXSDKEngine.getComponentHolder(mDomObj.getType());
        for (Map.Entry<String, Object> entry : new HashMap<>(props).entrySet()) {
            Object value = entry.getValue();
            if (value == null || "".equals(value)) {
                value = convertEmptyProperty(entry.getKey(), value);
            }
            if (!setProperty(entry.getKey(), value) && holder != null) {
                holder.getBinding().setProperty(this, entry.getKey(), value);
            }
        }
    }

    /** The properties every component has; false leaves the key to the binding. */
    protected boolean setProperty(String key, Object param) {
        // Only these three keys are handled, and backgroundColor is set directly on the view; the
        // SDK's base class also handles keys such as borders, position and disabled, and draws the
        // background through its own drawable.
        switch (key) {
            case "visibility":
                setVisibility(WXUtils.getString(param, "visible"));
                return true;
            case "backgroundColor":
                if (mHost != null) {
                    mHost.setBackgroundColor(WXResourceUtils.getColor(WXUtils.getString(param, null), 0));
                }
                return true;
            case "opacity":
                if (mHost != null) {
                    mHost.setAlpha(WXUtils.getFloat(param, 1f));
                }
                return true;
            default:
                return false;
        }
    }

    public void setVisibility(String visibility) {
        if (mHost != null) {
            mHost.setVisibility("hidden".equals(visibility) ? View.GONE : View.VISIBLE);
        }
    }

    /** Applies the pseudo class's styles (":focus", ":active"...) or puts the plain ones back. */
    public void setPseudoClassStatus(String pseudo, boolean add) {
        // Only the one pseudo class named is applied or undone, whereas the SDK tracks every
        // active one and can apply combined rules such as ":active:focus".
        Map<String, Object> styles = mDomObj.getStyles().getPesudoStyles().get(pseudo);
        if (styles == null) {
            return;
        }
        if (add) {
            updateProperties(styles);
        } else {
            Map<String, Object> plain = new HashMap<>();
            for (String key : styles.keySet()) {
                plain.put(key, mDomObj.getStyles().get(key));
            }
            updateProperties(plain);
        }
    }

    /**
     * Only click, appear and disappear are wired here, and other types bind nothing; the SDK also
     * wires gestures, focus and blur.
     */
    public void addEvent(String type) {
        if ("click".equals(type)) {
            addClickListener(new OnClickListener() {
                @Override
                public void onHostViewClick() {
                    fireEvent("click");
                }
            });
        } else if ("appear".equals(type) || "disappear".equals(type)) {
            Scrollable scroller = getParentScroller();
            if (scroller != null) {
                if ("appear".equals(type)) {
                    scroller.bindAppearEvent(this);
                } else {
                    scroller.bindDisappearEvent(this);
                }
            }
        }
    }

    /** Calls the listener on each click of the host view. */
    public void addClickListener(OnClickListener listener) {
        if (listener == null || mHost == null) {
            return;
        }
        mClickListeners.add(listener);
        mHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnClickListener l : new ArrayList<>(mClickListeners)) {
                    l.onHostViewClick();
                }
            }
        });
    }

    public boolean isFixed() {
        return mDomObj != null && mDomObj.isFixed();
    }

    public void removeEvent(String type) {
        mDomObj.getEvents().remove(type);
        removeEventFromView(type);
    }

    protected void removeEventFromView(String type) {
        if ("click".equals(type) && mHost != null) {
            mClickListeners.clear();
            mHost.setOnClickListener(null);
        }
    }

    public Scrollable getParentScroller() {
        WXVContainer parent = mParent;
        while (parent != null) {
            if (parent instanceof Scrollable) {
                return (Scrollable) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), type, params);
    }

    public void notifyAppearStateChange(String wxEventType, String direction) {
        if (mDomObj.getEvents().contains(wxEventType)) {
            Map<String, Object> params = new HashMap<>();
            params.put("direction", direction);
            fireEvent(wxEventType, params);
        }
    }

    public void setZIndex(int zIndex) {
        if (mHost != null) {
            mHost.setZ(zIndex);
        }
    }

    public void requestFocus() {
        if (mHost != null) {
            mHost.requestFocus();
        }
    }

    /** Marks the component as held by a list's view holder. */
    public void setUsing(boolean using) {
        mIsUsing = using;
    }

    public boolean isUsing() {
        return mIsUsing;
    }

    public void onRenderFinish(int state) {
    }

    public void recycled() {
    }

    public void destroy() {
        mIsDestroyed = true;
        if (mInstance != null && mDomObj != null) {
            mInstance.unregisterComponent(mDomObj.getRef(), this);
        }
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public boolean onActivityBack() {
        return false;
    }
}
