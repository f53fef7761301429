/*
 * Builds a FocusEffects from a JSON description. Top-level "properties" and "drawable" become view
 * effects and a focus drawable that do not depend on state. Each entry of "states" becomes a state
 * spec built from optional focused, selected and activated flags, and an animation, a drawable and
 * property effects are registered under that spec. Property effects carry a name, a type string
 * matched against the PropertySetter constants, and a value converted to that type. Drawable
 * values are built by DrawableParser using the bound WXSDKInstance.
 */
package com.yunos.tv.weexsdk.component.focus.effect;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXResourceUtils;
import com.youku.tv.view.animation.Animator2;
import com.youku.tv.view.focusengine.effect.AnimatedStateList;
import com.youku.tv.view.focusengine.effect.FocusDrawable;
import com.youku.tv.view.focusengine.effect.FocusEffects;
import com.yunos.tv.weexsdk.animation.AnimatorInflater;
import com.yunos.tv.weexsdk.resource.DrawableParser;

public class FocusEffectParser {

    /**
     * The instance is passed to DrawableParser for every drawable this parser builds.
     */
    public FocusEffectParser(WXSDKInstance instance) {
        mInstance = instance;
    }

    private WXSDKInstance mInstance;

    /**
     * Null or empty text yields null, and so does any Throwable raised while parsing or building,
     * not only JSON syntax errors.
     */
    public FocusEffects parse(String focusEffects) {
        if (TextUtils.isEmpty(focusEffects)) return null;
        try {
            return parse(JSON.parseObject(focusEffects));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns null only for a null object; an object with no recognised keys still gives an empty
     * FocusEffects.
     */
    public FocusEffects parse(JSONObject draw) {
        FocusEffects result = null;
        if (draw != null) {
            result = new FocusEffects();

            JSONArray states = draw.getJSONArray("states");
            if (states != null) {

                final int size = states.size();
                if (size > 0) {

                    StateListDrawable stateListDrawable = null;
                    // The animated list is set on the result whenever states is non-empty, even if
                    // no entry produced an animator, while the drawable list is created only once
                    // some state has a drawable.
                    AnimatedStateList animatedStateList = new AnimatedStateList();
                    for (int i = 0; i < size; i++) {
                        JSONObject state = states.getJSONObject(i);
                        if (state != null) {

                            // The array has room for the three supported flags, and trimStateSet
                            // cuts it to the number present. Example:
                            // {"focused":true,"selected":false} gives [state_focused,
                            // -state_selected], which matches a focused, unselected view. A state
                            // with no flags gives an empty spec that matches every state.
                            // StateListDrawable picks the first matching entry in the order added,
                            // so a flagless entry placed first hides the entries after it.
                            final int[] spec = new int[3];
                            int length = 0;

                            if (state.containsKey("focused")) {
                                spec[length++] = state.getBooleanValue("focused") ? android.R.attr.state_focused : -android.R.attr.state_focused;
                            }
                            if (state.containsKey("selected")) {
                                spec[length++] = state.getBooleanValue("selected") ? android.R.attr.state_selected : -android.R.attr.state_selected;
                            }
                            if (state.containsKey("activated")) {
                                spec[length++] = state.getBooleanValue("activated") ? android.R.attr.state_activated : -android.R.attr.state_activated;
                            }

                            final int[] stateSet = StateSet.trimStateSet(spec, length);

                            JSONObject animation = state.getJSONObject("animation");
                            // A state whose "animation" yields no animator adds nothing to the
                            // animated list.
                            Animator2 animator2 = AnimatorInflater.loadAnimator(animation);
                            if (animator2 != null) {
                                animatedStateList.addState(stateSet, animator2);
                            }

                            FocusDrawable drawable = parseFocusDrawable(state.getJSONObject("drawable"));
                            if (drawable != null) {
                                if (stateListDrawable == null) {
                                    stateListDrawable = new StateListDrawable();
                                }
                                stateListDrawable.addState(stateSet, drawable);
                            }

                            // Property effects are tied to the same spec, so they fire when the
                            // view's state matches it.
                            parsePropertyStateListEffects(result, stateSet, state.getJSONArray("properties"));
                        }
                    }
                    result.setAnimatedStateList(animatedStateList);
                    if (stateListDrawable != null) {
                        result.setStateDrawable(stateListDrawable);
                    }
                }
            }

            // This runs outside the states block, so top-level properties and drawable are read
            // even when states is missing or empty; setFocusDrawable receives null when no usable
            // drawable is described.
            parsePropertyEffects(result, draw.getJSONArray("properties"));
            result.setFocusDrawable(parseFocusDrawable(draw.getJSONObject("drawable")));
        }
        return result;
    }

    /**
     * Entries are skipped if they lack a "value" key, have an empty propertyName or use an
     * unrecognised type string. Color strings are converted by WXResourceUtils.getColor, and a
     * drawable value must be an object that yields a drawable. Drawable effects pass
     * Drawable.class as the value type so the setter lookup finds setX(Drawable) rather than a
     * method for the concrete drawable class.
     */
    private void parsePropertyEffects(FocusEffects result, JSONArray properties) {
        if (properties == null || properties.size() <= 0) return;
        for (int i = 0; i < properties.size(); ++i) {
            JSONObject o = properties.getJSONObject(i);
            if (o == null || !o.containsKey("value")) continue;
            String propertyName = o.getString("propertyName");
            if (TextUtils.isEmpty(propertyName)) continue;
            String type = o.getString("propertyType");
            if (PropertySetter.PROPERTY_TYPE_FLOAT.equals(type)) {
                result.addViewEffect(new PropertyEffect(propertyName, o.getFloatValue("value")));
            } else if (PropertySetter.PROPERTY_TYPE_INT.equals(type)) {
                result.addViewEffect(new PropertyEffect(propertyName, o.getIntValue("value")));
            } else if (PropertySetter.PROPERTY_TYPE_COLOR.equals(type)) {
                result.addViewEffect(new PropertyEffect(propertyName, WXResourceUtils.getColor(o.getString("value"))));
            } else if (PropertySetter.PROPERTY_TYPE_STRING.equals(type)) {
                result.addViewEffect(new PropertyEffect(propertyName, o.getString("value")));
            } else if (PropertySetter.PROPERTY_TYPE_BOOLEAN.equals(type)) {
                result.addViewEffect(new PropertyEffect(propertyName, o.getBooleanValue("value")));
            } else if (PropertySetter.PROPERTY_TYPE_DRAWABLE.equals(type)) {
                PropertyDrawable drawable = parsePropertyDrawable(o.getJSONObject("value"));
                if (drawable != null) {
                    result.addViewEffect(new PropertyEffect(propertyName, drawable, Drawable.class));
                }
            }
        }
    }

    /**
     * Uses the same type dispatch as parsePropertyEffects, but each effect keeps the state spec,
     * and a string value read as null defaults to the empty string.
     */
    private void parsePropertyStateListEffects(FocusEffects result, int[] spec, JSONArray properties) {
        if (properties == null || properties.size() <= 0) return;
        for (int i = 0; i < properties.size(); ++i) {
            JSONObject o = properties.getJSONObject(i);
            if (o == null || !o.containsKey("value")) continue;
            String propertyName = o.getString("propertyName");
            if (TextUtils.isEmpty(propertyName)) continue;
            String type = o.getString("propertyType");
            if (PropertySetter.PROPERTY_TYPE_FLOAT.equals(type)) {
                result.addStateEffect(new PropertyStateListEffect(spec, propertyName, o.getFloatValue("value")));
            } else if (PropertySetter.PROPERTY_TYPE_INT.equals(type)) {
                result.addStateEffect(new PropertyStateListEffect(spec, propertyName, o.getIntValue("value")));
            } else if (PropertySetter.PROPERTY_TYPE_COLOR.equals(type)) {
                result.addStateEffect(new PropertyStateListEffect(spec, propertyName, WXResourceUtils.getColor(o.getString("value"))));
            } else if (PropertySetter.PROPERTY_TYPE_STRING.equals(type)) {
                result.addStateEffect(new PropertyStateListEffect(spec, propertyName, JSONUtil.getString(o, "value", "")));
            } else if (PropertySetter.PROPERTY_TYPE_BOOLEAN.equals(type)) {
                result.addStateEffect(new PropertyStateListEffect(spec, propertyName, o.getBooleanValue("value")));
            } else if (PropertySetter.PROPERTY_TYPE_DRAWABLE.equals(type)) {
                PropertyDrawable drawable = parsePropertyDrawable(o.getJSONObject("value"));
                if (drawable != null) {
                    result.addStateEffect(new PropertyStateListEffect(spec, propertyName, drawable, Drawable.class));
                }
            }
        }
    }

    /**
     * Requires a non-empty "value" and hands the whole object to DrawableParser. "alpha" defaults
     * to 255 when absent, and "top" and "clip" default to false through getBooleanValue.
     */
    private FocusDrawable parseFocusDrawable(JSONObject draw) {
        if (draw == null) return null;
        FocusDrawable result = null;
        draw.getString("type");
        if (!TextUtils.isEmpty(draw.getString("value"))) {
            Drawable drawable = DrawableParser.parse(mInstance, draw);
            if(drawable != null) {
                result = new FocusDrawable(drawable, draw.getBooleanValue("top"), JSONUtil.getInt(draw, "alpha", 255), draw.getBooleanValue("clip"));
            }
        }
        return result;
    }

    /**
     * Works like parseFocusDrawable but keeps only the alpha, which defaults to 255.
     */
    private PropertyDrawable parsePropertyDrawable(JSONObject draw) {
        if (draw == null) return null;
        PropertyDrawable result = null;
        draw.getString("type");
        if (!TextUtils.isEmpty(draw.getString("value"))) {
            Drawable drawable = DrawableParser.parse(mInstance, draw);
            if(drawable != null) {
                result = new PropertyDrawable(drawable, JSONUtil.getInt(draw, "alpha", 255));
            }
        }
        return result;
    }

}
