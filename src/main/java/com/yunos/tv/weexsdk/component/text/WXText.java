/*
 * Displays text through a WXTextView whose content and paint come from the WXTextDomObject of the
 * same node. The DOM object is delivered through updateExtra, and updateData copies its typeface,
 * size, color, text, line limit, ellipsizing, alignment and extra line spacing onto the view.
 * refreshData and setProperty also attach focus effects and background drawables read from the
 * node's attributes or styles. setting fontFamily registers a local broadcast receiver that swaps
 * the paint typeface once that font becomes available. destroy removes the receiver. measureText,
 * setText and setVisibility are exposed to scripts.
 */
package com.yunos.tv.weexsdk.component.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.FontDO;
import com.taobao.weex.utils.TypefaceUtil;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXViewUtils;
import com.youku.tv.view.focusengine.effect.FocusEffects;
import com.yunos.tv.weexsdk.component.focus.effect.FocusEffectCache;
import com.yunos.tv.weexsdk.component.focus.effect.FocusEffectParser;
import com.yunos.tv.weexsdk.component.focus.effect.UrlDrawable;
import com.yunos.tv.weexsdk.resource.DrawableParser;

import java.lang.reflect.InvocationTargetException;

public class WXText extends WXComponent<WXTextView> {

    /**
     * Last family passed to registerTypefaceObserver. The receiver compares each broadcast against
     * this value, so only the most recent request takes effect.
     */
    private String mFontFamily;
    /**
     * Created once, on the first fontFamily property, and unregistered and cleared in destroy.
     */
    private BroadcastReceiver mTypefaceObserver;

    public WXText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @NonNull
    @Override
    protected WXTextView initComponentHostView(@NonNull Context context) {
        WXTextView wxTextView = new WXTextView(context);
        // Links the view back to this component before it is returned as the host.
        wxTextView.holdComponent(this);
        return wxTextView;
    }

    @Override
    protected void onHostViewInitialized(WXTextView host) {
        super.onHostViewInitialized(host);
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
    }

    @Override
    public void recycled() {
        // Clears the focus effect and any UrlDrawable background so a recycled view does not keep
        // them. Other background types are left in place.
        super.recycled();
        WXTextView textView = getHostView();
        if(textView != null){
            textView.setFocusEffect(null);
            if(textView.getBackground() instanceof UrlDrawable){
                textView.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    public void updateExtra(Object extra) {
        super.updateExtra(extra);
        // Only a WXTextDomObject payload is applied. Its getExtra returns the DOM object itself,
        // which is how layout results reach the view.
        if (extra instanceof WXTextDomObject) {
            WXTextDomObject dom = (WXTextDomObject) extra;
            updateData(dom, getHostView());
        }
    }

    /**
     * Shared default text size. It is the initial paint size in WXTextDomObject and the value
     * substituted for an empty fontSize.
     */
    public final static int sDEFAULT_SIZE = 32;

    private void updateData(WXTextDomObject domObject, WXTextView textView) {
        if (domObject == null || textView == null) {
            return;
        }
        Paint textPaint = domObject.getTextPaint();

        // COMPLEX_UNIT_PX makes the view use the paint's pixel size unscaled, so the view draws at
        // the size the DOM object measured with.
        textView.getPaint().setTypeface(textPaint.getTypeface());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPaint.getTextSize());
        textView.setTextColor(textPaint.getColor());
        textView.setText(domObject.getText());
        // A value of -1 means no limit. 1 switches to single-line mode. Larger values cap the
        // line count.
        if (domObject.getNumberOfLines() == 1) {
            textView.setSingleLine(true);
        } else {
            textView.setSingleLine(false);
            // For example, a limit of 3 gives setMaxLines(3), and -1 gives Integer.MAX_VALUE,
            // which removes the cap.
            textView.setMaxLines(domObject.getNumberOfLines() > 0 ? domObject.getNumberOfLines() : Integer.MAX_VALUE);
        }
        textView.setEllipsize(domObject.getTextOverflow());
        Layout.Alignment alignment = domObject.getAlignment();
        // Gravity follows the alignment. ALIGN_NORMAL sets start gravity.
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            textView.setGravity(Gravity.END);
        } else {
            textView.setGravity(Gravity.START);
        }

        // Passes the same added spacing and a multiplier of 1, as StaticLayout does during
        // measurement. This keeps the drawn height matching the measured height, which already
        // includes getSpacingAdd.
        textView.setLineSpacing(domObject.getSpacingAdd(), 1);
        textView.refresh();
    }

    @Override
    public void refreshData(WXComponent component) {
        super.refreshData(component);

        try {
            WXTextView textView = getHostView();
            if (textView != null) {
                Object focus = getDomObject().getAttrs().get("focusEffect");
                // A JSONObject is always parsed fresh. A string is first looked up in the
                // per-instance FocusEffectCache and parsed only on a miss. Any other value,
                // including a missing key, removes the effect.
                if(focus instanceof JSONObject){
                    textView.setFocusEffect(new FocusEffectParser(getInstance()).parse((JSONObject) focus));
                }else  if(focus instanceof String){
                    FocusEffects enffect = FocusEffectCache.get(getInstance()).get((String) focus);
                    if(enffect == null){
                        enffect = new FocusEffectParser(getInstance()).parse((String) focus);
                    }
                    textView.setFocusEffect(enffect);
                }else {
                    textView.setFocusEffect(null);
                }
            }
        }catch (Throwable e){
            WXLogUtils.e("WXText", e);
        }
        if (component != null) {
            Object bg = component.getDomObject().getAttrs().get("backgroundDrawable");
            // An attribute value takes precedence. The style value is read only when no attribute
            // is present.
            if(bg == null){
                bg = component.getDomObject().getStyles().get("backgroundDrawable");
            }
            if (getHostView() != null && bg != null) {
                try{
                    // A non-JSONObject value is parsed from its string form, so a malformed string
                    // throws and is logged below.
                    JSONObject drawObj =  (bg instanceof JSONObject)?(JSONObject) bg:JSON.parseObject(bg.toString()) ;
                    Drawable drawable = DrawableParser.parse(getInstance(), drawObj);
                    // If the parser returns null, the current background is kept rather than
                    // cleared.
                    if (drawable != null) {
                        getHostView().setBackgroundDrawable(drawable);
                    }
                }catch (Throwable e){
                    WXLogUtils.e("WXText", e);
                }

            }
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "value":
            case "color":
            case "fontSize":
            case "fontStyle":
            case "fontWeight":
            case "lineHeight":
            case "textAlign":
            case "textOverflow":
            case "lines":
            case "textDecoration":
            {
                return true;
            }
            case "fontFamily": {
                // A null family registers nothing, but the key is still reported as handled.
                if (param != null) {
                    registerTypefaceObserver(param.toString());
                }
                return true;
            }
            case "focusEffect":{
                // Uses the same cache-then-parse lookup as refreshData, so a value set here and a
                // later refresh resolve the same way.
                WXTextView textView = getHostView();
                if(textView != null){
                    if(param instanceof JSONObject){
                        textView.setFocusEffect(new FocusEffectParser(getInstance()).parse((JSONObject) param));
                    }else  if(param instanceof  String){
                        FocusEffects enffect = FocusEffectCache.get(getInstance()).get((String) param);
                        if(enffect == null){
                            enffect = new FocusEffectParser(getInstance()).parse((String) param);
                        }
                        textView.setFocusEffect(enffect);
                    }else {
                        textView.setFocusEffect(null);
                    }
                }
                return true;
            }
            case "backgroundDrawable":{
                View v = getHostView();
                try{
                    // A null value leaves the background unchanged. Parse errors are swallowed,
                    // and the key is still reported as handled.
                    if(v != null && param != null){
                        JSONObject drawObj =  (param instanceof JSONObject)?(JSONObject) param:JSON.parseObject(param.toString()) ;
                        Drawable drawable = DrawableParser.parse(getInstance(), drawObj);
                        if (drawable != null) {
                            getHostView().setBackgroundDrawable(drawable);
                        }
                    }
                }catch (Throwable e){

                }
                return true;
            }
        }
        return super.setProperty(key, param);
    }

    @Override
    protected Object convertEmptyProperty(String key, Object param) {
        // An empty color becomes "black", and an empty fontSize becomes sDEFAULT_SIZE (32). Other
        // keys use the superclass conversion.
        switch (key) {
            case "color":
                return "black";
            case "fontSize":
                return sDEFAULT_SIZE;
            default:
                return super.convertEmptyProperty(key, param);
        }
    }

    @Override
    public void destroy() {
        // The focus effect and any UrlDrawable background are released before super.destroy, while
        // the host view can still be read.
        WXTextView textView = getHostView();
        if(textView != null){
            textView.setFocusEffect(null);
            if(textView.getBackground() instanceof  UrlDrawable){
                textView.setBackgroundDrawable(null);
            }
        }

        super.destroy();

        // The receiver is unregistered only when the application context exists, matching the
        // condition under which it was registered.
        if (WXEnvironment.getApplication() != null) {
            if (mTypefaceObserver != null) {
                WXLogUtils.d("WXText", "Unregister the typeface observer");
                LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).unregisterReceiver(mTypefaceObserver);
                mTypefaceObserver = null;
            }
        }
    }

    private void registerTypefaceObserver(String fontFamily) {
        // Without an application context, neither the family is stored nor a receiver registered,
        // so the font is never applied later.
        if (WXEnvironment.getApplication() == null) {
            WXLogUtils.w("WXText", "ApplicationContent is null on register typeface observer");
            return;
        }

        mFontFamily = fontFamily;
        if (mTypefaceObserver == null) {
            // A single receiver serves every later call. Repeat calls only change mFontFamily,
            // which decides which broadcast gets applied.
            mTypefaceObserver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String fontFamily = intent.getStringExtra("fontFamily");
                    // The broadcast carries the family name in the "fontFamily" extra. Broadcasts
                    // for other families are ignored.
                    if (mFontFamily.equals(fontFamily)) {
                        FontDO obj = TypefaceUtil.getFontDO(fontFamily);
                        // The typeface is applied only when TypefaceUtil has a loaded FontDO and
                        // the host view still exists. Otherwise only the availability message is
                        // logged.
                        if (obj != null && obj.getTypeface() != null && getHostView() != null) {
                            WXTextView textView = getHostView();
                            if (textView != null) {
                                textView.getPaint().setTypeface(obj.getTypeface());
                                WXLogUtils.d("WXText", "Apply font family " + fontFamily + " to paint");
                            } else {
                                WXLogUtils.w("WXText", "Layout not created");
                            }
                            textView.invalidate();
                        }
                        WXLogUtils.d("WXText", "Font family " + fontFamily + " is available");
                    }
                }
            };
            // Listens on the local broadcast manager for the "type_face_available" action.
            LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).registerReceiver(mTypefaceObserver, new IntentFilter("type_face_available"));
        }
    }

    public static class Creator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            return new WXText(instance, node, parent);
        }
    }

    @Override
    public void setPseudoClassStatus(String pseudo, boolean active) {
        super.setPseudoClassStatus(pseudo, active);
    }

    @WXComponentProp(name = "layer")
    public void setLayer(int layer) {
        WXTextView textView = getHostView();
        if (textView != null) {
            // Passes the value to the host view unchanged. Nothing happens before the view exists.
            textView.setLayer(layer);
        }
    }

    @WXComponentProp(name = "pivotX")
    public void setPivotX(float pivotX) {
        final WXTextView textView = getHostView();
        if (textView != null) {
            // Converts the value from viewport units to pixels using the instance's viewport
            // width.
            textView.setPivotX(WXViewUtils.getRealPxByWidth(pivotX, getInstance().getInstanceViewPortWidth()));
        }
    }

    @WXComponentProp(name = "pivotY")
    public void setPivotY(float pivotY) {
        final WXTextView textView = getHostView();
        if (textView != null) {
            // Also scales by the viewport width, so both pivot axes use the same conversion
            // factor.
            textView.setPivotY(WXViewUtils.getRealPxByWidth(pivotY, getInstance().getInstanceViewPortWidth()));
        }
    }

    @JSMethod
    public void measureText(String text, JSCallback callback) {
        if (callback == null) {
            return;
        }
        WXTextView tv = getHostView();
        if (tv != null) {
            callback.invoke(tv.getPaint().measureText(text));
            return;
        }
        callback.invoke(0);
    }


    @Override
    @JSMethod
    public void setVisibility(String value) {
        super.setVisibility(value);
    }

    @JSMethod
    public void setText(String text) {
        WXTextView tv = getHostView();
        if (tv != null) {
            tv.setText(text);
        }
    }
}
