/*
 * Computes an interpolation curve by evaluating a JEXL expression. The constructor compiles the
 * expression once, and each getInterpolation call stores the fraction as "input", runs the
 * expression and reads back "output".
 */
package com.yunos.tv.weexsdk.animation;

import android.view.animation.Interpolator;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.JexlInfo;
import org.apache.commons.jexl2.MapContext;
import org.apache.commons.jexl2.introspection.JexlMethod;
import org.apache.commons.jexl2.introspection.JexlPropertyGet;
import org.apache.commons.jexl2.introspection.JexlPropertySet;
import org.apache.commons.jexl2.introspection.UberspectImpl;
import org.apache.commons.logging.LogFactory;

import java.lang.reflect.Constructor;

public class JexlInterpolator implements Interpolator {

    JexlContext mContext;
    Expression mExpression;

    public JexlInterpolator(String data) {
        try {
            mContext = new MapContext();
            // The introspector answers null to every method, constructor and property lookup, so
            // method calls, object creation and property reads or writes on objects resolve to
            // nothing, leaving arithmetic on context variables such as input.
            JexlEngine engine = new JexlEngine(
                    new UberspectImpl(LogFactory.getLog(JexlEngine.class)) {
                        @Override
                        public JexlMethod getMethod(Object obj, String method, Object[] args, JexlInfo info) {
                            return null;
                        }

                        public Constructor<?> getConstructor(Object ctorHandle, Object[] args, JexlInfo info) {
                            return null;
                        }

                        public JexlMethod getConstructorMethod(Object ctorHandle, Object[] args, JexlInfo info) {
                            return null;
                        }

                        @Override
                        public JexlPropertyGet getPropertyGet(Object obj, Object identifier, JexlInfo info) {
                            return null;
                        }

                        @Override
                        public JexlPropertySet getPropertySet(Object obj, Object identifier, Object arg, JexlInfo info) {
                            return null;
                        }
                    }, null, null, null);
            // If creation or parsing throws, mExpression stays null and the interpolator behaves
            // as linear.
            mExpression = engine.createExpression(data);
        } catch (Throwable ex) {
            // ignore
        }
    }

    @Override
    public float getInterpolation(float input) {
        if (mExpression != null) {
            try {
                mContext.set("input", input);
                mExpression.evaluate(mContext);
                Number number = (Number)mContext.get("output");
                return number.floatValue();
            } catch (Throwable ex) {
                //ignore
            }
        }
        return input;
    }
}
