/*
 * Builds a focusable Weex container on top of the animator component, hosted in a WXFocusLayout.
 * Attributes read once the host view exists decide whether children use frame-style layout and
 * whether the view takes focus at start. The focus effect can come from a JSON object, a cached
 * name or a string to parse. It is applied on property updates and on data refresh, and cleared
 * when the component is recycled or destroyed. Selected, activated, pivot, shadow-focus and
 * focusable values go straight onto the host view, and properties not handled here go to
 * WXAnimator.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;
import com.youku.tv.view.focusengine.effect.FocusEffects;
import com.yunos.tv.weexsdk.component.focus.effect.FocusEffectCache;
import com.yunos.tv.weexsdk.component.focus.effect.FocusEffectParser;

import java.util.Map;

/**
 * WXFocus Component.
 */
public class WXFocus extends WXAnimator {

    public static final String FOCUSABLE = "focusable";
    public static final String ACTIVATED = "activated";
    public static final String SELECTED = "selected";

    /**
     * Set by the presence of the frame attribute, whatever its value. When true, children get
     * wrap-content layout params.
     */
    private boolean mIsFrame = false;
    /**
     * When the defaultFocus attribute is present, the view is forced focusable here and in
     * setFocusable.
     */
    private boolean mDefaultFocus = false;

    public WXFocus(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFocusLayout view = new WXFocusLayout(context);
        view.holdComponent(this);
        return view;
    }

    @Override
    protected void onHostViewInitialized(WXFrameLayout host) {
        super.onHostViewInitialized(host);
        mIsFrame = getDomObject().getAttrs().containsKey("frame");

        if(host instanceof WXFocusDirectorLayout) {
            WXFocusDirectorLayout wxFocusDirectorLayout = (WXFocusDirectorLayout) host;

            // defaultFocus is honoured only when the host is a WXFocusDirectorLayout, and focus is
            // then requested at once.
            mDefaultFocus = getDomObject().getAttrs().containsKey("defaultFocus");
            if(mDefaultFocus) {
                // check if defaultFocusable
                wxFocusDirectorLayout.setFocusable(true);
                wxFocusDirectorLayout.realRequestFocus();
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View childView, int width, int height, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp;
        // In frame mode the width, height and edge values computed for the child are ignored: the
        // child wraps its content with zero margins. An existing params object is reused, and the
        // cast requires it to be a MarginLayoutParams.
        if (mIsFrame) {
            ViewGroup.MarginLayoutParams childLP = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
            if (childLP == null) {
                childLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                childLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                childLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                childLP.setMargins(0, 0, 0, 0);
            }
            lp = childLP;
        } else {
            lp = super.getChildLayoutParams(child, childView, width, height, left, top, right, bottom);
        }
        return lp;
    }

    @Override
    public void recycled() {
        // The focus effect is cleared after the parent's recycling, so the view holds none until
        // one is set again.
        super.recycled();

        WXFocusLayout views = (WXFocusLayout) getHostView();

        if(views != null) {
            // clear
            views.setFocusEffect(null);
        }
    }

    @Override
    public void destroy() {
        // Unlike in recycled, the effect is cleared before the parent's destroy runs.
        WXFocusLayout views = (WXFocusLayout) getHostView();

        if(views != null) {
            // clear
            views.setFocusEffect(null);
        }
        super.destroy();
    }

    @Override
    public void refreshData(WXComponent component) {
        super.refreshData(component);

        try{
            // Any exception while reading or parsing the effect is swallowed, which leaves the
            // previous effect on the view.
            WXFocusLayout views = (WXFocusLayout) getHostView();

            if(views != null) {
                Object focusEffect = getDomObject().getAttrs().get("focusEffect");
                // An absent attribute reads as null and falls to the last branch, which clears the
                // effect.
                if(focusEffect instanceof JSONObject) {

                    views.setFocusEffect(new FocusEffectParser(getInstance())
                            .parse((JSONObject)focusEffect));

                } else if(focusEffect instanceof String){

                    // A string is first looked up by name in this instance's FocusEffectCache, and
                    // the string itself is parsed only on a miss.
                    FocusEffects cache = FocusEffectCache.get(getInstance()).get((String)focusEffect);
                    if(cache != null) {
                        views.setFocusEffect(cache);
                    } else {
                        // parse again
                        views.setFocusEffect(new FocusEffectParser(getInstance())
                                .parse((String)focusEffect));
                    }
                } else {

                    views.setFocusEffect(null);
                }
            }

        } catch (Throwable e) {
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        boolean set = false;
        // focusEffect
        // selected
        // activated

        switch(key) {
            // Makes the same three-way choice as refreshData but without a catch. The key counts
            // as handled even when there is no host view.
            case "focusEffect" : {

                WXFocusLayout views = (WXFocusLayout) getHostView();

                if(views != null) {
                    if(param instanceof JSONObject) {

                        views.setFocusEffect(new FocusEffectParser(getInstance())
                                .parse((JSONObject)param));

                    } else if(param instanceof String){

                        FocusEffects cache = FocusEffectCache.get(getInstance()).get((String)param);
                        if(cache != null) {
                            views.setFocusEffect(cache);
                        } else {
                            // parse again
                            views.setFocusEffect(new FocusEffectParser(getInstance())
                                    .parse((String)param));
                        }
                    } else {
                        views.setFocusEffect(null);
                    }
                }

                set = true;
                break;
            }

            case SELECTED : {

                WXFrameLayout views = getHostView();
                if(views != null) {
                    views.setSelected(WXUtils.getBoolean(param, false));
                }

                set = true;
                break;
            }

            case ACTIVATED : {

                WXFrameLayout views = getHostView();
                if(views != null) {
                    views.setActivated(WXUtils.getBoolean(param, false));
                }

                set = true;
                break;
            }

            // Other keys, including animator and autoPlay, go to WXAnimator.setProperty.
            default : {

                set = super.setProperty(key, param);
                break;
            }
        }

        return set;
    }

    @Override
    public void updateProperties(Map<String, Object> props) {
        super.updateProperties(props);

        // Update properties, we need to make sure the view that can be focusable, can trigger click event.
        WXFocusLayout focusLayout = (WXFocusLayout) getHostView();
        // Both conditions must hold: a view that is not focusable, or has no pseudo styles at all,
        // is left as it was. Nothing here turns clickability off.
        if(focusLayout != null && focusLayout.isFocusable() && hasHoverPesudo()) {
            focusLayout.setClickable(true);
            focusLayout.setLongClickable(true);
        }
    }

    boolean hasHoverPesudo() {
        // True when the style has any pseudo styles, not only hover ones.
        Map<String, Map<String, Object>> customProps = getDomObject().getStyles().getPesudoStyles();
        return customProps != null && customProps.size() > 0;
    }

    @WXComponentProp(name = "pivotX")
    public void setPivotX(float pivotX) {
        WXFrameLayout hostView = getHostView();
        if (hostView != null) {
            // Converts Weex units to real pixels using the instance viewport width; setPivotY
            // below also scales by width.
            pivotX = WXViewUtils.getRealPxByWidth(pivotX, getInstance().getInstanceViewPortWidth());
            hostView.setPivotX(pivotX);
        }
    }

    @WXComponentProp(name = "pivotY")
    public void setPivotY(float pivotY) {
        WXFrameLayout hostView = getHostView();
        if (hostView != null) {
            pivotY = WXViewUtils.getRealPxByWidth(pivotY, getInstance().getInstanceViewPortWidth());
            hostView.setPivotY(pivotY);
        }
    }

    @WXComponentProp(name = FOCUSABLE)
    public void setFocusable(boolean focusable) {
        WXFocusLayout views = (WXFocusLayout) getHostView();

        if(views != null) {

            // defaultFocus overrides a false value: when defaultFocus is present, focusable=false
            // still leaves the view focusable.
            if(focusable || mDefaultFocus) {

                views.setFocusable(true);

            } else {
                views.setFocusable(false);
            }

            // Focus is requested only when the view ends up focusable and the focus attribute
            // reads true. For example, focusable=false with defaultFocus present and focus="true"
            // still requests focus.
            if((focusable || mDefaultFocus) && WXUtils.getBoolean(getDomObject().getAttrs().get("focus"), false)) {
                views.realRequestFocus();
            }
        }
    }

    @WXComponentProp(name = "shadowFocusV")
    public void setShadowFocusV(boolean shadowFocusV) {
        WXFocusLayout views = (WXFocusLayout) getHostView();
        if(views != null) {
            views.setShadowFocusV(shadowFocusV);
        }
    }

    @WXComponentProp(name = "shadowFocusH")
    public void setShadowFocusH(boolean shadowFocusH) {
        WXFocusLayout views = (WXFocusLayout) getHostView();
        if(views != null) {
            views.setShadowFocusH(shadowFocusH);
        }
    }

    /**
     * Does the same as the selected property, but is callable from script.
     */
    @JSMethod
    public void setSelected(boolean selected) {
        WXFrameLayout views = getHostView();
        if(views != null) {
            views.setSelected(selected);
        }
    }

    @JSMethod
    public void setActivated(boolean activated) {
        WXFrameLayout views = getHostView();
        if(views != null) {
            views.setActivated(activated);
        }
    }
}
