/*
 * Drives a view's state-dependent animation: each registered animator is tied to a state set, and
 * setState picks the first matching entry, cancels the running animator and starts the new one on
 * the target view, which is held weakly. A listener shared by all of this list's animators unbinds
 * each one from the view when it ends. A target has to be set before setState for the animators to
 * have a view, and switching to another live target resets the running state. clone builds an
 * independent list with copied animators and no target.
 */
package com.youku.tv.view.focusengine.effect;

import android.util.StateSet;
import android.view.View;

import com.youku.tv.view.animation.Animator2;
import com.youku.tv.view.animation.AnimatorListenerAdapter2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AnimatedStateList implements FocusState {
    private WeakReference<View> targetRef;
    private AnimatorListenerAdapter2 animationListener;
    /**
     * Order matters: setState uses the first entry whose state set matches, so entries added
     * earlier take priority.
     */
    private ArrayList<AnimatedEntry> entries = new ArrayList<AnimatedEntry>();

    private AnimatedEntry currentEntry = null;
    private Animator2 currentAnimation = null;

    public AnimatedStateList() {
        initListener();
    }

    private void initListener() {
        // Detaching the target lets a finished animator drop its view. The identity check keeps an
        // older animator that ends late from clearing the one that replaced it.
        animationListener = new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator2 animation) {
                animation.setTarget(null);
                if (currentAnimation == animation) {
                    currentAnimation = null;
                }
            }
        };
    }

    public void addState(int[] stateSet, Animator2 animator) {
        AnimatedEntry entry = new AnimatedEntry(stateSet, animator);
        entry.animation.addListener(animationListener);
        entries.add(entry);
    }

    public View getTarget() {
        return targetRef == null ? null : targetRef.get();
    }

    @Override
    public void setTarget(View view) {
        View target = getTarget();
        // The same view does nothing. A different view first resets everything if the old target
        // is still alive, which clears targetRef, so passing null leaves no target. If the old
        // view was already collected, no reset happens and the current entry is kept.
        if (target != view) {
            if (target != null) {
                reset();
            }
            if (view != null) {
                targetRef = new WeakReference<View>(view);
            }
        }
    }

    /**
     * Cancels the running animator and unbinds every animator so none keeps the old view. The next
     * setState then starts from no current entry and restarts a matching animator.
     */
    private void reset() {
        stopAnimation();
        for (int i = 0, size = entries.size(); i < size; ++i) {
            AnimatedEntry entry = entries.get(i);
            entry.animation.setTarget(null);
        }
        targetRef = null;
        currentEntry = null;
        currentAnimation = null;
    }

    @Override
    public AnimatedStateList clone() {
        AnimatedStateList other = new AnimatedStateList();
        other.entries = new ArrayList<AnimatedEntry>(entries.size());
        other.currentEntry = null;
        other.currentAnimation = null;
        other.targetRef = null;
        other.animationListener = null;
        other.initListener();

        for (int i = 0, size = entries.size(); i < size; ++i) {
            AnimatedEntry entry = entries.get(i);
            Animator2 animation = entry.animation.copy();
            // Removes this instance's listener in case the copy carries it over, so the clone's
            // animators only report to the clone's own listener, which addState attaches.
            animation.removeListener(animationListener);
            other.addState(entry.stateSet, animation);
        }
        return other;
    }

    @Override
    public void setState(int[] stateSet) {
        AnimatedEntry entry = null;
        for (int i = 0, size = entries.size(); i < size; ++i) {
            entry = entries.get(i);
            // An empty state set matches any input, so an entry with one added last works as a
            // fallback. With no match at all, the running animator is cancelled and nothing
            // starts.
            if (StateSet.stateSetMatches(entry.stateSet, stateSet)) {
                break;
            }
            entry = null;
        }
        // States that resolve to the same entry again do not restart its animator.
        if (entry != currentEntry) {
            if (currentEntry != null) {
                stopAnimation();
            }
            currentEntry = entry;
            if (currentEntry != null) {
                startAnimation(currentEntry);
            }
        }
    }

    private void startAnimation(AnimatedEntry entry) {
        // The target may be null if none was set or the view was collected; the animator is
        // started regardless.
        entry.animation.setTarget(getTarget());
        currentAnimation = entry.animation;
        currentAnimation.start();
    }

    private void stopAnimation() {
        if (currentAnimation != null) {
            currentAnimation.cancel();
            currentAnimation = null;
        }
    }

    @Override
    public void jumpToCurrentState() {
        if (currentAnimation != null) {
            currentAnimation.end();
        }
    }

    public static class AnimatedEntry {
        final int[] stateSet;
        final Animator2 animation;

        private AnimatedEntry(int[] stateSet, Animator2 animation) {
            this.stateSet = stateSet;
            this.animation = animation;
        }
    }
}
