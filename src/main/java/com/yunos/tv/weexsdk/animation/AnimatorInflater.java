/*
 * Turns a JSON animation description into a tree of Animator2 objects. An object keyed
 * "objectAnimator" or "animator" becomes a PropertyAnimator, and "set" becomes an AnimatorGroup
 * whose "items" are built by the same recursive walk. Each leaf reads timing, repeat settings, an
 * interpolator and a ValuesHolder built from "valueFrom"/"valueTo" and typed by "valueType".
 * Interpolators come from CSS-style keywords, a cubic-bezier(...) call, or a "jexl:" expression
 * handed to JexlInterpolator. When the String overload is used, any exception during parsing or
 * building yields null instead of propagating.
 */
package com.yunos.tv.weexsdk.animation;

import android.animation.ValueAnimator;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.view.animation.Interpolator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.utils.SingleFunctionParser;
import com.taobao.weex.utils.WXResourceUtils;
import com.youku.tv.view.animation.Animator2;
import com.youku.tv.view.animation.AnimatorGroup;
import com.youku.tv.view.animation.ColorEvaluator;
import com.youku.tv.view.animation.NamedPropertyAnimator;
import com.youku.tv.view.animation.PropertyAnimator;
import com.youku.tv.view.animation.ValuesHolder;
import com.yunos.tv.weexsdk.component.focus.effect.JSONUtil;

import java.util.List;
import java.util.Set;

public class AnimatorInflater {

    /**
     * Keyword names accepted by loadInterpolator; each maps to CSS timing-function control points,
     * e.g. "ease" is (0.25, 0.1, 0.25, 1).
     */
    private static final String LINEAR = "linear";
    private static final String EASE_IN = "ease-in";
    private static final String EASE_IN_OUT = "ease-in-out";
    private static final String EASE_OUT = "ease-out";
    private static final String EASE = "ease";
    private static final String CUBIC_BEZIER = "cubic-bezier";
    /**
     * A single evaluator instance is attached to every color ValuesHolder built by getPVH.
     */
    private static final ColorEvaluator sEvaluator  = new ColorEvaluator();

    private static final String VALUE_TYPE_INT = "int";
    private static final String VALUE_TYPE_FLOAT = "float";
    private static final String VALUE_TYPE_COLOR = "color";

    /**
     * Values of a set's "ordering" key; any value other than "sequentially", or a missing key,
     * plays the items together.
     */
    private static final String ORDERING_SEQUENTIALLY = "sequentially";
    private static final String ORDERING_TOGETHER = "together";

    /**
     * Null input returns null, and any Throwable from parsing or building is swallowed, so the
     * caller also gets null for malformed text.
     */
    public static Animator2 loadAnimator(String json) {
        Animator2 result = null;
        if (json != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                result = loadAnimator(jsonObject);
            } catch (Throwable ex) {
                // ignore
            }
        }
        return result;
    }

    /**
     * Unlike the String overload, exceptions raised while reading the object propagate to the
     * caller.
     */
    public static Animator2 loadAnimator(JSONObject json) {
        return createAnimatorFromJson(json);
    }

    /**
     * Each recognized key of the object is built in turn and overwrites result, so when several
     * appear the one visited last wins. Unknown keys and null values are skipped and leave result
     * unchanged.
     */
    private static Animator2 createAnimatorFromJson(JSONObject json) {
        Animator2 result = null;
        if (json != null) {
            Set<String> keys = json.keySet();
            for (String key : keys) {
                JSONObject jsonVal = json.getJSONObject(key);
                if ("objectAnimator".equals(key)) {
                    if (jsonVal != null) {
                        result = loadObjectAnimator(jsonVal);
                    }
                } else if ("animator".equals(key)) {
                    if (jsonVal != null) {
                        result = loadAnimator(null, jsonVal);
                    }
                } else if ("set".equals(key)) {
                    if (jsonVal != null) {
                        AnimatorGroup set = new AnimatorGroup();

                        // A missing "ordering" defaults to together; only the exact string
                        // "sequentially" switches the group to sequential play.
                        boolean isTogether = !ORDERING_SEQUENTIALLY.equals(
                                JSONUtil.getString(jsonVal, "ordering", ORDERING_TOGETHER));

                        // Items are built recursively, so sets may nest. Null entries and entries
                        // that build to null are skipped, and a set without items still yields an
                        // empty group.
                        JSONArray jItems = jsonVal.getJSONArray("items");
                        if (jItems != null) {
                            final int size = jItems.size();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    JSONObject jItem = jItems.getJSONObject(i);
                                    if (jItem != null) {
                                        Animator2 a = createAnimatorFromJson(jItem);
                                        if (a != null) {
                                            if (isTogether) {
                                                set.playTogether(a);
                                            }
                                            else {
                                                set.playSequentially(a);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        result = set;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only NamedPropertyAnimator targets receive "propertyName", so only "objectAnimator" entries animate a
     * named property.
     */
    private static PropertyAnimator loadObjectAnimator(JSONObject json) {
        PropertyAnimator target = new NamedPropertyAnimator();
        loadAnimator(target, json);
        return target;
    }

    /**
     * Fills a caller-supplied target, or a new plain PropertyAnimator when target is null, from
     * one animator object. Defaults are duration 300, startOffset 0 and valueType "float". Keys
     * absent from the JSON leave repeat mode, repeat count and interpolator as the target already
     * had them.
     */
    private static PropertyAnimator loadAnimator(PropertyAnimator target, JSONObject json) {
        if (target == null) {
            target = new PropertyAnimator();
        }
        target.setDuration(JSONUtil.getLong(json, "duration", 300));
        target.setStartOffset(JSONUtil.getLong(json, "startOffset", 0));

        // valueType selects the holder kind in getPVH; a type other than "float" or "color" is
        // read as int.
        ValuesHolder pvh = getPVH(json,
                JSONUtil.getString(json, "valueType", VALUE_TYPE_FLOAT),
                "valueFrom", "valueTo", "");
        if (pvh != null) {
            target.setValues(pvh);
        }

        if (target instanceof NamedPropertyAnimator) {
            String propertyName = JSONUtil.getString(json, "propertyName", "");
            NamedPropertyAnimator animator = (NamedPropertyAnimator)target;
            animator.setPropertyName(propertyName);
        }

        // An absent or empty "interpolator" keeps the target's current interpolator; a non-empty
        // but unrecognized string passes loadInterpolator's null result to setInterpolator.
        String str = json.getString("interpolator");
        if (!TextUtils.isEmpty(str)) {
            Interpolator interpolator = loadInterpolator(str);
            target.setInterpolator(interpolator);
        }

        // "reverse" maps to ValueAnimator.REVERSE and "restart" to RESTART. Any other value leaves
        // the target's repeat mode unchanged.
        if (json.containsKey("repeatMode")) {
            str = json.getString("repeatMode");
            if ("reverse".equals(str)) {
                target.setRepeatMode(ValueAnimator.REVERSE);
            }
            else if ("restart".equals(str)) {
                target.setRepeatMode(ValueAnimator.RESTART);
            }
        }

        // "infinite" maps to Integer.MAX_VALUE repeats; any other value goes through getIntValue,
        // e.g. 3 or "3" gives 3.
        if (json.containsKey("repeatCount")) {
            if ("infinite".equals(json.get("repeatCount"))) {
                target.setRepeatCount(Integer.MAX_VALUE);
            }
            else {
                target.setRepeatCount(json.getIntValue("repeatCount"));
            }
        }
        return target;
    }

    /**
     * Maps an interpolator string to an Interpolator and returns null for anything unrecognized or
     * malformed. str must be non-null, because a switch on a null String throws
     * NullPointerException. Example: "cubic-bezier(0.1, 0.7, 1.0, 0.1)" yields a path interpolator
     * with those four control values, while "cubic-bezier(1, 2)" yields null because exactly four
     * numbers are required.
     */
    public static Interpolator loadInterpolator(String str) {
        Interpolator result = null;
        switch(str) {
            case LINEAR:
                result = PathInterpolatorCompat.create(0, 0, 1, 1);
                break;
            case EASE_IN:
                result = PathInterpolatorCompat.create(0.42f, 0, 1, 1);
                break;
            case EASE_OUT:
                result = PathInterpolatorCompat.create(0, 0, 0.58f, 1);
                break;
            case EASE_IN_OUT:
                result = PathInterpolatorCompat.create(.42f, 0, .58f, 1);
                break;
            case EASE:
                result = PathInterpolatorCompat.create(.25f, .1f, .25f, 1);
                break;
            default:
                // The text after the "jexl:" prefix is compiled as the expression, e.g.
                // "jexl:output = input * input".
                if (str.startsWith("jexl:")) {
                    result = new JexlInterpolator(str.substring("jexl:".length()));
                }
                else {
                    try {
                        // Arguments are parsed as floats; a non-numeric argument raises
                        // NumberFormatException, which the RuntimeException catch turns into a
                        // null result.
                        SingleFunctionParser<Float> parser = new SingleFunctionParser<Float>(str,
                                new SingleFunctionParser.FlatMapper<Float>() {
                                    @Override
                                    public Float map(String raw) {
                                        return Float.parseFloat(raw);
                                    }
                                });
                        List<Float> rst = parser.parse(CUBIC_BEZIER);
                        if (rst != null && rst.size() == 4) {
                            result = PathInterpolatorCompat.create(
                                    rst.get(0).floatValue(), rst.get(1).floatValue(),
                                    rst.get(2).floatValue(), rst.get(3).floatValue());
                        }
                    } catch (RuntimeException ex) {
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Builds the animated values: both keys give a from/to pair, and one key gives a single value.
     * For "float", a missing "valueTo" reads as 0 through getFloatValue; for int and color, having
     * neither key gives a single 0. Colors are strings converted by WXResourceUtils.getColor, e.g.
     * "#ff0000", and the holder then gets the shared ColorEvaluator.
     */
    private static
    ValuesHolder getPVH(JSONObject json, String valueType,
                        String valueFromKey,
                        String valueToKey,
                        String propertyName) {
        boolean hasFrom = json.containsKey(valueFromKey);
        boolean hasTo = json.containsKey(valueToKey);

        ColorEvaluator colorEvaluator = null;
        if (VALUE_TYPE_COLOR.equals(valueType)) {
            colorEvaluator = sEvaluator;
        }

        ValuesHolder pvh = null;
        if (VALUE_TYPE_FLOAT.equals(valueType)) {
            if (hasFrom) {
                float valueFrom = json.getFloatValue(valueFromKey);
                if (hasTo) {
                    float valueTo = json.getFloatValue(valueToKey);
                    pvh = ValuesHolder.ofFloat(propertyName, valueFrom, valueTo);
                } else {
                    pvh = ValuesHolder.ofFloat(propertyName, valueFrom);
                }
            } else {
                // Reached with only "valueTo" or with neither key; in the latter case
                // getFloatValue reads the missing key as 0.
                pvh = ValuesHolder.ofFloat(propertyName, json.getFloatValue(valueToKey));
            }
        } else {
            // Every type other than "float" takes the int path, including "int", "color" and
            // unrecognized names.
            if (hasFrom) {
                int valueFrom;
                if (VALUE_TYPE_COLOR.equals(valueType)) {
                    valueFrom = WXResourceUtils.getColor(json.getString(valueFromKey));
                } else {
                    valueFrom = json.getIntValue(valueFromKey);
                }

                if (hasTo) {
                    int valueTo;
                    if (VALUE_TYPE_COLOR.equals(valueType)) {
                        valueTo = WXResourceUtils.getColor(json.getString(valueToKey));
                    } else {
                        valueTo = json.getIntValue(valueToKey);
                    }
                    pvh = ValuesHolder.ofInt(propertyName, valueFrom, valueTo);
                } else {
                    pvh = ValuesHolder.ofInt(propertyName, valueFrom);
                }
            } else if (hasTo) {
                int valueTo;
                if (VALUE_TYPE_COLOR.equals(valueType)) {
                    valueTo = WXResourceUtils.getColor(json.getString(valueToKey));
                } else {
                    valueTo = json.getIntValue(valueToKey);
                }
                pvh = ValuesHolder.ofInt(propertyName, valueTo);
            } else {
                // With neither key present, the holder animates to a single 0.
                pvh = ValuesHolder.ofInt(propertyName, 0);
            }
        }

        if (pvh != null && colorEvaluator != null) {
            pvh.setEvaluator(colorEvaluator);
        }

        return pvh;
    }

}
