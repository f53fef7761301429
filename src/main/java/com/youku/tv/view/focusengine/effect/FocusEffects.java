/*
 * Gathers the focus effects of one view: an optional focus drawable, an optional state list
 * drawable, effects driven by the drawable state, and effects bound to the view. readAttributes
 * fills it from a styled attribute array. setTarget binds or unbinds each part to a view, setState
 * passes each new state set on, and drawBelow and drawAbove paint the drawables around the view's
 * content. FocusEffectCache2 hands out copies of a cached prototype through EffectsHolder, and a
 * copy has no target until setTarget is called.
 */
package com.youku.tv.view.focusengine.effect;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;
import android.view.View;

import com.youku.tv.view.animation.Animator2;
import com.youku.tv.view.animation.AnimatorInflater2;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import com.yunos.tv.yingshi.boutique.R;

public class FocusEffects implements Drawable.Callback, Cloneable {

    /**
     * Holder whose prototype this was copied from; the strong link keeps that holder, and so its
     * cache entry, alive while this copy is in use.
     */
    EffectsHolder owner;

    private View target;

    private FocusDrawable focusDrawable;
    private StateListDrawable stateDrawable;
    /**
     * Each state effect receives every state set in the order it was added.
     */
    private ArrayList<FocusState> stateEffects = new ArrayList<FocusState>();
    private ArrayList<ViewEffect> viewEffects = new ArrayList<ViewEffect>();

    public FocusEffects() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Each attribute is optional; an lbFocusAlpha left unset means full alpha, 0xff.
     */
    public void readAttributes(Context context, TypedArray a) {
        Drawable drawable = a.getDrawable(R.styleable.lbFocusEffect_lbFocusDrawable);
        if (drawable != null) {
            boolean onTop = a.getBoolean(R.styleable.lbFocusEffect_lbFocusOnTop, false);
            int focusAlpha = a.getInt(R.styleable.lbFocusEffect_lbFocusAlpha, 0x0ff);
            boolean clip = a.getBoolean(R.styleable.lbFocusEffect_lbFocusClip, false);
            FocusDrawable d = new FocusDrawable(drawable, onTop, focusAlpha, clip);
            setFocusDrawable(d);
        }
        int animatorResId = a.getResourceId(R.styleable.lbFocusEffect_lbFocusAnimator, 0);
        if (animatorResId != 0) {
            // A resource with item elements becomes one state list effect. One that gives no
            // items, such as a plain animator, yields null and is inflated below as a single
            // animator that plays on focus change.
            AnimatedStateList states = loadAnimator(context, animatorResId);
            if (states != null) {
                addStateEffect(states);
            } else {
                Animator2 animator = AnimatorInflater2.inflate(context, animatorResId);
                if (animator != null) {
                    FocusAnimatorEffect e = new FocusAnimatorEffect();
                    e.setAnimator(animator);
                    addStateEffect(e);
                }
            }
        }
        int propertiesResId = a.getResourceId(R.styleable.lbFocusEffect_lbProperties, 0);
        if (propertiesResId != 0) {
            DrawableStateList properties = PropertyInflater.inflate(context, propertiesResId);
            if (properties != null) {
                addStateEffect(properties);
            }
        }
        if (a.getBoolean(R.styleable.lbFocusEffect_lbSelectState, false)) {
            addStateEffect(new SelectedState());
        }
        if (a.getBoolean(R.styleable.lbFocusEffect_lbActivateState, false)) {
            addStateEffect(new ActivatedEffect());
        }
    }

    /**
     * Parses a state list animator resource; read and parse failures are rethrown as
     * NotFoundException carrying the cause, and the parser is closed in every case.
     */
    public static AnimatedStateList loadAnimator(Context context, int id)
            throws Resources.NotFoundException {
        XmlResourceParser parser = null;
        AnimatedStateList states = null;
        try {
            parser = context.getResources().getAnimation(id);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            states = parseStateAnimator(context, parser, attrs);
        } catch (XmlPullParserException ex) {
            Resources.NotFoundException rnf = new Resources.NotFoundException("Can't load state list animator resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } catch (IOException ex) {
            Resources.NotFoundException rnf = new Resources.NotFoundException("Can't load state list animator resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } finally {
            if (parser != null) parser.close();
        }
        return states;
    }

    /**
     * Padding comes only from the focus drawable's inner drawable; without one, the passed
     * rectangle is left untouched.
     */
    public void getPadding(Rect padding) {
        if (focusDrawable != null && focusDrawable.drawable != null) {
            focusDrawable.drawable.getPadding(padding);
        }
    }
    /**
     * Reads item elements until the root end tag or end of document. Without android:animation,
     * the animator is read from the item's child elements.
     */
    private static AnimatedStateList parseStateAnimator(Context context, XmlPullParser parser,
            AttributeSet attrs) throws IOException, XmlPullParserException {
        AnimatedStateList states = null;
        int type;
        while (true) {
            type = parser.next();
            switch (type) {
                case XmlPullParser.END_DOCUMENT:
                    return states;
                case XmlPullParser.END_TAG:
                    // The root's end tag sits at depth 1, so reaching it ends the list; deeper end
                    // tags are skipped.
                    if (parser.getDepth() <= 1) {
                        return states;
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if ("item".equals(parser.getName())) {
                        Animator2 animator = null;
                        // One slot per attribute, filled from j, so an android:animation attribute
                        // leaves an unused slot at the end: state_focused="true" plus
                        // android:animation gives [state_focused, 0], trimmed to [state_focused]
                        // below.
                        int[] states_ = new int[parser.getAttributeCount()];
                        int j = 0;
                        for (int i = 0; i < states_.length; i++) {
                            int stateResId = attrs.getAttributeNameResource(i);
                            if (stateResId == android.R.attr.animation) {
                                int animResId = attrs.getAttributeResourceValue(i, 0);
                                animator = AnimatorInflater2.inflate(context, animResId);
                            } else {
                                // A true attribute adds the attribute id and a false one its
                                // negative, which a state set match reads as the state being
                                // absent.
                                states_[j++] = attrs.getAttributeBooleanValue(i, false) ? stateResId : -stateResId;
                            }
                        }
                        // Without the attribute, the item's child element is inflated as the
                        // animator; an item with neither is an error.
                        if (animator == null) {
                            animator = AnimatorInflater2.inflateFromXml(context, parser, 1.0F);
                        }
                        if (animator == null) {
                            throw new Resources.NotFoundException("animation state item must have a valid animation");
                        }
                        if (states == null) {
                            states = new AnimatedStateList();
                        }
                        states.addState(StateSet.trimStateSet(states_, j), animator);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binds or unbinds every effect and both drawables' callbacks; calling again with the same
     * view does nothing, and binding a view asks it to redraw.
     */
    public void setTarget(View v) {
        if (target != v) {
            target = v;
            if (target != null) {
                for (FocusState e : stateEffects) {
                    e.setTarget(target);
                }
                for (ViewEffect e : viewEffects) {
                    e.setTarget(target);
                }
                if (focusDrawable != null) {
                    focusDrawable.setCallback(this);
                }
                if (stateDrawable != null) {
                    stateDrawable.setCallback(this);
                }

                target.invalidate();
            } else {
                for (FocusState e : stateEffects) {
                    e.setTarget(null);
                }
                for (ViewEffect e : viewEffects) {
                    e.setTarget(null);
                }
                if (focusDrawable != null) {
                    focusDrawable.setCallback(null);
                }
                if (stateDrawable != null) {
                    stateDrawable.setCallback(null);
                }
            }
        }
    }

    /**
     * Drawable requests reach the bound view; with no target they are dropped.
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable d) {
        if (target != null) {
            target.invalidateDrawable(d);
            target.invalidate();
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable d, @NonNull Runnable what, long when) {
        if (target != null) {
            target.scheduleDrawable(d, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable d, @NonNull Runnable what) {
        if (target != null) {
            target.unscheduleDrawable(d, what);
        }
    }

    /**
     * Compares by identity with the two drawables held here.
     */
    public boolean containsDrawable(@NonNull Drawable drawable) {
        return drawable == focusDrawable || drawable == stateDrawable;
    }

    /**
     * Unlike setStateDrawable, this sets the callback at once, even without a target.
     */
    public void setFocusDrawable(FocusDrawable d) {
        if (focusDrawable != d) {
            if (focusDrawable != null) {
                focusDrawable.setCallback(null);
            }
            focusDrawable = d;
            focusDrawable.setCallback(this);
        }
    }

    /**
     * The callback is set here only while a target is bound; otherwise setTarget sets it later.
     */
    public void setStateDrawable(StateListDrawable d) {
        if (stateDrawable != d) {
            if (stateDrawable != null) {
                stateDrawable.setCallback(null);
            }
            stateDrawable = d;
            if (target != null) {
                stateDrawable.setCallback(this);
            }
        }
    }

    public void addStateEffect(FocusState effect) {
        stateEffects.add(effect);
    }

    /** The animators of the effect's states (see FocusEffectParser), played as one state effect. */
    public void setAnimatedStateList(AnimatedStateList states) {
        addStateEffect(states);
    }

    public void addViewEffect(ViewEffect effect) {
        viewEffects.add(effect);
    }

    public void setFocusAlpha(int focusAlpha) {
        if (focusDrawable != null) {
            focusDrawable.setFocusAlpha(focusAlpha);
        }
    }

    public int getFocusAlpha() {
        return focusDrawable != null ? focusDrawable.getFocusAlpha() : 0;
    }

    /**
     * The focus drawable is updated only if it is stateful, the state drawable always, and then
     * each state effect in order.
     */
    public void setState(int[] state) {
        if (focusDrawable != null && focusDrawable.isStateful()) {
            focusDrawable.setState(state);
        }
        if (stateDrawable != null) {
            stateDrawable.setState(state);
        }
        for (FocusState e : stateEffects) {
            e.setState(state);
        }
    }

    /**
     * The state drawable is not jumped here.
     */
    public void jumpToCurrentState() {
        if (focusDrawable != null) {
            focusDrawable.jumpToCurrentState();
        }
        for (FocusState e : stateEffects) {
            e.jumpToCurrentState();
        }
    }

    /**
     * Needs a bound target, whose width and height give the box. The state drawable's current
     * child is drawn only when it is a FocusDrawable, and before the focus drawable.
     */
    public void drawBelow(Canvas canvas) {
        if (stateDrawable != null) {
            Drawable d = stateDrawable.getCurrent();
            if (d != null && d instanceof FocusDrawable) {
                FocusDrawable gen = (FocusDrawable) d;
                gen.drawBelow(canvas, 0, 0, target.getWidth(), target.getHeight());
            }
        }
        if (focusDrawable != null) {
            focusDrawable.drawBelow(canvas, 0, 0, target.getWidth(), target.getHeight());
        }
    }

    public void drawAbove(Canvas canvas) {
        if (stateDrawable != null) {
            Drawable d = stateDrawable.getCurrent();
            if (d != null && d instanceof FocusDrawable) {
                FocusDrawable gen = (FocusDrawable) d;
                gen.drawAbove(canvas, 0, 0, target.getWidth(), target.getHeight());
            }
        }
        if (focusDrawable != null) {
            focusDrawable.drawAbove(canvas, 0, 0, target.getWidth(), target.getHeight());
        }
    }

    /**
     * Builds an unbound copy: state and view effects are cloned, with null clones dropped, and
     * both drawables are made anew from their constant states.
     */
    public FocusEffects copy() {
        FocusEffects effects = new FocusEffects();
        // target is not copied; it is set later through setTarget
        effects.target = null;
        // copy effects
        for (FocusState e : stateEffects) {
            FocusState c = e.clone();
            if (c != null) {
                effects.addStateEffect(c);
            }
        }
        // copy drawables
        effects.setFocusDrawable(focusDrawable != null ? focusDrawable.copy() : null);
        StateListDrawable states = null;
        // A state drawable without a constant state leaves the copy with no state drawable.
        if (stateDrawable != null) {
            Drawable d = stateDrawable.getConstantState() != null
                    ? stateDrawable.getConstantState().newDrawable() : null;
            states = (StateListDrawable) d;
        }
        effects.setStateDrawable(states);
        for (ViewEffect e : viewEffects) {
            ViewEffect c = e.clone();
            if (c != null) {
                effects.addViewEffect(c);
            }
        }
        return effects;
    }

    /**
     * Keeps one prototype; each copy it makes points back to it through owner.
     */
    public static class EffectsHolder {

        final FocusEffects effects;

        public EffectsHolder(FocusEffects effects) {
            this.effects = effects;
        }

        public FocusEffects copy() {
            FocusEffects result = effects.copy();
            result.owner = this;
            return result;
        }

    }

}
