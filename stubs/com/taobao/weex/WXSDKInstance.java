/* Stand-in for the Weex SDK's page instance (the SDK, a JS engine and renderer, can't be had). A
 * page is given as a JSON tree of elements instead of a script:
 *   {"type": "focus-page", "ref": "r1", "attr": {...}, "style": {...}, "event": ["click"],
 *    "children": [ ... ]}
 * render() builds, on the UI thread, the DOM nodes and the registered components of that tree, lays
 * it out (styles in viewport units, 750 wide), makes the views into the render container and binds
 * the attributes and styles. A text that is no such tree fails as a script that can't create the
 * instance does. */
package com.taobao.weex;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.CSSLayoutContext;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one page. render() runs on the main thread, builds the DOM tree and its components, and
 * keeps the root. The Activity callbacks go to the page's modules from WXModuleManager and to that
 * root. destroy() ends both, drops the instance from WXSDKManager and makes later render calls do
 * nothing.
 */
public class WXSDKInstance {

    public Map<String, List<String>> responseHeaders = new HashMap<>();

    private final Context mContext;
    private final String mInstanceId;
    private RenderContainer mRenderContainer;
    private IWXRenderListener mRenderListener;
    private WXComponent mRootComp;
    private boolean mDestroyed;
    private int mViewPortWidth = WXViewUtils.DEFAULT_VIEWPORT;
    private final WXPerformance mWXPerformance = new WXPerformance();
    private String mBundleUrl = "";
    private final Map<String, WXComponent> mComponents = new ConcurrentHashMap<>();
    private final Map<String, List<String>> mGlobalEvents = new HashMap<>();
    private int mNextRef;
    private final URIAdapter mURIAdapter = new URIAdapter() {
        @Override
        public Uri rewrite(WXSDKInstance instance, String type, Uri uri) {
            if (uri == null || !uri.isRelative() || TextUtils.isEmpty(mBundleUrl)) {
                return uri;
            }
            return Uri.parse(java.net.URI.create(mBundleUrl).resolve(uri.toString()).toString());
        }
    };

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = WXSDKManager.getInstance().generateInstanceId();
        WXSDKManager.getInstance().addInstance(this);
    }

    public Context getContext() {
        return mContext;
    }

    public Context getUIContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void setBundleUrl(String bundleUrl) {
        mBundleUrl = bundleUrl;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
    }

    public View getContainerView() {
        return mRenderContainer;
    }

    public View getRootView() {
        return mRenderContainer;
    }

    public void removeFixedView(View fixedChild) {
        if (mRenderContainer != null && fixedChild != null) {
            mRenderContainer.removeView(fixedChild);
        }
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public int getInstanceViewPortWidth() {
        return mViewPortWidth;
    }

    public void setInstanceViewPortWidth(int viewPortWidth) {
        mViewPortWidth = viewPortWidth;
    }

    public WXPerformance getWXPerformance() {
        return mWXPerformance;
    }

    public IWXImgLoaderAdapter getImgLoaderAdapter() {
        return WXSDKManager.getInstance().getIWXImgLoaderAdapter();
    }

    public URIAdapter getURIAdapter() {
        return mURIAdapter;
    }

    /** The URI of a page resource: a relative one is resolved against the page's URL. */
    public Uri rewriteUri(Uri uri, String type) {
        return getURIAdapter().rewrite(this, type, uri);
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public WXComponent getRootComponent() {
        return mRootComp;
    }

    public WXComponent getComponent(String ref) {
        return ref == null ? null : mComponents.get(ref);
    }

    public void registerComponent(String ref, WXComponent component) {
        if (ref != null) {
            mComponents.put(ref, component);
        }
    }

    public void unregisterComponent(String ref, WXComponent component) {
        if (ref != null) {
            mComponents.remove(ref, component);
        }
    }

    public void render(String template) {
        render(mBundleUrl, template, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    /** Builds the page of the JSON element tree into the render container. */
    public void render(final String pageName, final String template, final Map<String, Object> options,
                       final String jsonInitData, final WXRenderStrategy flag) {
        if (mDestroyed) {
            return;
        }
        // A call from another thread is posted to the UI thread and run again there, because views
        // are made and added below; the destroyed check above runs again at that point.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    render(pageName, template, options, jsonInitData, flag);
                }
            }, 0);
            return;
        }
        Object bundleUrl = options == null ? null : options.get("bundleUrl");
        // The options' bundleUrl wins over pageName as the page URL that relative URIs are
        // resolved against.
        mBundleUrl = bundleUrl instanceof String ? (String) bundleUrl : pageName;
        JSONObject tree = null;
        try {
            tree = JSON.parseObject(template);
        } catch (RuntimeException e) {
            WXLogUtils.w("render: not a page tree: " + e);
        }
        if (tree == null || TextUtils.isEmpty(tree.getString("type"))) {
            onRenderError(WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode(),
                    "createInstance failed: the page is no element tree");
            return;
        }
        WXDomObject rootDom = buildDom(tree);
        // The root always takes the instance's width, but takes its height only when its style set
        // none, so a page can still give its own height.
        rootDom.cssstyle.width = WXViewUtils.getWeexWidth(mInstanceId);
        if (Float.isNaN(rootDom.cssstyle.height)) {
            rootDom.cssstyle.height = WXViewUtils.getWeexHeight(mInstanceId);
        }
        rootDom.calculateLayout(new CSSLayoutContext());
        WXComponent root = buildComponent(rootDom, null);
        if (root == null) {
            onRenderError(WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode(),
                    "createInstance failed: no component for " + rootDom.getType());
            return;
        }
        mRootComp = root;
        root.createView();
        root.applyLayoutAndEvent(root);
        root.bindData(root);
        View rootView = root.getHostView();
        if (mRenderContainer != null && rootView != null) {
            mRenderContainer.addView(rootView);
        }
        if (mRenderListener != null) {
            mRenderListener.onViewCreated(this, rootView);
            mRenderListener.onRenderSuccess(this, (int) rootDom.getLayoutWidth(), (int) rootDom.getLayoutHeight());
        }
    }

    private void onRenderError(String errCode, String msg) {
        if (mRenderListener != null) {
            mRenderListener.onException(this, errCode, msg);
        }
    }

    /** The DOM node of an element and of its subtree, of the registered node classes. */
    private WXDomObject buildDom(JSONObject element) {
        String type = element.getString("type");
        WXDomObject dom = WXSDKEngine.newDomObject(type);
        String ref = element.getString("ref");
        // An element without a ref gets a generated one, counted per instance, such as _ref1 and
        // then _ref2.
        dom.init(TextUtils.isEmpty(ref) ? "_ref" + (++mNextRef) : ref, type, mInstanceId);
        JSONObject attr = element.getJSONObject("attr");
        if (attr != null) {
            dom.updateAttr(attr);
        }
        JSONObject style = element.getJSONObject("style");
        if (style != null) {
            dom.updateStyle(style);
        }
        dom.applyDefaultStyle();
        JSONArray events = element.getJSONArray("event");
        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                dom.getEvents().add(events.getString(i));
            }
        }
        JSONArray children = element.getJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JSONObject child = children.getJSONObject(i);
                // A child without a type is skipped rather than failing the render.
                if (child != null && !TextUtils.isEmpty(child.getString("type"))) {
                    dom.add(buildDom(child), -1);
                }
            }
        }
        return dom;
    }

    /** The component of the node and of its subtree, from the registered components. */
    public WXComponent buildComponent(WXDomObject node, WXVContainer parent) {
        WXComponent component = WXSDKEngine.newComponent(this, node, parent);
        if (component instanceof WXVContainer) {
            for (int i = 0; i < node.getChildCount(); i++) {
                WXComponent child = buildComponent(node.getChild(i), (WXVContainer) component);
                // A child with no registered component is left out, while its siblings are still
                // built.
                if (child != null) {
                    ((WXVContainer) component).addChild(child);
                }
            }
        }
        return component;
    }

    /** Registers the page's listener of a global event (the globalEvent module). */
    public void addEventListener(String eventName, String callback) {
        if (eventName == null || callback == null) {
            return;
        }
        List<String> callbacks = mGlobalEvents.get(eventName);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mGlobalEvents.put(eventName, callbacks);
        }
        callbacks.add(callback);
    }

    public void removeEventListener(String eventName) {
        mGlobalEvents.remove(eventName);
    }

    /** Answers every listener of the global event with the params. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        List<String> callbacks = mGlobalEvents.get(eventName);
        if (callbacks != null) {
            // Iterates over a copy, so a callback that adds or removes listeners of this event
            // doesn't break the loop.
            for (String callback : new ArrayList<>(callbacks)) {
                WXBridgeManager.getInstance().callback(mInstanceId, callback, params, true);
            }
        }
    }

    /** Answers every listener of the module's event with the params. */
    public void fireModuleEvent(String eventName, WXModule module, Map<String, Object> params) {
        if (module == null) {
            return;
        }
        for (String callback : new ArrayList<>(module.getEventCallbacks(eventName))) {
            WXBridgeManager.getInstance().callback(mInstanceId, callback, params, true);
        }
    }

    public void onActivityCreate() {
        for (WXModule module : WXModuleManager.getInstanceModules(mInstanceId).values()) {
            module.onActivityCreate();
        }
    }

    public void onActivityStart() {
        for (WXModule module : WXModuleManager.getInstanceModules(mInstanceId).values()) {
            module.onActivityStart();
        }
    }

    public void onActivityResume() {
        for (WXModule module : WXModuleManager.getInstanceModules(mInstanceId).values()) {
            module.onActivityResume();
        }
        if (mRootComp != null) {
            mRootComp.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (WXModule module : WXModuleManager.getInstanceModules(mInstanceId).values()) {
            module.onActivityPause();
        }
        if (mRootComp != null) {
            mRootComp.onActivityPause();
        }
    }

    public void onActivityStop() {
        for (WXModule module : WXModuleManager.getInstanceModules(mInstanceId).values()) {
            module.onActivityStop();
        }
    }

    public void onActivityDestroy() {
        if (mRootComp != null) {
            mRootComp.onActivityDestroy();
        }
        destroy();
    }

    public boolean onActivityBack() {
        for (WXModule module : WXModuleManager.getInstanceModules(mInstanceId).values()) {
            // The first module that handles back stops the walk; the root component is asked only
            // when no module did.
            if (module.onActivityBack()) {
                return true;
            }
        }
        return mRootComp != null && mRootComp.onActivityBack();
    }

    /** Ends the page: its components, its modules, its views. */
    public void destroy() {
        // A second call, such as onActivityDestroy after an explicit destroy, returns at once.
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        if (mRootComp != null) {
            View rootView = mRootComp.getHostView();
            mRootComp.destroy();
            if (rootView != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            mRootComp = null;
        }
        mComponents.clear();
        WXModuleManager.destroyInstanceModules(mInstanceId);
        WXSDKManager.getInstance().removeInstance(mInstanceId);
        mRenderListener = null;
    }
}
