/*
 * Defines a focus-directing container component that keeps four per-direction next-focus refs, a
 * focusOut flag and optional JS key listeners, and hands them to its WXFocusDirectorLayout host
 * view. When the host's own directional search finds nothing, it calls processUserSpecifiedFocus.
 * That method resolves the configured ref to a component's view, or returns null to allow the
 * normal search, or keeps focus where it is when focusOut is false. Listeners set before the host
 * exists are held in fields and attached in onHostViewInitialized; later calls push them straight
 * to the host. Background images or parsed drawables are applied from properties and again in
 * refreshData; they are cleared on destroy, and URL drawables are also cleared on recycle.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.youku.tv.view.focusengine.DirectionalFocusFinder;
import com.yunos.tv.weexsdk.component.focus.effect.UrlDrawable;
import com.yunos.tv.weexsdk.input.KeyInterceptor;
import com.yunos.tv.weexsdk.input.WXKeyListener;
import com.yunos.tv.weexsdk.input.WXUnhandledKeyListener;
import com.yunos.tv.weexsdk.resource.DrawableParser;

/**
 * 焦点控制组件
 */
@Component(lazyload = false)
public class WXFocusDirector extends WXVContainer<WXFrameLayout> implements KeyInterceptor {

    /**
     * Direction codes accepted by addFocusRule: left 1, up 2, right 3, down 4. They are matched
     * only in addFocusRule; processUserSpecifiedFocus switches on the View.FOCUS_* constants
     * instead.
     */
    public static final int FOCUS_LEFT = 1;
    public static final int FOCUS_UP = 1 << 1;
    public static final int FOCUS_RIGHT = 3;
    public static final int FOCUS_DOWN = 1 << 2;

    /**
     * When true (the default), a direction with no configured ref makes processUserSpecifiedFocus
     * return null, so the host may search outside this container; the focusOut prop sets it.
     */
    private boolean mFocusOut = true;
    private static final String NEXT_FOCUS_LEFT = "nextFocusLeft";
    private static final String NEXT_FOCUS_UP = "nextFocusUp";
    private static final String NEXT_FOCUS_RIGHT = "nextFocusRight";
    private static final String NEXT_FOCUS_DOWN = "nextFocusDown";
    /**
     * Component refs, one per direction. Null or empty means no rule, and the literal "none" keeps
     * focus on the currently focused view.
     */
    private String mNextFocusLeft;
    private String mNextFocusUp;
    private String mNextFocusRight;
    private String mNextFocusDown;
    /**
     * Whether JS listens for these events. They are seeded from the DOM node's events when the
     * host is built and toggled by addEvent and removeEventFromView. recycled, bindData and the
     * layout's onVisibilityChanged fire only when the matching flag is set.
     */
    boolean mHasVisibleEvent = false;
    boolean mHasHiddenEvent = false;
    boolean mHasRecycleEvent = false;
    boolean mHasBindEvent = false;

    /**
     * Kept on the component so listeners registered before the host view exists can be attached in
     * onHostViewInitialized.
     */
    private KeyInterceptor.OnKeyListener mKeyListener;
    private KeyInterceptor.OnUnhandledKeyListener mUnhandledKeyListener;

    public WXFocusDirector(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    /**
     * Links the layout back to this component so its focus search, key dispatch and state
     * callbacks can reach the director.
     */
    @Override
    protected WXFrameLayout initComponentHostView(@NonNull final Context context) {
        WXFocusDirectorLayout frameLayout = new WXFocusDirectorLayout(context);
        frameLayout.holdComponent(this);
        return frameLayout;
    }

    @Override
    protected void onHostViewInitialized(final WXFrameLayout host) {
        super.onHostViewInitialized(host);

        // Only the custom layout carries listeners; this passes on any listeners that were
        // registered before the host was created.
        if (host instanceof WXFocusDirectorLayout) {
            WXFocusDirectorLayout directorLayout = (WXFocusDirectorLayout) host;
            directorLayout.setUnhandledKeyListener(mUnhandledKeyListener);
            directorLayout.setKeyListener(mKeyListener);

            mHasVisibleEvent = getDomObject().getEvents().contains("visible");
            mHasHiddenEvent = getDomObject().getEvents().contains("hidden");
            mHasRecycleEvent = getDomObject().getEvents().contains("recycle");
            mHasBindEvent = getDomObject().getEvents().contains("bind");
        }
    }


    /**
     * Called from JS with one of the codes above; for example addFocusRule(4, "ref") sets the down
     * rule. Any other value, such as 0 or a View.FOCUS_* number like 33, is ignored, and a null id
     * clears the rule.
     */
    @JSMethod
    public void addFocusRule(final int pointAt, final String nextFocusId) {
        switch (pointAt) {
            case FOCUS_LEFT:
                setNextFocusLeft(nextFocusId);
                break;
            case FOCUS_UP:
                setNextFocusUp(nextFocusId);
                break;
            case FOCUS_RIGHT:
                setNextFocusRight(nextFocusId);
                break;
            case FOCUS_DOWN:
                setNextFocusDown(nextFocusId);
                break;
            default:
                break;
        }
    }

    public void setNextFocusLeft(final String nextFocusLeft) {
        mNextFocusLeft = nextFocusLeft;
    }

    public void setNextFocusUp(final String nextFocusUp) {
        mNextFocusUp = nextFocusUp;
    }

    public void setNextFocusRight(final String nextFocusRight) {
        mNextFocusRight = nextFocusRight;
    }

    public void setNextFocusDown(final String nextFocusDown) {
        mNextFocusDown = nextFocusDown;
    }

    /**
     * Returning true tells the caller the key was consumed here. Keys other than the four
     * next-focus attributes and the two background keys go to the superclass.
     */
    @Override
    protected boolean setProperty(final String key, final Object param) {
        switch (key) {
            case NEXT_FOCUS_LEFT:
                setNextFocusLeft(WXUtils.getString(param, null));
                return true;
            case NEXT_FOCUS_UP:
                setNextFocusUp(WXUtils.getString(param, null));
                return true;
            case NEXT_FOCUS_RIGHT:
                setNextFocusRight(WXUtils.getString(param, null));
                return true;
            case NEXT_FOCUS_DOWN:
                setNextFocusDown(WXUtils.getString(param, null));
                return true;
            case "backgroundImage":
                // Only values starting with "url" are handled here; for example "url( a.png )"
                // gives the trimmed text between the first '(' and the last ')', which is "a.png".
                // Other values fall through to the superclass.
                String image = WXUtils.getString(param, null);
                if (image != null && image.startsWith("url")) {
                    try {
                        String url = image.substring(image.indexOf("(") + 1, image.lastIndexOf(")")).trim();
                        WXSDKInstance instance = getInstance();
                        // The URI is passed through the instance's rewriteUri for the image type
                        // before the drawable is built. Any exception is caught, and the key still
                        // counts as handled.
                        Drawable drawable = UrlDrawable.from(instance, instance.rewriteUri(Uri.parse(url), "image").toString(), 240);
                        if (drawable != null) {
                            getHostView().setBackgroundDrawable(drawable);
                        }
                    } catch (final Throwable e) {
                    }
                    return true;
                }
                return super.setProperty(key, param);
            // Accepts either a JSONObject or any value whose toString is JSON. DrawableParser
            // builds the drawable from it. The finally block returns true in every case, so a null
            // host, a null param or an exception still reports the key as handled and never
            // reaches the superclass.
            case "backgroundDrawable":
                View root = getHostView();
                try {
                    if (root != null && param != null) {
                        JSONObject srcObject;
                        if (param instanceof JSONObject) {
                            srcObject = (JSONObject) param;
                        } else {
                            srcObject = JSON.parseObject(param.toString());
                        }
                        Drawable drawable = DrawableParser.parse(getInstance(), srcObject);
                        if (drawable != null) {
                            getHostView().setBackgroundDrawable(drawable);
                        }
                    }
                } catch (final Throwable e) {
                } finally {
                    return true;
                }
            default:
                return super.setProperty(key, param);
        }
    }

    /**
     * Called by the host layout only after its own directional search inside the layout has found
     * nothing. With a ref, the result is that component's real view if it is focusable, else the
     * first focusable view found inside it in the same direction, else the current view. The ref
     * "none" also returns the current view. Without a ref, the result is null when focusOut is
     * true, which the layout treats as a request for the default search.
     */
    View processUserSpecifiedFocus(final View focused, final int direction) {
        final String nextFocusId;
        switch (direction) {
            case View.FOCUS_LEFT:
                nextFocusId = mNextFocusLeft;
                break;
            case View.FOCUS_RIGHT:
                nextFocusId = mNextFocusRight;
                break;
            case View.FOCUS_UP:
                nextFocusId = mNextFocusUp;
                break;
            case View.FOCUS_DOWN:
                nextFocusId = mNextFocusDown;
                break;
            default:
                nextFocusId = null;
        }

        View result = focused;
        if (!TextUtils.isEmpty(nextFocusId)) {
            if (!"none".equals(nextFocusId)) {
                // Looks the ref up in the render manager first, then falls back to the instance's
                // own component lookup.
                WXComponent next = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(getInstanceId(), nextFocusId);
                if (next == null) {
                    next = getInstance().getComponent(nextFocusId);
                }

                final View nextFocus = (next != null) ? next.getRealView() : null;
                if (nextFocus != null) {
                    if (nextFocus.isFocusable()) {
                        result = nextFocus;
                    } else if (nextFocus instanceof ViewGroup) {
                        View innerFocus = DirectionalFocusFinder.getInstance().findNextFocus((ViewGroup) nextFocus, null, direction);
                        if (innerFocus != null) {
                            result = innerFocus;
                        }
                    }
                }
            }
        } else {
            if (mFocusOut) {
                //执行系统默认寻焦
                result = null;
            } else {
                //不使用系统默认寻焦，继续在本卡片进行焦点搜索
                result = focused;
            }
        }
        return result;

    }

    boolean canFocusOut() {
        return mFocusOut;
    }

    /**
     * activated/nonactivated and selected/unselected each install one host callback per pair,
     * which fires whichever name matches the new state; re-adding replaces the callback. If the
     * host is not built yet, no callback is installed. The four lifecycle events only set flags.
     */
    @Override
    public void addEvent(final String event) {
        super.addEvent(event);
        if ("activated".equals(event) || "nonactivated".equals(event)) {
            final WXFocusDirectorLayout directorLayout = (WXFocusDirectorLayout) getHostView();
            if (directorLayout != null) {
                directorLayout.setActivateListener(new WXFocusDirectorLayout.ActivateListener() {
                    @Override
                    public void onActivated(final boolean activated) {
                        final String event = activated ? "activated" : "nonactivated";
                        fireEvent(event);
                    }
                });
            }
        } else if ("selected".equals(event) || "unselected".equals(event)) {
            final WXFocusDirectorLayout directorLayout = (WXFocusDirectorLayout) getHostView();
            if (directorLayout != null) {
                directorLayout.setSelectListener(new WXFocusDirectorLayout.SelectListener() {
                    @Override
                    public void onSelected(final boolean selected) {
                        final String event = selected ? "selected" : "unselected";
                        fireEvent(event);
                    }
                });
            }
        } else if ("visible".equals(event)) {
            mHasVisibleEvent = true;
        } else if ("hidden".equals(event)) {
            mHasHiddenEvent = true;
        } else if ("recycle".equals(event)) {
            mHasRecycleEvent = true;
        } else if ("bind".equals(event)) {
            mHasBindEvent = true;
        }
    }
    /**
     * Only the flags are cleared; any activate or select callback installed on the host stays in
     * place.
     */
    @Override
    protected void removeEventFromView(String event) {
        super.removeEventFromView(event);
        if ("visible".equals(event)) {
            mHasVisibleEvent = false;
        } else if ("hidden".equals(event)) {
            mHasHiddenEvent = false;
        } else if ("recycle".equals(event)) {
            mHasRecycleEvent = false;
        } else if ("bind".equals(event)) {
            mHasBindEvent = false;
        }
    }

    /**
     * Does nothing before the host view exists.
     */
    @JSMethod
    public void requestFocus() {
        final WXFrameLayout hostView = getHostView();
        if (hostView != null) {
            hostView.requestFocus();
        }
    }

    /**
     * Destroys the previous listener before replacing it, and a null callback removes it. The new
     * listener goes to the host now if it exists, otherwise onHostViewInitialized attaches it
     * later.
     */
    @JSMethod
    @Override
    public void setKeyListener(final JSONArray keyCodes, final JSCallback keyCallback, final boolean consume) {
        if (mKeyListener != null) {
            mKeyListener.destroy();
        }
        if (keyCallback != null) {
            mKeyListener = new WXKeyListener(keyCallback, keyCodes, consume);
        } else {
            mKeyListener = null;
        }
        WXFocusDirectorLayout directorLayout = (WXFocusDirectorLayout) getHostView();
        if (directorLayout != null) {
            directorLayout.setKeyListener(mKeyListener);
        }
    }

    /**
     * Mirrors setKeyListener for keys that nothing else handled. On the host, the presence of this
     * listener also enables the built-in D-pad and Tab focus movement.
     */
    @JSMethod
    @Override
    public void setUnhandledKeyListener(final JSONArray keyCodes, final JSCallback unhandledKeyCallback, final boolean consume) {
        if (mUnhandledKeyListener != null) {
            mUnhandledKeyListener.destroy();
        }
        if (unhandledKeyCallback != null) {
            mUnhandledKeyListener = new WXUnhandledKeyListener(unhandledKeyCallback, keyCodes, consume);
        } else {
            mUnhandledKeyListener = null;
        }
        WXFocusDirectorLayout directorLayout = (WXFocusDirectorLayout) getHostView();
        if (directorLayout != null) {
            directorLayout.setUnhandledKeyListener(mUnhandledKeyListener);
        }
    }

    @WXComponentProp(name = "focusOut")
    public void setFocusOut(final boolean focusOut) {
        mFocusOut = focusOut;
    }

    @WXComponentProp(name = "layer")
    public void setLayer(final int layer) {
        if (getHostView() != null) {
            getHostView().setLayer(layer);
        }
    }


    /**
     * Any value other than "hidden", including null, makes overflow visible.
     */
    @WXComponentProp(name = "overflow")
    public void setOverflow(final String overflow) {
        WXFrameLayout host = getHostView();
        if (host != null) {
            if ("hidden".equals(overflow)) {
                host.setOverflowVisible(false);
            } else {
                host.setOverflowVisible(true);
            }
        }
    }

    /**
     * "gone" is set directly on the real view's visibility; every other state goes to the
     * superclass.
     */
    @JSMethod()
    @Override
    public void setVisibility(String state) {
        if ("gone".equals(state)) {
            View view = getRealView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            super.setVisibility(state);
        }
    }

    /**
     * Only a UrlDrawable background is cleared here; other backgrounds stay on the recycled host.
     */
    @Override
    public void recycled() {
        super.recycled();
        if (mHasRecycleEvent) {
            fireEvent("recycle");
        }
        View currentHostView = getHostView();
        if (currentHostView != null) {
            if (currentHostView.getBackground() instanceof UrlDrawable) {
                currentHostView.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Re-applies the background from the given component's DOM. A url(...) backgroundImage
     * attribute takes priority; otherwise backgroundDrawable is read from the attributes, then
     * from the styles. Parsing matches setProperty, and errors are caught, leaving the current
     * background.
     */
    @Override
    public void refreshData(WXComponent component) {
        super.refreshData(component);

        if (component == null) {
            return;
        }
        String image = WXUtils.getString(component.getDomObject().getAttrs().get("backgroundImage"), null);
        if (image != null && image.startsWith("url")) {
            try {
                String url = image.substring(image.indexOf("(") + 1, image.lastIndexOf(")")).trim();
                WXSDKInstance instance = getInstance();
                Drawable drawable = UrlDrawable.from(instance, instance.rewriteUri(Uri.parse(url), "image").toString(), 240);
                if (drawable != null) {
                    getHostView().setBackgroundDrawable(drawable);
                }
            } catch (final Throwable e) {
            }
        } else {
            Object param = component.getDomObject().getAttrs().get("backgroundDrawable");
            if (param == null) {
                param = component.getDomObject().getStyles().get("backgroundDrawable");
            }
            if (getHostView() != null && param != null) {
                try {
                    JSONObject srcObject;
                    if (param instanceof JSONObject) {
                        srcObject = (JSONObject) param;
                    } else {
                        srcObject = JSON.parseObject(param.toString());
                    }
                    Drawable drawable = DrawableParser.parse(getInstance(), srcObject);
                    if (drawable != null) {
                        getHostView().setBackgroundDrawable(drawable);
                    }
                } catch (final Throwable e) {
                }
            }
        }
    }

    /**
     * The host layout calls this with ":active" and ":focus" when its activated or selected state
     * changes.
     */
    @Override
    public void setPseudoClassStatus(String pseudo, boolean add) {
        super.setPseudoClassStatus(pseudo, add);
    }

    /**
     * bind fires after the superclass has bound the data, and only when JS listens.
     */
    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
        if (mHasBindEvent) {
            fireEvent("bind");
        }
    }

    /**
     * The background is cleared before the superclass teardown; both key listeners are destroyed
     * after it.
     */
    @Override
    public void destroy() {
        View currentHostView = getHostView();
        if (currentHostView != null) {
            currentHostView.setBackgroundDrawable(null);
        }
        super.destroy();
        if (mKeyListener != null) {
            mKeyListener.destroy();
        }
        if (mUnhandledKeyListener != null) {
            mUnhandledKeyListener.destroy();
        }
    }

}
