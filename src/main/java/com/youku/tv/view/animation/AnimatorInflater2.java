/*
 * Turns an animator XML resource into Animator2 objects by walking the pull parser once, from top
 * to bottom. readChildren loops over the start tags inside one element and hands each to
 * createFromTag. createFromTag builds a PropertyAnimator, a NamedPropertyAnimator or, for set, an
 * AnimatorGroup whose children are read by a nested readChildren call. The values helper turns the
 * valueFrom, valueTo and valueType attributes into a ValuesHolder.
 */
package com.youku.tv.view.animation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.animation.AnimationUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads animations from animator XML: objectAnimator, animator and set elements with the
 * android: attributes propertyName, duration, startOffset, valueFrom, valueTo, valueType
 * (intType, colorType, else float), repeatCount, repeatMode, interpolator and ordering.
 */
public class AnimatorInflater2 {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final int VALUE_TYPE_INT = 1;
    private static final int VALUE_TYPE_COLOR = 3;
    private static final int ORDERING_SEQUENTIALLY = 1;

    /**
     * The parser starts before the root element at depth 0, so readChildren reads every top-level
     * element and returns the last one.
     */
    public static Animator2 inflate(Context context, int id) throws Resources.NotFoundException {
        XmlResourceParser parser = context.getResources().getAnimation(id);
        try {
            return inflateFromXml(context, parser, 1.0F);
        } catch (XmlPullParserException | IOException ex) {
            // Each parse or read failure comes out as a NotFoundException carrying the resource
            // id, and the original exception is kept as its cause.
            Resources.NotFoundException rnf = new Resources.NotFoundException(
                    "Can't load animation resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } finally {
            // The parser is closed on both the success path and the failure path.
            parser.close();
        }
    }

    /**
     * Reads the animator elements inside the current element, up to its end tag, and returns the
     * last one (null when there is none). Values are read as written, whatever pixelSize says.
     */
    public static Animator2 inflateFromXml(Context context, XmlPullParser parser, float pixelSize)
            throws XmlPullParserException, IOException {
        return readChildren(context, parser, null, false);
    }

    /** The group, when given, plays every element read. */
    private static Animator2 readChildren(Context context, XmlPullParser parser, AnimatorGroup group,
            boolean sequentially) throws XmlPullParserException, IOException {
        Animator2 last = null;
        // The loop stops at the end tag of the element the parser is on, or at the end of the
        // document. For example, a set at depth 1 holding an objectAnimator passes the child's end
        // tag (depth 2) and stops at its own (depth 1).
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            // Only direct children reach this line, because a nested set has already consumed its
            // own children before returning.
            last = createFromTag(context, parser);
            if (group != null && sequentially) {
                group.playSequentially(last);
            } else if (group != null) {
                group.playTogether(last);
            }
        }
        return last;
    }

    private static Animator2 createFromTag(Context context, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        String name = parser.getName();
        if ("set".equals(name)) {
            AnimatorGroup group = new AnimatorGroup();
            // When ordering is absent it reads as 0, so the children play together.
            boolean sequentially = attrs.getAttributeIntValue(ANDROID, "ordering", 0) == ORDERING_SEQUENTIALLY;
            // This consumes everything up to the set's end tag, so the outer loop resumes after
            // the whole set.
            readChildren(context, parser, group, sequentially);
            return group;
        }
        PropertyAnimator animator;
        if ("objectAnimator".equals(name)) {
            NamedPropertyAnimator objectAnimator = new NamedPropertyAnimator();
            // The values must come first, because setPropertyName names the first holder and the
            // holder is created with an empty name.
            objectAnimator.setValues(values(attrs));
            objectAnimator.setPropertyName(attrs.getAttributeValue(ANDROID, "propertyName"));
            animator = objectAnimator;
        } else if ("animator".equals(name)) {
            animator = new PropertyAnimator();
            animator.setValues(values(attrs));
        } else {
            throw new XmlPullParserException("Unknown animator name: " + name);
        }
        // These are the defaults when an attribute is absent: 300 ms, no offset, no repeats, and
        // repeat mode 1 (restart).
        animator.setDuration(attrs.getAttributeIntValue(ANDROID, "duration", 300));
        animator.setStartOffset(attrs.getAttributeIntValue(ANDROID, "startOffset", 0));
        animator.setRepeatCount(attrs.getAttributeIntValue(ANDROID, "repeatCount", 0));
        animator.setRepeatMode(attrs.getAttributeIntValue(ANDROID, "repeatMode", 1));
        // A value of 0 means no interpolator attribute, so the animator keeps its default
        // interpolator.
        int interpolator = attrs.getAttributeResourceValue(ANDROID, "interpolator", 0);
        if (interpolator != 0) {
            animator.setInterpolator(AnimationUtils.loadInterpolator(context, interpolator));
        }
        return animator;
    }

    private static ValuesHolder values(AttributeSet attrs) {
        int valueType = attrs.getAttributeIntValue(ANDROID, "valueType", 0);
        // Presence is checked separately, because the int and float readers return 0 for a missing
        // attribute.
        boolean hasFrom = attrs.getAttributeValue(ANDROID, "valueFrom") != null;
        boolean hasTo = attrs.getAttributeValue(ANDROID, "valueTo") != null;
        ValuesHolder holder;
        if (valueType == VALUE_TYPE_INT || valueType == VALUE_TYPE_COLOR) {
            int from = attrs.getAttributeIntValue(ANDROID, "valueFrom", 0);
            int to = attrs.getAttributeIntValue(ANDROID, "valueTo", 0);
            // With only one of the two attributes, the holder gets a single value, which the
            // platform animator treats as the end value. If neither is present, the holder gets a
            // single 0.
            holder = hasFrom && hasTo ? ValuesHolder.ofInt("", from, to) : ValuesHolder.ofInt("", hasFrom ? from : to);
            if (valueType == VALUE_TYPE_COLOR) {
                // Without this evaluator, a colour would be interpolated as one plain int instead
                // of channel by channel.
                holder.setEvaluator(new ColorEvaluator());
            }
        } else {
            float from = attrs.getAttributeFloatValue(ANDROID, "valueFrom", 0);
            float to = attrs.getAttributeFloatValue(ANDROID, "valueTo", 0);
            holder = hasFrom && hasTo ? ValuesHolder.ofFloat("", from, to) : ValuesHolder.ofFloat("", hasFrom ? from : to);
        }
        return holder;
    }
}
