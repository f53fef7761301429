/*
 * Inflates the first item of a state-list selector, whose inline set holds two 200 ms object
 * animators with ordering 1, from a parser standing on that item. It checks that inflation reads
 * the item through its end tag, so the next nextTag lands on the second item. It then runs the set
 * on a View under Robolectric's main looper and checks the final property values and the total
 * time from start to end.
 */
package com.youku.tv.view.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Xml;
import android.view.View;

import java.io.StringReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/**
 * An item of a state animator list with an inline set, read as FocusEffects reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimatorInflater2Test {

    /**
     * The scaleX animator has no valueFrom, so it starts from the view's current scale; the alpha
     * animator goes from 1 to 0.5. The empty second item exists only to show where the parser
     * stops.
     */
    private static final String XML = "<selector xmlns:android=\"http://schemas.android.com/apk/res/android\">"
            + "<item android:state_focused=\"true\"><set android:ordering=\"1\">"
            + "<objectAnimator android:propertyName=\"scaleX\" android:valueTo=\"2\" android:duration=\"200\"/>"
            + "<objectAnimator android:propertyName=\"alpha\" android:valueFrom=\"1\" android:valueTo=\"0.5\""
            + " android:duration=\"200\"/>"
            + "</set></item><item/></selector>";

    @Test
    public void anInlineSetPlaysItsAnimatorsInOrderAndTheItemIsReadToItsEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(XML));
        // The first nextTag moves from the document start to selector, the second to the first
        // item's start tag, which is where inflateFromXml expects to begin.
        parser.nextTag();
        parser.nextTag();
        Animator2 set = AnimatorInflater2.inflateFromXml(activity, parser, 1f);
        // the next item follows
        assertEquals(XmlPullParser.START_TAG, parser.nextTag());
        assertEquals("item", parser.getName());

        View view = new View(activity);
        // times[0] and times[1] take the uptime at the set's start and end. With ordering 1 the
        // two 200 ms animators run one after the other, 200 + 200 = 400 ms, and a 40 ms tolerance
        // is allowed.
        final long[] times = new long[2];
        set.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationStart(Animator2 animation) {
                times[0] = SystemClock.uptimeMillis();
            }

            @Override
            public void onAnimationEnd(Animator2 animation) {
                times[1] = SystemClock.uptimeMillis();
            }
        });
        set.setTarget(view);
        set.start();
        // Idling the paused main looper for one second runs every animation frame; the 400 ms set
        // finishes well within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2f, view.getScaleX(), 0.001f);
        assertEquals(0.5f, view.getAlpha(), 0.001f);
        // one after the other: 400 ms, give or take a frame
        assertEquals(400, times[1] - times[0], 40);
    }
}
