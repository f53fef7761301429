/*
 * Reads a property state list resource into a DrawableStateList: each item element gives a state
 * set from its attributes and one property effect built from its property children. Named
 * properties become ValueProperty objects typed by lbType, and unnamed ones with a visibility
 * become VisibilityState. Several properties under one item are joined into a StateGroup. Read or
 * parse failures come back as NotFoundException with the cause attached.
 */
package com.youku.tv.view.focusengine.effect;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;


import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import com.yunos.tv.yingshi.boutique.R;

public class PropertyInflater {

    /**
     * Values expected in the lbType attribute; any other value makes a named property produce
     * nothing.
     */
    public static final int PROPERTY_TYPE_FLOAT = 0;
    public static final int PROPERTY_TYPE_INT = 1;
    public static final int PROPERTY_TYPE_STRING = 2;
    public static final int PROPERTY_TYPE_BOOLEAN = 3;
    public static final int PROPERTY_TYPE_DRAWABLE = 4;

    /**
     * Returns null when no item yields a property effect.
     */
    public static DrawableStateList inflate(Context context, int id) throws Resources.NotFoundException {
        XmlResourceParser parser = null;
        DrawableStateList properties = null;
        try {
            parser = context.getResources().getXml(id);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            properties = parseProperties(context, parser, attrs);
        } catch (XmlPullParserException ex) {
            Resources.NotFoundException rnf = new Resources.NotFoundException(
                    "Can't load state list property resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } catch (IOException ex) {
            Resources.NotFoundException rnf = new Resources.NotFoundException(
                    "Can't load state list property resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } finally {
            if (parser != null) parser.close();
        }
        return properties;
    }

    private static DrawableStateList parseProperties(Context context, XmlPullParser parser,
            AttributeSet attrs) throws IOException, XmlPullParserException {
        DrawableStateList properties = null;
        int type;
        while (true) {
            type = parser.next();
            switch (type) {
                // Returns at the first end tag the loop sees; parseProperty consumes each item
                // through its own end tag, so in a well-formed list this is the root's end.
                case XmlPullParser.END_DOCUMENT:
                case XmlPullParser.END_TAG:
                    return properties;
                case XmlPullParser.START_TAG:
                    if ("item".equals(parser.getName())) {
                        // Unlike the animator list, every attribute becomes a state, so the array
                        // is full and needs no trimming: state_focused="false" gives
                        // [-state_focused].
                        int[] states_ = new int[parser.getAttributeCount()];
                        int j = 0;
                        for (int i = 0; i < states_.length; i++) {
                            int stateResId = attrs.getAttributeNameResource(i);
                            states_[j++] = attrs.getAttributeBooleanValue(i, false) ? stateResId : -stateResId;
                        }
                        PropertyEffect effects = parseProperty(context, parser, states_);
                        if (effects != null) {
                            if (properties == null) {
                                properties = new DrawableStateList();
                            }
                            // Items whose properties produce nothing are left out of the list.
                            properties.addState(states_, effects);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static PropertyEffect parseProperty(Context context, XmlPullParser parser, int[] stateSet)
            throws XmlPullParserException, IOException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        // Depth of the item; the loop below reads its children until the item's own end tag or the
        // end of the document.
        final int innerDepth = parser.getDepth();
        int type;
        StateGroup group = null;
        PropertyEffect result = null;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > innerDepth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // The attributes read are those of the current child element.
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbFocusEffectProperty);
                PropertyEffect e = null;
                // Child elements with other names produce nothing.
                if (name.equals("property")) {
                    try {
                        String pn = a.getString(R.styleable.lbFocusEffectProperty_lbName);
                        // A named property needs a known lbType; lbType 0, for example, reads
                        // lbValue as a float, defaulting to 0.0.
                        if (!TextUtils.isEmpty(pn)) {
                            e = null;
                            switch (a.getInteger(R.styleable.lbFocusEffectProperty_lbType, -1)) {
                                case PROPERTY_TYPE_BOOLEAN:
                                    e = new ValueProperty(pn, a.getBoolean(R.styleable.lbFocusEffectProperty_lbValue, false), boolean.class);
                                    break;
                                case PROPERTY_TYPE_DRAWABLE:
                                    e = new ValueProperty(pn, a.getDrawable(R.styleable.lbFocusEffectProperty_lbValue), Drawable.class);
                                    break;
                                case PROPERTY_TYPE_FLOAT:
                                    e = new ValueProperty(pn, a.getFloat(R.styleable.lbFocusEffectProperty_lbValue, 0.0f), float.class);
                                    break;
                                case PROPERTY_TYPE_INT:
                                    e = new ValueProperty(pn, a.getInteger(R.styleable.lbFocusEffectProperty_lbValue, 0), int.class);
                                    break;
                                case PROPERTY_TYPE_STRING:
                                    e = new ValueProperty(pn, a.getString(R.styleable.lbFocusEffectProperty_lbValue), String.class);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Without a name, only a non-negative lbVisibility gives an effect;
                            // anything else is logged and skipped.
                            int visibility = a.getInteger(R.styleable.lbFocusEffectProperty_lbVisibility, -1);
                            if (visibility >= 0) {
                                e = new VisibilityState(visibility);
                            } else {
                                Log.w("PropertyInflater", "Unknown property.");
                            }
                        }
                    } finally {
                        a.recycle();
                    }
                }
                // The first effect stands alone; a second wraps both in a StateGroup, and later
                // ones join that group, so three properties give one group of three.
                if (e != null) {
                    if (group != null) {
                        group.addChild(e);
                    } else if (result != null) {
                        group = new StateGroup();
                        group.addChild(result);
                        group.addChild(e);
                        result = group;
                    } else {
                        result = e;
                    }
                }
            }
        }
        return result;
    }

}
